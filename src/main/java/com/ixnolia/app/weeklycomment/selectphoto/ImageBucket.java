/*
 * ImageScanner increments count once per added image, so for scanned folders it equals
 * imageList.size().
 */
package com.ixnolia.app.weeklycomment.selectphoto;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册里的一个文件夹
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
