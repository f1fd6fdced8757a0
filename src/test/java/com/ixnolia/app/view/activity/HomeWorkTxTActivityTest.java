/*
 * Tests HomeWorkTxTActivity, the text reply screen for one answer, with the teacher logged in.
 * reply() opens it for an answer id passed as the int extra sendTweetClassId, with position 0.
 * Sending empty text must leave the screen open. A send for answer 9999 must show the refusal
 * toast and keep the screen open. A send for answer 601 must finish the screen and toast success,
 * and the text must then show on the detail of homework 701.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.StandIn.logIn;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A text reply to an answer: empty text is not sent, an unknown answer is refused, a text is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class HomeWorkTxTActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    private static HomeWorkTxTActivity reply(int answerId) {
        // The answer id goes in as an int, unlike the string ids the other screens take.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWorkTxTActivity.class)
                .putExtra("position", 0).putExtra("sendTweetClassId", answerId);
        return Robolectric.buildActivity(HomeWorkTxTActivity.class, intent).setup().get();
    }

    @Test
    public void emptyTextStaysAndATextReplyIsKept() throws Exception {
        logIn();
        final HomeWorkTxTActivity unknown = reply(9999);
        tap(unknown.findViewById(R.id.toolbar_right_tv));
        // Empty text is not sent, so the screen stays open.
        assertFalse(unknown.isFinishing());
        ((EditText) unknown.findViewById(R.id.edit_text)).setText("Nice work!");
        tap(unknown.findViewById(R.id.toolbar_right_tv));
        // The refusal toast is awaited rather than checked at once, because it follows the send
        // only after a delay.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "回答不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Even after the refusal the screen must stay open so the text can be changed.
        assertFalse(unknown.isFinishing());

        final HomeWorkTxTActivity activity = reply(601);
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Read them once more, Amy.");
        tap(activity.findViewById(R.id.toolbar_right_tv));
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen finishes itself after a successful send, and polling waits for that.
                return activity.isFinishing();
            }
        });
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        // The detail of homework 701, which holds answer 601, is opened anew, so seeing the text
        // there shows the reply reached more than this screen.
        AssignmentDetailActivity detail = Robolectric.buildActivity(AssignmentDetailActivity.class,
                AssignmentDetailActivityTest.detail("701")).setup().get();
        await(detail.findViewById(android.R.id.content), "Read them once more, Amy.");
        detail.finish();
    }
}
