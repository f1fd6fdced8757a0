package com.ixnolia.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.zhihu.matisse.internal.entity.Item;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Test helpers of the old homework and weekly letter screens: log in, find a text, await it, pick a photo and await its worker. */
public final class OldWorkScreens {

    private OldWorkScreens() {
    }

    /** The shown TextView whose text contains part, or null. */
    public static TextView find(View view, String part) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles the main looper until the view tree shows part, and returns its TextView. */
    public static TextView await(final View root, final String part) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, part) != null;
            }
        });
        return find(root, part);
    }

    /**
     * Taps a view a moment after the last tap, as a user does: the app drops a second tap on the
     * same id within 600 ms of the wall clock.
     */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(650);
        view.performClick();
    }

    /** Taps the positive button of the latest CommonDialog. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_bt).performClick();
    }

    /** A 400 x 300 PNG in the app's files, to be picked as a photo. */
    static File photo(String name) throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Answers the picker that the screen started (request 1020) with photo picked. */
    static void answerPicker(Activity screen, File photo, String mimeType) {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1020, picker.requestCode);
        Item item = new Item(1, mimeType, photo.length(), 0);
        item.uri = Uri.fromFile(photo);
        ArrayList<Item> items = new ArrayList<>();
        items.add(item);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_result_selection_item", items));
    }

    /** Waits, without running the main looper, until the screen's image worker has queued its end message (what 0). */
    static void awaitImageWorker(Activity screen) throws Exception {
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("handler");
        field.setAccessible(true);
        android.os.Handler handler = (android.os.Handler) field.get(screen);
        long end = System.currentTimeMillis() + 30000;
        while (!handler.hasMessages(0)) {
            assertTrue("the image worker did not finish", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
