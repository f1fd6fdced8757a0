package com.ixnolia.app.homework.selectphoto;

import java.util.List;

/**
 * One album: its name, the number of pictures and the pictures.
 */
public class ImageBucket {

    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
