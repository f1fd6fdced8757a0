package com.ixnolia.app.dialog;

import android.app.Activity;

import com.ixnolia.app.util.MediaSaver;

/**
 * 保存图片对话框，即 DialogFactory.showSaveImageDialog
 */
public class SaveImageDialog {

    public static void show(Activity activity, String url, MediaSaver saver) {
        DialogFactory.showSaveImageDialog(activity, url, saver);
    }
}
