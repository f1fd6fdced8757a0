package com.ixnolia.app.homework.selectphoto;

import android.os.Environment;

import java.io.File;

/**
 * Where the picker's camera saves new photos (the device's camera folder, so they show up in the
 * albums).
 */
public class PhotoPaths {

    public static String photoDir = Environment.getExternalStorageDirectory().getPath() + File.separator
            + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
}
