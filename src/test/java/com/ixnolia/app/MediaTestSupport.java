package com.ixnolia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.view.activity.ShowMaterialListActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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

    /** Scrolls every list under view down by half its height, as a user's swipe does; true if one moved. */
    private static boolean scrollLists(View view) {
        boolean moved = false;
        if (view instanceof RecyclerView && view.isShown() && view.canScrollVertically(1)) {
            view.scrollBy(0, Math.max(1, view.getHeight() / 2));
            moved = true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                moved |= scrollLists(((ViewGroup) view).getChildAt(i));
            }
        }
        return moved;
    }

    /** Waits until the screen under root has shown every text, scrolling its lists down to reach them. */
    public static void awaitTexts(final View root, final String... texts) throws Exception {
        final Set<String> seen = new HashSet<>();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String text : texts) {
                    if (findText(root, text) != null) {
                        seen.add(text);
                    }
                }
                if (seen.size() < texts.length) {
                    scrollLists(root);
                }
                return seen.size() == texts.length;
            }
        });
    }

    /** The row (child of its RecyclerView) holding the text, scrolled to as a user does. */
    public static View rowOf(View root, String text) {
        View view = findText(root, text);
        for (int i = 0; view == null && i < 50; i++) {
            for (RecyclerView list : lists(root, new ArrayList<RecyclerView>())) {
                list.scrollBy(0, i < 25 ? -list.getHeight() / 2 : list.getHeight() / 2);
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            view = findText(root, text);
        }
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView && view.isShown()) {
            found.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** A material list of week 1 (folder dirId, or the top when null), as the app opens it after its start. */
    public static ShowMaterialListActivity list(String dirId, String... shown) throws Exception {
        StandIn.logIn();
        StandIn.startHome();
        Intent intent = new Intent(AppContext.getInstance(), ShowMaterialListActivity.class);
        intent.putExtra("method", "study_materialList");
        intent.putExtra("classId", "12");
        intent.putExtra("leveId", "2");
        if (dirId != null) {
            intent.putExtra("title", "Songs of week 1");
            intent.putExtra("dir_id", dirId);
        } else {
            intent.putExtra("title", "Week 1");
            intent.putExtra("isStudy", true);
            intent.putExtra("week", 1);
        }
        ShowMaterialListActivity list = Robolectric.buildActivity(ShowMaterialListActivity.class, intent).setup().get();
        awaitTexts(list.findViewById(android.R.id.content), shown);
        return list;
    }

    public static Intent open(Activity list, String item) {
        rowOf(list.findViewById(android.R.id.content), item).findViewById(R.id.swipe_content).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** Taps the floating mini player shown last, as a user does, and returns the screen it starts. */
    public static Intent tapFloatingPlayer() {
        WindowManager windowManager = (WindowManager) AppContext.getInstance().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        View floating = windows.get(windows.size() - 1);
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 800, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 302, 801, 0));
        return shadowOf(AppContext.getInstance()).getNextStartedActivity();
    }

    /** Picks WeChat in the share dialog shown last and returns what the share stand-in logged. */
    public static String shareToWeChat() throws Exception {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.wx_layout).performClick();
        final String[] shared = new String[1];
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMShare")) {
                    shared[0] = item.msg;
                }
                return shared[0] != null;
            }
        });
        return shared[0];
    }
}
