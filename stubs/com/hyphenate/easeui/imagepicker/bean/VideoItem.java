// Stand-in for EaseUI's imagepicker VideoItem (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.imagepicker.bean;

import java.io.Serializable;

/**
 * A video picked in VideoGridActivity: its file, name, length in milliseconds and size in bytes.
 */
public class VideoItem implements Serializable {

    public String path;
    public String name;
    public long timeLong;
    public long size;
}
