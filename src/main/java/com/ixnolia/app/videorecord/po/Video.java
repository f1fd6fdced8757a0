package com.ixnolia.app.videorecord.po;

/**
 * One local video offered for import. duration is in milliseconds, size in bytes; faild marks a
 * file that cannot be shown (missing or without a length).
 */
public class Video {
    public String url;
    public long duration;
    public long size;
    public int orientation;
    public boolean faild;
}
