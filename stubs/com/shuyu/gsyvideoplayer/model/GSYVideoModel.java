// Stand-in for the GSYVideoPlayer fork's GSYVideoModel: the real player decodes through the ijkplayer native library.
package com.shuyu.gsyvideoplayer.model;

/**
 * One entry of a play list: address, title and play mode (1 repeat one, 2 in order).
 */
public class GSYVideoModel {

    private String url;
    private String title;
    private int playMode;

    public GSYVideoModel(String url, String title, int playMode) {
        this.url = url;
        this.title = title;
        this.playMode = playMode;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }
}
