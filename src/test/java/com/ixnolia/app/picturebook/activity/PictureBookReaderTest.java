package com.ixnolia.app.picturebook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixnolia.app.MediaTestSupport;
import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.picturebook.pageview.AudioPlayer;
import com.ixnolia.app.picturebook.pageview.PageWidget;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The offline picture book: download and unzip, read with page audio, the end page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "w360dp-h1600dp", shadows = PictureBookReaderTest.SpeedMediaPlayer.class)
public class PictureBookReaderTest {

    /** The device's media player keeps its playback speed (Robolectric's answers no playback params). */
    @Implements(MediaPlayer.class)
    public static class SpeedMediaPlayer extends ShadowMediaPlayer {
        private PlaybackParams params = new PlaybackParams().setSpeed(1.0f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    /** Whether the reader's audio player was last given the file. */
    private static boolean playing(String path) throws Exception {
        Field field = AudioPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return DataSource.toDataSource(path).equals(shadowOf((MediaPlayer) field.get(null)).getDataSource());
    }

    /** The next screen started, past the home screen a reader screen starts when no home is up (protectApp). */
    private static Intent started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.hasExtra("key_home_action")) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** Runs the page widget's turn animation frame by frame until the page label reads label. */
    private static void turned(final PageWidget pages, final TextView page, final String label) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                pages.computeScroll();
                return label.equals(page.getText().toString());
            }
        });
    }

    /** A finger drags across the page widget from fromX to toX, a frame running after each move. */
    private static void drag(PageWidget pages, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            pages.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 500, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pages.computeScroll();
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, 500, 0));
    }

    /** Taps download on Wi-Fi, where the download starts at once (on mobile data the app asks first). */
    private static void downloadOnWifi(BookStartActivity start) {
        ConnectivityManager connectivity = (ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        start.findViewById(R.id.down_loading_view).performClick();
    }

    @Test
    public void bookDownloadsUnzipsAndReadsWithItsPageAudioToTheEndPage() throws Exception {
        Intent startIntent = MediaTestSupport.open(MediaTestSupport.list(null, "The Little Cat"), "The Little Cat");
        final BookStartActivity start = Robolectric.buildActivity(BookStartActivity.class, startIntent).setup().get();
        assertEquals("The Little Cat", ((TextView) start.findViewById(R.id.picture_book_name_tv)).getText().toString());
        downloadOnWifi(start);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return start.findViewById(R.id.picture_book_play_icon).getVisibility() == View.VISIBLE;
            }
        });
        start.findViewById(R.id.picture_book_play_icon).performClick();
        Intent readIntent = started();
        String book = readIntent.getStringExtra("pictureBookPath");
        assertTrue(new File(book, "data.json").isFile() && new File(book, "audios/p2.wav").isFile());

        // the device's player knows the book's 100 ms page sounds
        for (int i = 1; i <= 2; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(book + File.separator + "audios/p" + i + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        BookPreview1Activity reader = Robolectric.buildActivity(BookPreview1Activity.class, readIntent).setup().get();
        TextView page = reader.findViewById(R.id.pageNumber);
        assertEquals("1/2", page.getText().toString()); // the two pages the seed gives this book
        reader.findViewById(R.id.picture_book_reread_btn).performClick();
        assertTrue(playing(book + File.separator + "audios/p1.wav"));
        reader.findViewById(R.id.picture_book_audioswitch_btn).performClick();
        assertEquals("已开启静音", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.picture_book_audioslow_btn).performClick();
        assertEquals("已开启慢读", ShadowToast.getTextOfLatestToast());
        Field field = AudioPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        assertEquals(0.6f, ((MediaPlayer) field.get(null)).getPlaybackParams().getSpeed(), 0.001f);
        reader.findViewById(R.id.picture_book_autoflip_btn).performClick();
        assertEquals("已开启手动翻页", ShadowToast.getTextOfLatestToast());

        // a turn to the next page plays its audio; a turn off the last page ends the book
        final PageWidget pages = reader.findViewById(R.id.main_pageWidget);
        pages.turnToPage(0, false);
        turned(pages, page, "2/2");
        reader.findViewById(R.id.picture_book_reread_btn).performClick();
        assertTrue(playing(book + File.separator + "audios/p2.wav"));
        // a finger dragging right turns back a page, dragging left turns forward again
        drag(pages, 50, 300);
        turned(pages, page, "1/2");
        drag(pages, 300, 50);
        turned(pages, page, "2/2");
        // a drag forward off the last page ends the book
        pages.setDragPoints(300, 500, 100, 400);
        final Intent[] endIntents = new Intent[1];
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                pages.computeScroll();
                endIntents[0] = started();
                return endIntents[0] != null;
            }
        });
        Intent endIntent = endIntents[0];
        assertEquals(BookEndActivity.class.getName(), endIntent.getComponent().getClassName());

        BookEndActivity end = Robolectric.buildActivity(BookEndActivity.class, endIntent).setup().get();
        end.findViewById(R.id.reread_btn).performClick();
        Intent again = started();
        assertEquals(BookPreview1Activity.class.getName(), again.getComponent().getClassName());
        assertEquals(book + File.separator, again.getStringExtra("pictureBookPath"));

        // the end page lists the week's picture books; one opens its start page
        end = Robolectric.buildActivity(BookEndActivity.class, endIntent).setup().get();
        MediaTestSupport.rowOf(end.findViewById(android.R.id.content), "The Big Dog").performClick();
        Intent next = started();
        assertEquals(BookStartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(StandIn.url() + "/files/big_dog.zip", next.getStringExtra("downloadUrl"));
    }

    @Test
    public void aBookLeftHalfDownloadedIsDownloadedAgainAndOpens() throws Exception {
        Intent startIntent = MediaTestSupport.open(MediaTestSupport.list(null, "The Little Cat"), "The Little Cat");
        // a download of the book stopped half way earlier, leaving its first half on the device
        String url = startIntent.getStringExtra("downloadUrl");
        File zip = new File(AppContext.getInstance().appId + url.substring(url.lastIndexOf('/') + 1));
        try (InputStream in = new URL(url).openStream()) {
            byte[] bytes = in.readAllBytes();
            Files.write(zip.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        }
        BookStartActivity start = Robolectric.buildActivity(BookStartActivity.class, startIntent).setup().get();
        downloadOnWifi(start);
        // the server sends the whole book again; once it is unpacked (or refused) the zip is deleted
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !zip.exists();
            }
        });
        assertEquals(View.VISIBLE, start.findViewById(R.id.picture_book_play_icon).getVisibility());
        start.findViewById(R.id.picture_book_play_icon).performClick();
        String book = started().getStringExtra("pictureBookPath");
        assertTrue(new File(book, "data.json").isFile() && new File(book, "audios/p2.wav").isFile());
    }
}
