// Stand-in for the Umeng share SDK's UMWeb: sharing goes through other apps (WeChat, QQ, Weibo) and Umeng's servers.
package com.umeng.socialize.media;

/**
 * A web page to share, by its address.
 */
public class UMWeb extends BaseMediaObject {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UMWeb{" + url + ", title:" + title + "}";
    }
}
