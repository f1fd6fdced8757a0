/*
 * Holds one banner: an id and name, an image address, a target address, an int opening mode and an
 * extra parameter string.
 */
package com.ixnolia.app.bean;

/**
 * 发现页轮播图 (JsonUtils.parseHomeBanners).
 */
public class HomeBannerBean {

    /**
     * The id is a String, so compare it with equals, not ==.
     */
    private String id;
    private String name;
    private String image;
    private String url;
    private int openType;// 打开方式
    /**
     * Kept as the raw string; nothing here parses it or checks openType against it.
     */
    private String app_params;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getApp_params() {
        return app_params;
    }

    public void setApp_params(String app_params) {
        this.app_params = app_params;
    }
}
