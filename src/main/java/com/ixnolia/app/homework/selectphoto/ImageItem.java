package com.ixnolia.app.homework.selectphoto;

import java.io.Serializable;

/**
 * One picture of the media store. "-100" in every field marks the camera cell of the grid.
 */
public class ImageItem implements Serializable {

    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
