// Stand-in for the Umeng share SDK's media base class: sharing goes through other apps (WeChat, QQ, Weibo) and Umeng's servers.
package com.umeng.socialize.media;

/**
 * Something shared: a title, a description and a thumbnail.
 */
public abstract class BaseMediaObject {

    protected String title;
    protected String description;
    protected UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
