/*
 * Opens the reply statistics of homework 704 with the teacher logged in. It checks the reply count
 * and the pupil's name, then taps the urge button and waits for the label to change. A second,
 * separately built screen from the same intent must show the sent label too, so the urged state
 * has to outlive the first screen instance.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.StandIn.logIn;
import static com.ixnolia.app.view.activity.OldWorkScreens.tap;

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

/** A week's homework replies: who answered, and the urge is sent once and stays sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class HomeWorkRepliesStatisticActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    /** The intent the week's homework page builds from its reply count. */
    private static Intent replies() {
        return new Intent(RuntimeEnvironment.getApplication(), HomeWorkRepliesStatisticActivity.class)
                .putExtra("question_id", "704").putExtra("title", "Colour song");
    }

    @Test
    public void showsWhoAnsweredAndTheUrgeIsSentOnce() throws Exception {
        logIn();
        HomeWorkRepliesStatisticActivity activity =
                Robolectric.buildActivity(HomeWorkRepliesStatisticActivity.class, replies()).setup().get();
        View root = activity.findViewById(android.R.id.content);
        // 0/1 is the reply count for this homework, and Cora is the pupil listed under it.
        await(root, "0/1");
        await(root, "Cora");
        await(root, "催回复");
        // The urge is sent by tapping R.id.reply_btn once.
        tap(activity.findViewById(R.id.reply_btn));
        // After the tap the button's label turns from the urge text to the sent text.
        await(root, "已催");

        // A new instance rather than a recreation of the first, so no in-memory state carries over
        // from it.
        View again = Robolectric.buildActivity(HomeWorkRepliesStatisticActivity.class, replies()).setup().get()
                .findViewById(android.R.id.content);
        await(again, "已催");
    }
}
