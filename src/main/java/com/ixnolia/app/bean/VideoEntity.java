package com.ixnolia.app.bean;

/**
 * Public fields with no accessors. Unset ints read 0 and unset strings read null.
 */
public class VideoEntity {
    public int size;
    public int ID;
    public String title;
    public String filePath;
    public int duration;
}
