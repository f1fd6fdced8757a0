package com.ixnolia.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.JsonUtils;

import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

/** Test side of the material and player screens: signs the seed teacher in and finds shown text. */
public final class MediaTestSupport {

    private MediaTestSupport() {
    }

    /** Logs the seed teacher in as LoginActivity does: user_login, then the parsed user is kept. */
    public static void logIn() throws Exception {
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
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply.get() != null;
            }
        });
        AppContext.getInstance().saveLoggedInUser(JsonUtils.parseUser(new JSONObject(reply.get()).getString("data")));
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
