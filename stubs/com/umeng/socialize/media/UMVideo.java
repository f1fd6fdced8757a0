// Stand-in for the Umeng share SDK's UMVideo: sharing goes through other apps (WeChat, QQ, Weibo) and Umeng's servers.
package com.umeng.socialize.media;

/**
 * A video to share, by its address.
 */
public class UMVideo extends BaseMediaObject {

    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UMVideo{" + url + ", title:" + title + "}";
    }
}
