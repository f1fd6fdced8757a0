/*
 * One playable entry of the in-app audio list, holding display data, the stream address and the
 * material it belongs to. Fields are filled by the constructor or the setters and read through the
 * getters.
 */
package com.ixnolia.app.bean;

/**
 * 播放列表中的一个音频 (AppContext.audioList).
 */
public class AudioPlayingBean {

    private String image;// 封面
    private String audioName;
    private String audioUrl;
    private int materialType;// 素材类型
    private int materialId;// 素材id
    private int audioCollectionId;// 课时id
    /**
     * Its accessors are named getIsShowCollect and setIsShowCollect, not the usual isShowCollect
     * form.
     */
    private boolean isShowCollect;// 是否显示收藏
    /**
     * Int passed through as given; it is only stored and returned here.
     */
    private int touristOpen;

    /**
     * No-argument form that leaves every field at its default (null strings, 0 ints, false) for
     * the setters to fill.
     */
    public AudioPlayingBean() {
    }

    /**
     * Sets every field except audioCollectionId, which stays 0 until setAudioCollectionId is
     * called.
     */
    public AudioPlayingBean(String image, String audioName, String audioUrl, int materialType, int materialId,
                            boolean isShowCollect, int touristOpen) {
        this.image = image;
        this.audioName = audioName;
        this.audioUrl = audioUrl;
        this.materialType = materialType;
        this.materialId = materialId;
        this.isShowCollect = isShowCollect;
        this.touristOpen = touristOpen;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public int getAudioCollectionId() {
        return audioCollectionId;
    }

    public void setAudioCollectionId(int audioCollectionId) {
        this.audioCollectionId = audioCollectionId;
    }

    /**
     * Returns the flag set by the constructor or the setter; false on the no-argument path.
     */
    public boolean getIsShowCollect() {
        return isShowCollect;
    }

    public void setIsShowCollect(boolean isShowCollect) {
        this.isShowCollect = isShowCollect;
    }

    public int getTouristOpen() {
        return touristOpen;
    }

    public void setTouristOpen(int touristOpen) {
        this.touristOpen = touristOpen;
    }
}
