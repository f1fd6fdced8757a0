package com.ixnolia.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Save an image to the gallery: a long press on a photo downloads it into DCIM through MediaSaver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ImagePagerSaveTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
        // Robolectric's fake media provider takes scoped storage's rules (no _data column, concrete
        // MIME types); the app (targetSdk 28) inserts its row the legacy way, which it refuses
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }

    private static ImageView image(View view) {
        if (view instanceof ImageView && view.isLongClickable()) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = image(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void longPressOnAPhotoSavesItIntoDcim() throws Exception {
        // DCIM inside the external storage, as on a device (the app's FileProvider shares that root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // as a weekly comment opens its photos (saving allowed)
        ImagePagerActivity.startImagePagerActivity(AppContext.getInstance(),
                Collections.singletonList(StandIn.url() + "/files/card_2104.png"), 0, null, true, "照片");
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class,
                shadowOf(AppContext.getInstance()).getNextStartedActivity()).setup().get();
        image(pager.getWindow().getDecorView()).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.delete_tv).performClick();
        final File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已保存到系统相册".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        File saved = dcim.listFiles()[0];
        assertTrue(saved.getName().startsWith("img") && saved.getName().endsWith(".jpg"));
        assertTrue(saved.length() > 8); // the PNG the stand-in serves
        // the gallery row the app asks the media store for, and the media scan of the file
        ContentValues row = shadowOf(pager.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved.getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
        Intent scan = shadowOf(AppContext.getInstance()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getName(), scan.getData().getLastPathSegment());
    }
}
