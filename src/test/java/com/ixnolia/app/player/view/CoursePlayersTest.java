/*
 * Opens the course audio and video players the way the app does. MediaTestSupport builds a
 * material list, opens an entry and returns the Intent it starts, and Robolectric builds the
 * player from that Intent. The tests wait with StandIn.await until the play list has loaded, then
 * check titles, play-list rows and the share text returned by MediaTestSupport.shareToWeChat. One
 * test routes an audio link that has no server play list, and the last leaves the player to check
 * the floating window and its reopen Intent. Play state is read from static fields on AppContext
 * and AudioPlayerActivity.
 */
package com.ixnolia.app.player.view;

import static com.ixnolia.app.MediaTestSupport.awaitTexts;
import static com.ixnolia.app.MediaTestSupport.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixnolia.app.MediaTestSupport;
import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.UrlRouter;
import com.ixnolia.app.util.FloatAudioWindow;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.ixnolia.app.view.activity.ShowMaterialListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** The course audio player and video player, opened from a material list, and their share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "w360dp-h1600dp")
public class CoursePlayersTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    /** The play list's row of a track, as the list binds it (the horizontal list lays out only what fits). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static android.view.View playListRow(AudioPlayerActivity player, int position) {
        // Creating and binding a holder directly, instead of asking the RecyclerView for one,
        // gives a row for any position even when the horizontal list has not laid it out; raw
        // types are used because the adapter's holder type is not known here.
        androidx.recyclerview.widget.RecyclerView.Adapter list = player.recyclerView.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.createViewHolder(player.recyclerView, list.getItemViewType(position));
        list.bindViewHolder(row, position);
        return row.itemView;
    }

    @Test
    public void audioPlaysItsFolderAsPlayListStepsThroughItAndShares() throws Exception {
        // Opening Good morning from folder d201 is expected to start AudioPlayerActivity rather
        // than the video player.
        ShowMaterialListActivity folder = MediaTestSupport.list("d201", "Good morning", "Good night");
        Intent intent = MediaTestSupport.open(folder, "Good morning");
        assertEquals(AudioPlayerActivity.class.getName(), intent.getComponent().getClassName());
        final AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        // material_lists: the folder's audio
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The play list arrives asynchronously, so the test polls the static adapter until
                // it holds both folder tracks before checking rows or stepping.
                return AudioPlayerActivity.adapter.getItemCount() == 2;
            }
        });
        assertEquals("Good night", AppContext.getInstance().audioList.get(1).getAudioName());
        // the playing track's row in the play list shows the playing animation, the other not
        assertEquals(android.view.View.VISIBLE, playListRow(player, 0).findViewById(R.id.anim_img).getVisibility());
        assertEquals(android.view.View.GONE, playListRow(player, 1).findViewById(R.id.anim_img).getVisibility());

        // Next and then last step forward to Good night and back again, checking that the title
        // follows the current track in both directions.
        player.findViewById(R.id.ib_next).performClick();
        assertEquals("Good night", player.titleView.getText().toString());
        player.findViewById(R.id.ib_last).performClick();
        assertEquals("Good morning", player.titleView.getText().toString());

        // The log is cleared just before the share, so only output from the share click remains in
        // it.
        ShadowLog.clear();
        player.audioPlayer.audioShareImg.performClick();
        String shared = MediaTestSupport.shareToWeChat();
        // Audio shares use type=2 in the chat_share path with the track file's address, while the
        // video test expects type=1.
        assertTrue(shared, shared.contains("share to WEIXIN") && shared.contains("title:Good morning")
                && shared.contains("/h5/chat_share?type=2&url=" + StandIn.url() + "/files/good_morning.wav"));
    }

    @Test
    public void videoPlaysItsWeekAsPlayListAndShares() throws Exception {
        // A null folder lists the week's materials; opening the second entry, Counting video,
        // should start the video player with currentIndex 1.
        ShowMaterialListActivity week = MediaTestSupport.list(null, "Hello song video", "Counting video");
        Intent intent = MediaTestSupport.open(week, "Counting video");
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
        // The player's URI list holds the week's videos in list order, so index 1 is counting.mp4.
        assertEquals(StandIn.url() + "/files/counting.mp4", player.videoPlayer.getmUriList().get(1).getUrl());

        ShadowLog.clear();
        player.findViewById(R.id.video_share_layout).performClick();
        String shared = MediaTestSupport.shareToWeChat();
        assertTrue(shared, shared.contains("share to WEIXIN") && shared.contains("title:Counting video")
                && shared.contains("/h5/chat_share?type=1&url=" + StandIn.url() + "/files/counting.mp4"));
    }

    @Test
    public void anAudioLinkPlaysAloneWhenTheServerHasNoPlayListForIt() throws Exception {
        // The router is rebound after logging in; the audio and image addresses are URL-encoded
        // because they are passed as query values.
        StandIn.logIn();
        StandIn.rebindRouter();
        String audio = StandIn.url() + "/files/rainbow.wav";
        UrlRouter.getInstance().routeUrl("/blxk/resources/audio", "url=" + URLEncoder.encode(audio, "UTF-8")
                + "&name=Rainbow&img=" + URLEncoder.encode(StandIn.url() + "/files/song.png", "UTF-8"), "", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), intent.getComponent().getClassName());
        final AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        // The title comes from the link's name parameter, before any play list loads.
        assertEquals("Rainbow", player.titleView.getText().toString());
        // material_lists refuses material 0: the link's audio is the whole play list
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends when the play list holds exactly one item, the linked audio.
                return AudioPlayerActivity.adapter.getItemCount() == 1;
            }
        });
        assertEquals(audio, AppContext.getInstance().audioList.get(0).getAudioUrl());
    }

    @Test
    public void leavingThePlayingAudioShowsTheFloatingPlayerWhoseTapReopensIt() throws Exception {
        ShowMaterialListActivity folder = MediaTestSupport.list("d201", "Good morning", "Good night");
        Intent intent = MediaTestSupport.open(folder, "Good morning");
        ActivityController<AudioPlayerActivity> first = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AudioPlayerActivity.adapter.getItemCount() == 2;
            }
        });
        // the floating player reopens the track playing when the player was left
        first.get().findViewById(R.id.ib_next).performClick();
        // The first player is taken through pause, stop and destroy, and the floating window is
        // then expected to be showing.
        first.pause().stop().destroy();
        assertTrue(FloatAudioWindow.isFloatWindowShowing());
        Intent reopen = MediaTestSupport.tapFloatingPlayer();
        // The reopen Intent carries isPlaying true; the rebuilt player is then expected to be
        // playing, with the floating window gone.
        assertTrue(reopen.getBooleanExtra("isPlaying", false));
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, reopen).setup().get();
        assertEquals("Good night", player.titleView.getText().toString());
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player.audioPlayer.getCurrentState());
        assertFalse(FloatAudioWindow.isFloatWindowShowing());
    }
}
