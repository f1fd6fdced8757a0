// Stand-in for the Hyphenate (Easemob) chat SDK's PathUtil: the SDK is native code talking to the Easemob server.
package com.hyphenate.util;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.io.File;

/**
 * Folders where chat attachments are kept: one per logged-in user, under the app's own storage.
 */
public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVideoPath() {
        return dir("video");
    }

    private File dir(String kind) {
        Context context = EMClient.getInstance().getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        String user = EMClient.getInstance().getCurrentUser();
        File dir = new File(base, "chat" + File.separator + (user == null ? "default" : user) + File.separator + kind);
        dir.mkdirs();
        return dir;
    }
}
