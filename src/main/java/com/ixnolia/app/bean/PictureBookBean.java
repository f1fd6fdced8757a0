/*
 * Describes one page of a picture book. It holds the page's image and audio paths and its text,
 * and for a dubbed book also the recording, the recognised text, the score and the raw evaluation
 * result. The dubbing fields are null or 0 until they are set.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 一页绘本: images and audios relative to the book folder, and, for a dubbed book, the page's dubbing and its score.
 */
public class PictureBookBean {

    /**
     * These paths are relative, so each must be joined with the book's folder to reach a file. The
     * images and audios lists are separate, and nothing here makes their lengths match.
     */
    private List<String> images;
    private List<String> audios;
    private int content_id;
    private String content_text;
    private String dubbing_audio;
    private String dubbing_text;
    /**
     * 0 is both the default and a possible real score, so the score alone does not show whether
     * the page was rated.
     */
    private int score;
    private String jsonStr;// 评测结果

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getAudios() {
        return audios;
    }

    public void setAudios(List<String> audios) {
        this.audios = audios;
    }

    public int getContent_id() {
        return content_id;
    }

    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }

    public String getContent_text() {
        return content_text;
    }

    public void setContent_text(String content_text) {
        this.content_text = content_text;
    }

    public String getDubbing_audio() {
        return dubbing_audio;
    }

    public void setDubbing_audio(String dubbing_audio) {
        this.dubbing_audio = dubbing_audio;
    }

    public String getDubbing_text() {
        return dubbing_text;
    }

    public void setDubbing_text(String dubbing_text) {
        this.dubbing_text = dubbing_text;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
