/*
 * Tests ApiService's rules for server error codes, and its login and upload calls making real
 * network round trips to the address StandIn.url() returns. Before each test a fresh Robolectric
 * activity is pushed onto ActivityStack, and every stacked activity is finished after it, so the
 * error handlers that need an activity find one. Network tests give ApiService a callback that
 * writes into a small array, then block in StandIn.await until a slot is set. Login replies are
 * parsed as JSON, and a code of 0 means success.
 */
package com.ixnolia.app.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.Result;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.callback.DataCallback;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ApiService's error-code rules, and login and upload against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    /**
     * The account both network tests log in with; the wrong-password case reuses this phone number
     * so that only the password differs.
     */
    private static final String TEACHER = "13800000001";
    private static final String PASSWORD = "teach123";

    /**
     * Rebuilt before every test and handed to the ApiService calls that show dialogs or toasts.
     */
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Called once before any test for its side effects; the returned URL is not used here.
        StandIn.url();
    }

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Pushed so that finishAll, in closeActivities and in the forced-update test, has this
        // activity to finish.
        ActivityStack.getInstance().push(activity);
    }

    @After
    public void closeActivities() {
        ActivityStack.getInstance().finishAll();
    }

    @Test
    public void sessionCodesShowTheLogoutTipAndOtherCodesAreLeftToTheCaller() {
        for (int code : new int[]{20000, 20001, 20002}) {
            // Each of the three codes must return true and leave a dialog showing.
            assertTrue(ApiService.handleErrorCode(activity, code, "登录已过期", "{}"));
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue("tip for " + code, tip != null && tip.isShowing());
            // Dismissed so the next code's dialog is checked on its own.
            tip.dismiss();
        }
        // Reset clears the record of the latest dialog, so the null check below shows that code 1
        // opened no dialog, rather than finding the last tip.
        ShadowDialog.reset();
        assertFalse(ApiService.handleErrorCode(activity, 1, "用户名或密码错误", "{}"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateCodeIsHandledOnlyWithAnActivity() {
        // A raw reply body carrying the same code 10014, with a nested data object, passed as the
        // body handleErrorCode receives.
        String reply = "{\"code\":10014,\"message\":\"请更新到最新版本\",\"data\":{\"code\":0}}";
        assertTrue(ApiService.handleErrorCode(activity, 10014, "请更新到最新版本", reply));
        assertEquals("请更新到最新版本", ShadowToast.getTextOfLatestToast());

        // With the stack emptied and null passed as the activity, the same code returns false and
        // is left to the caller.
        ActivityStack.getInstance().finishAll();
        assertFalse(ApiService.handleErrorCode(null, 10014, "请更新到最新版本", reply));
    }

    @Test
    public void loginIsCheckedAgainstThePassword() throws Exception {
        // A code of 0 marks success; the wrong password must give a nonzero code along with this
        // exact message.
        assertEquals(0, login(TEACHER, PASSWORD).getInt("code"));
        JSONObject wrong = login(TEACHER, "wrong");
        assertNotEquals(0, wrong.getInt("code"));
        assertEquals("用户名或密码错误", wrong.getString("message"));
    }

    @Test
    public void uploadFileKeepsTheFileOnTheUploadHost() throws Exception {
        User teacher = new User();
        // The access token from a fresh login is saved on the logged-in user before the upload
        // runs.
        teacher.setAccesstoken(login(TEACHER, PASSWORD).getJSONObject("data").getString("accesstoken"));
        AppContext.getInstance().saveLoggedInUser(teacher);
        File file = File.createTempFile("note", ".txt");
        byte[] content = "a teacher's note".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), content);

        // Slots for success, message and key, filled by onDataResult; slot 0 stays null until the
        // callback runs, and the await below waits on exactly that.
        final String[] result = new String[3];
        ApiService.uploadFile(activity, file.getAbsolutePath(), new DataCallback() {
            @Override
            public void onData(Object data) {
            }

            @Override
            public void onDataResult(boolean success, String message, String key) {
                result[0] = String.valueOf(success);
                result[1] = message;
                result[2] = key;
            }
        });
        StandIn.await(() -> result[0] != null);

        assertEquals("true", result[0]);
        // The returned key must begin with this prefix; fetching StandIn.url() + "/" + key must
        // then give back the bytes written, which shows the file was kept unchanged.
        assertTrue(result[2], result[2].startsWith("upload/easemob/"));
        try (InputStream in = new URL(StandIn.url() + "/" + result[2]).openStream()) {
            ByteArrayOutputStream kept = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies n bytes per pass and stops when read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                kept.write(buffer, 0, n);
            }
            assertArrayEquals(content, kept.toByteArray());
        }
    }

    @Test
    public void uploadFileWithoutNetworkOnlyTellsTheUser() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to any code that asks
        // ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final boolean[] called = new boolean[1];
        // The path does not need to exist, because the offline case never reaches the file.
        ApiService.uploadFile(activity, "/tmp/none.jpg", new DataCallback() {
            @Override
            public void onData(Object data) {
                called[0] = true;
            }

            @Override
            public void onDataResult(boolean success, String message, String key) {
                called[0] = true;
            }
        });
        // Runs the pending main-looper work so that a posted toast shows before the checks.
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.network_exception_retry_again), ShadowToast.getTextOfLatestToast());
        // Neither callback method ran: without a network the user only sees the retry toast.
        assertFalse(called[0]);
    }

    private static JSONObject login(String username, String password) throws Exception {
        // Filled by exactly one of the two callbacks; await blocks until it is set.
        final String[] reply = new String[1];
        ApiService.login(username, password, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                reply[0] = (String) response;
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failure becomes a JSON reply with code -1 and the exception text as its
                // message, so the parsing and code checks below report the failure.
                reply[0] = "{\"code\":-1,\"message\":\"" + e + "\"}";
            }
        });
        StandIn.await(() -> reply[0] != null);
        // The reply must first parse into a Result with Gson; if it does not, the reply text is
        // shown as the assertion message.
        assertTrue(reply[0], new Gson().fromJson(reply[0], Result.class) != null);
        return new JSONObject(reply[0]);
    }
}
