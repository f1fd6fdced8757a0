package com.hyphenate.easeui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/** The plain video player: a remote video is downloaded first; a long press saves it to the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class VideoPlayerActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
        // Robolectric's fake media provider takes scoped storage's rules (no _data column); the app
        // (targetSdk 28) inserts its gallery row the legacy way, with the file's path
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }

    /** Opens the player as the chat opens a video message of the server's file name. */
    private static VideoPlayerActivity openChatVideo(String name) throws Exception {
        Intent intent = new Intent(AppContext.getInstance(), VideoPlayerActivity.class);
        intent.putExtra("remotepath", StandIn.url() + "/files/" + name);
        intent.putExtra("secret", "s1");
        intent.putExtra("title", name);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void aChatVideoIsDownloadedBeforeItPlays() throws Exception {
        // as the chat opens a video message that is not on the phone yet
        VideoPlayerActivity player = openChatVideo("counting.mp4");
        final ListGSYVideoPlayer video = player.findViewById(R.id.video_player);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.getmUriList().size() == 1;
            }
        });
        File local = new File(video.getmUriList().get(0).getUrl());
        assertTrue(local.getName().equals("counting.mp4.mp4") && local.length() == 32);
    }

    @Test
    public void aChatVideoThatFailsToDownloadClosesThePlayerWithAMessage() throws Exception {
        // as the chat opens a video message the server no longer has
        final VideoPlayerActivity player = openChatVideo("missing.mp4");
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isFinishing();
            }
        });
        assertEquals("此视频播放失败，请检查网络后重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSavesTheVideoIntoTheGallery() throws Exception {
        // DCIM inside the external storage, as on a device (the app's FileProvider shares that root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // as a weekly comment opens a video reply
        Intent intent = new Intent(AppContext.getInstance(), VideoPlayerActivity.class);
        intent.putExtra("localpath", StandIn.url() + "/files/hello_song.mp4");
        intent.putExtra("title", "视频");
        intent.putExtra("iswebclass", true);
        intent.putExtra("issave", true);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ListGSYVideoPlayer video = player.findViewById(R.id.video_player);
        video.mTextureViewContainer.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.delete_tv).performClick();
        final File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "hello_song.mp4");
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已保存到系统相册".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(32, saved.length());
        // the gallery row the app asks the media store for
        ContentValues row = shadowOf(player.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved.getAbsolutePath(), row.getAsString(MediaStore.Video.Media.DATA));
        assertEquals("video/mp4", row.getAsString(MediaStore.Video.Media.MIME_TYPE));
    }
}
