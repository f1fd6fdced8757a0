package com.ixnolia.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.view.fragment.BLAssignmentListSubFragment;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** New homework of a class: list, assign, edit, details, urge, statistics, answers and corrections. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class NewHomeworkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    /** Logs the seed teacher in as LoginActivity does: user_login, then the parsed user is kept. */
    private static void logIn() throws Exception {
        final AtomicReference<String> reply = new AtomicReference<>();
        ApiService.login("13800000001", "teach123", new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                reply.set((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                reply.set("error: " + e);
            }
        });
        StandIn.await(() -> reply.get() != null);
        AppContext.getInstance().saveLoggedInUser(JsonUtils.parseUser(new JSONObject(reply.get()).getString("data")));
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

    private static void awaitText(final View root, final String text) throws Exception {
        StandIn.await(() -> findText(root, text) != null);
    }

    /** Starts the activity the given one started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The class menu of Sunflower Class (class 11) as the home tile opens it, then its homework row. */
    private static BLAssignmentListsActivity openHomeworkList() throws Exception {
        logIn();
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), LevelContentActivity.class)
                .putExtra("classId", "11").putExtra("leveId", "1").putExtra("levelName", "Sunflower Class");
        LevelContentActivity level = Robolectric.buildActivity(LevelContentActivity.class, menu).setup().get();
        level.findViewById(R.id.homework_content_img).performClick();
        return next(level, BLAssignmentListsActivity.class);
    }

    @Test
    public void homeworkListShowsTheClassesUncorrectedAndCorrectedHomework() throws Exception {
        BLAssignmentListsActivity list = openHomeworkList();
        View root = list.findViewById(android.R.id.content);
        awaitText(root, "Read the farm story");
        final BLAssignmentListSubFragment corrected = (BLAssignmentListSubFragment) list.getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().getFragments().get(1);
        StandIn.await(() -> corrected.adapter.getItemCount() == 1);
        assertNull(findText(root, "Count to ten"));
    }
}
