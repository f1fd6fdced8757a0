/*
 * One gallery image; thumbnailPath is null when the thumbnail table had no row for imageId.
 */
package com.ixnolia.app.weeklycomment.selectphoto;

/**
 * 相册里的一张图片；imageId 为 "-100" 的一项是拍照入口
 */
public class ImageItem {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
