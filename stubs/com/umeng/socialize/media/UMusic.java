// Stand-in for the Umeng share SDK's UMusic: sharing goes through other apps (WeChat, QQ, Weibo) and Umeng's servers.
package com.umeng.socialize.media;

/**
 * A piece of music to share, by its address.
 */
public class UMusic extends BaseMediaObject {

    private final String url;
    private String h5Url;

    public UMusic(String url) {
        this.url = url;
    }

    /** The page that plays the music. */
    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    @Override
    public String toString() {
        return "UMusic{" + url + ", page:" + h5Url + ", title:" + title + "}";
    }
}
