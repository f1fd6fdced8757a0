package com.ixnolia.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.util.concurrent.Callable;

/** Test side of the material and player screens: finds the text they show. */
public final class MediaTestSupport {

    private MediaTestSupport() {
    }

    /** The shown TextView under view whose text is text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen under root shows every text. */
    public static void awaitTexts(final View root, final String... texts) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String text : texts) {
                    if (findText(root, text) == null) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** The row (child of its RecyclerView) holding the shown text. */
    public static View rowOf(View root, String text) {
        View view = findText(root, text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
