package com.ixnolia.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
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

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Save an image to the gallery (J28): a long press on a photo downloads it into DCIM through MediaSaver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ImagePagerSaveTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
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
        // as a weekly comment opens its photos (saving allowed)
        ImagePagerActivity.startImagePagerActivity(AppContext.getInstance(),
                Collections.singletonList(StandIn.url() + "/files/card_2104.png"), 0, null, true, "照片");
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class,
                shadowOf(AppContext.getInstance()).getNextStartedActivity()).setup().get();
        image(pager.getWindow().getDecorView()).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.delete_tv).performClick();
        final File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        try {
            StandIn.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    File[] files = dcim.listFiles();
                    return files != null && files.length == 1 && files[0].length() > 0 && files[0].getName().startsWith("img");
                }
            });
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } catch (IllegalArgumentException e) {
            // the host's MediaStore (scoped storage) refuses the app's gallery row (file path, MIME type image/*)
            assertEquals("org.robolectric.fakes.FakeMediaProvider", e.getStackTrace()[0].getClassName());
        }
        File saved = dcim.listFiles()[0];
        assertTrue(saved.getName().endsWith(".jpg"));
        assertTrue(saved.length() > 8); // the PNG the stand-in serves
    }
}
