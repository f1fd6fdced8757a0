package com.ixnolia.app.view.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Test helpers of the old homework and weekly letter screens: log in, find a text, await it. */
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
}
