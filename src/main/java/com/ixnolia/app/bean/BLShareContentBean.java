/*
 * Collects what one share action needs as a plain mutable holder: title, text, link, icon, content
 * kind and target. It does no validation, and every field stays null or 0 until its setter is
 * called.
 */
package com.ixnolia.app.bean;

/**
 * 要分享的内容: title, text, link, icon, what kind (shareType) and to whom (shareTargetType).
 */
public class BLShareContentBean {

    private String shareTitle;
    private String shareContent;
    private String shareContentUrl;// 链接
    private String shareIconUrl;// 图标
    /**
     * Nothing checks the range, and 0, the value before setShareType is called, is none of the
     * listed kinds.
     */
    private int shareType;// 1网页 2图片 3视频 4音频
    /**
     * An int code whose values are not listed here; its meaning is set by whoever reads the bean.
     */
    private int shareTargetType;// 分享对象

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContentUrl() {
        return shareContentUrl;
    }

    public void setShareContentUrl(String shareContentUrl) {
        this.shareContentUrl = shareContentUrl;
    }

    public String getShareIconUrl() {
        return shareIconUrl;
    }

    public void setShareIconUrl(String shareIconUrl) {
        this.shareIconUrl = shareIconUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShareTargetType() {
        return shareTargetType;
    }

    public void setShareTargetType(int shareTargetType) {
        this.shareTargetType = shareTargetType;
    }
}
