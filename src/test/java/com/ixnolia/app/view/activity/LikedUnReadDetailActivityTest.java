/*
 * Exercises LikedUnReadDetailActivity under Robolectric. open builds the screen from a tweet_id
 * extra and runs it through setup. The single test then works on the user's own post 3. It checks
 * the post's text and like count, pins the post, deletes it, and reopens it. The steps must run in
 * that order: the pin must land before the delete, and the reopen can only be checked through its
 * error toast because the delete has already finished.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.DynmicListActivityTest.awaitText;
import static com.ixnolia.app.view.activity.DynmicListActivityTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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

import java.util.concurrent.Callable;

/** A post's detail (tweet_info) as a liked-unread row opens it: its liker, pinning and deleting it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class LikedUnReadDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    private static LikedUnReadDetailActivity open(String tweetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikedUnReadDetailActivity.class)
                .putExtra("tweet_id", tweetId);
        // setup() runs create, start and resume, so the screen's load is already under way when
        // the test starts waiting for text.
        return Robolectric.buildActivity(LikedUnReadDetailActivity.class, intent).setup().get();
    }

    @Test
    public void ownPostIsPinnedThenDeleted() throws Exception {
        StandIn.logIn();
        final LikedUnReadDetailActivity detail = open("3");
        awaitText(detail, "Field trip forms are due", true);
        awaitText(detail, "1人点赞", true);

        // tweet_top, then the detail is read again with its new state
        detail.findViewById(R.id.tv_top).performClick();
        awaitText(detail, "取消置顶", true);
        // The label switching to 取消置顶 is not enough: the pin marker must also become visible from
        // the same re-read state.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_top).getVisibility());

        detail.findViewById(R.id.delete_tv).performClick();
        confirm();
        // The delete runs after the confirm dialog and finishes asynchronously, so the test polls
        // isFinishing instead of checking at once.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The result carries the id as an int extra, so the string "3" from the opening intent
        // comes back as 3. A missing extra would read as the default 0.
        assertEquals(3, shadowOf(detail).getResultIntent().getIntExtra("tweet_id", 0));

        // the server no longer has it: the detail shows its error
        open("3");
        // The reopened screen is not kept. Only the latest toast shows that the server answered
        // that the post is gone.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "动态不存在".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            }
        });
    }
}
