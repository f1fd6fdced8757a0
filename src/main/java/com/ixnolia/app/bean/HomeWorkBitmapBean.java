/*
 * Holds one homework attachment, an image or a video, as plain fields with getters and setters.
 * The class is Serializable, so a whole item can go through Java serialization, but its decoded
 * Bitmap is kept out of that stream.
 */
package com.ixnolia.app.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 作业里的一张图片或一个视频: type 0 image, 1 video (url is then its cover image).
 */
public class HomeWorkBitmapBean implements Serializable {

    private int type;// 0图片 1视频
    private String url;
    private String thumb;// 缩略图
    /**
     * Transient, so Java serialization skips it: a bean read back from a stream has a null bitmap
     * even if one was set before it was written.
     */
    private transient Bitmap bitmap;
    private String video_url;
    private String video_time;

    public HomeWorkBitmapBean() {
    }

    public HomeWorkBitmapBean(int type, String url, String thumb, Bitmap bitmap, String video_url, String video_time) {
        this.type = type;
        this.url = url;
        this.thumb = thumb;
        this.bitmap = bitmap;
        this.video_url = video_url;
        this.video_time = video_time;
    }

    /** A video whose duration the server gives in seconds. */
    public HomeWorkBitmapBean(int type, String url, String thumb, Bitmap bitmap, String video_url, int video_time) {
        // Converts the duration to text, so 45 becomes "45", and passes every other argument
        // unchanged to the constructor that takes the time as a String.
        this(type, url, thumb, bitmap, video_url, String.valueOf(video_time));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_time() {
        return video_time;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }
}
