// Stand-in for the Chivox speech-scoring SDK's FileHelper: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.cube.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the engine.
 */
public class FileHelper {

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Copies the provision file (the account's licence for the engine) from the app's assets to its
     * files folder, unless it is there already.
     */
    public static void extractProvisionOnce(Context context, String name) {
        File target = new File(getFilesDir(context), name);
        if (target.exists()) {
            return;
        }
        try {
            InputStream in = context.getAssets().open(name);
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            Log.w("FileHelper", "no provision file " + name + ": " + e);
        }
    }
}
