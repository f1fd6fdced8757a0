// Stand-in for com.zhihu.matisse.internal.entity.CaptureStrategy (Matisse 0.5.2; no artifact of it is served).
// Where a photo taken from the picker is stored: public or app-private pictures folder, the FileProvider authority
// that shares it with the camera, and the sub-folder.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
