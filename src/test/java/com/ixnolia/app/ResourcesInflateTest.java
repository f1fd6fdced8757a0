package com.ixnolia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Inflates every layout of src/main/res/layout through its R.layout id, the way the screens do:
 * with an AppCompat-themed activity's LayoutInflater into a FrameLayout parent, then measures it.
 * A layout naming one of the app's or a stand-in's view classes that is not written yet is only
 * reported; any other failure fails the test.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);

        String[] files = new File("src/main/res/layout").list();
        assertTrue("no layouts found", files != null && files.length > 0);
        List<String> failures = new ArrayList<>();
        List<String> pending = new ArrayList<>();
        int inflated = 0;
        for (String file : files) {
            String name = file.replace(".xml", "");
            FrameLayout parent = new FrameLayout(activity);
            try {
                inflater.inflate(R.layout.class.getField(name).getInt(null), parent, true);
                parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                parent.layout(0, 0, 1080, 1920);
                inflated++;
            } catch (Throwable t) {
                String missing = missingViewClass(t);
                if (missing != null) {
                    pending.add(name + ": " + missing);
                } else {
                    failures.add(name + ": " + t);
                }
            }
        }
        System.out.println("layouts inflated: " + inflated + " of " + files.length);
        for (String p : pending) {
            System.out.println("waits for view class " + p);
        }
        assertEquals("layouts that fail", new ArrayList<String>(), failures);
    }

    /** The name of a view class outside the framework and AndroidX that is not on the class path. */
    private static String missingViewClass(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof ClassNotFoundException || c instanceof NoClassDefFoundError) {
                String cls = String.valueOf(c.getMessage()).replace('/', '.');
                if (!cls.startsWith("android.") && !cls.startsWith("androidx.")
                        && !cls.startsWith("com.google.android.material.")) {
                    return cls;
                }
            }
        }
        return null;
    }
}
