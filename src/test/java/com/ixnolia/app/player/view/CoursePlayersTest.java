package com.ixnolia.app.player.view;

import static com.ixnolia.app.MediaTestSupport.awaitTexts;
import static com.ixnolia.app.MediaTestSupport.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.ixnolia.app.MediaTestSupport;
import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.view.activity.ShowMaterialListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/** The course audio player (J21) and video player (J22), opened from a material list, and their share (J27). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "w360dp-h1600dp")
public class CoursePlayersTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    /** A material list of week 1 (folder dirId, or the top when null), as the app opens it. */
    static ShowMaterialListActivity list(String dirId, String... shown) throws Exception {
        StandIn.logIn();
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

    static Intent open(Activity list, String item) {
        rowOf(list.findViewById(android.R.id.content), item).findViewById(R.id.swipe_content).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** Picks WeChat in the share dialog shown last and returns what the share stand-in logged. */
    static String shareToWeChat() throws Exception {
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

    @Test
    public void audioPlaysItsFolderAsPlayListStepsThroughItAndShares() throws Exception {
        ShowMaterialListActivity folder = list("d201", "Good morning", "Good night");
        ApiService.loadH5Config(folder);
        Intent intent = open(folder, "Good morning");
        assertEquals(AudioPlayerActivity.class.getName(), intent.getComponent().getClassName());
        final AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        // material_lists: the folder's audio
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AudioPlayerActivity.adapter.getItemCount() == 2;
            }
        });
        assertEquals("Good night", AppContext.getInstance().audioList.get(1).getAudioName());

        player.findViewById(R.id.ib_next).performClick();
        assertEquals("Good night", player.titleView.getText().toString());
        player.findViewById(R.id.ib_last).performClick();
        assertEquals("Good morning", player.titleView.getText().toString());

        ShadowLog.clear();
        player.audioPlayer.audioShareImg.performClick();
        String shared = shareToWeChat();
        assertTrue(shared, shared.contains("share to WEIXIN") && shared.contains("title:Good morning")
                && shared.contains("/h5/chat_share?type=2&url=" + StandIn.url() + "/files/good_morning.wav"));
    }

    @Test
    public void videoPlaysItsWeekAsPlayListAndShares() throws Exception {
        ShowMaterialListActivity week = list(null, "Hello song video", "Counting video");
        ApiService.loadH5Config(week);
        Intent intent = open(week, "Counting video");
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        final VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // material_lists: the week's videos, the one opened playing
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.getInstance().videoList.size() == 2;
            }
        });
        assertEquals(1, AppContext.getInstance().currentIndex);
        assertEquals("Hello song video", AppContext.getInstance().videoList.get(0).getTitle());
        assertEquals(StandIn.url() + "/files/counting.mp4", player.videoPlayer.getmUriList().get(1).getUrl());

        ShadowLog.clear();
        player.findViewById(R.id.video_share_layout).performClick();
        String shared = shareToWeChat();
        assertTrue(shared, shared.contains("share to WEIXIN") && shared.contains("title:Counting video")
                && shared.contains("/h5/chat_share?type=1&url=" + StandIn.url() + "/files/counting.mp4"));
    }
}
