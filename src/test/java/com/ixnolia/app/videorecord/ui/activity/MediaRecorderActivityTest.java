/*
 * Takes MediaRecorderActivity under Robolectric through a whole recording. The steps are switching
 * the camera, a section too short to end, a section discarded by re-recording, and a kept section
 * whose file comes back in the result intent. Time moves with the main looper's idleFor, so each
 * section lasts exactly the simulated milliseconds given. recordSection wraps the start-wait-stop
 * sequence.
 */
package com.ixnolia.app.videorecord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garvafen.basemoudle.PermissionManager;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.HomeActionHolder;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.zhihu.matisse.internal.entity.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Recording a short video in sections, as the post screen's video tile opens the recorder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class MediaRecorderActivityTest {

    @Before
    public void startedFromTheApp() {
        // Before each test the home action is set to 2 and camera permissions are granted, so the
        // recorder's permission check passes.
        HomeActionHolder.getInstance().setAction(2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.cameraPermissions);
    }

    /** Taps the record button, lets the section run for the given time, taps it again. */
    private static void recordSection(MediaRecorderActivity recorder, long millis) {
        TextView button = recorder.findViewById(R.id.record_controller_tv);
        // The button must show its idle label before a section begins.
        assertEquals("点击开始", button.getText().toString());
        button.performClick();
        // idleFor advances Robolectric's main-looper clock, so the section lasts exactly millis of
        // simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        button.performClick();
    }

    @Test
    public void rerecordedSectionIsDroppedAndTheKeptOneReturnsAsTheVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaRecorderActivity.class)
                .putExtra("parentFrom", "tweet").putExtra("isShowLoad", true);
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, intent).setup().get();
        // Runs the setup work queued on the main looper before the first tap.
        shadowOf(Looper.getMainLooper()).idle();

        // the switch button turns the camera the other way
        PLCameraSetting camera = ReflectionHelpers.getField(recorder, "mCameraSetting");
        PLCameraSetting.CAMERA_FACING_ID facing = camera.getCameraId();
        recorder.findViewById(R.id.record_camera_switcher).performClick();
        assertNotEquals(facing, camera.getCameraId());

        // a section shorter than a second cannot be finished
        TextView button = recorder.findViewById(R.id.record_controller_tv);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The second tap at 500 ms does not end the section; the button still shows its recording
        // label.
        button.performClick();
        assertEquals("点击结束", button.getText().toString());
        // Another 1600 ms makes 2100 ms in total, which the time label shows as 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("00:02", ((TextView) recorder.findViewById(R.id.record_video_time_tv)).getText().toString());
        // This tap ends the section and opens the dialog to keep or re-record it.
        button.performClick();

        // "re-record" deletes the last section
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_bt).performClick();
        // The time label goes back to zero once the only section is deleted.
        assertEquals("00:00", ((TextView) recorder.findViewById(R.id.record_video_time_tv)).getText().toString());

        // The 3200 ms section is reported below as a duration of 3000.
        recordSection(recorder, 3200);
        // The positive button keeps the section, and the activity finishes with the video as its
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        ArrayList<Item> items = shadowOf(recorder).getResultIntent().getParcelableArrayListExtra("extra_result_selection_item");
        File video = new File(items.get(0).getContentUri().getPath());
        assertTrue(video.exists());
        // The reported size must match the file on disk.
        assertEquals(video.length(), items.get(0).size);
        assertEquals(3000, items.get(0).duration);
        // only the kept section is in the video
        assertEquals(1, new String(readAll(video)).split("section ").length - 1);
    }

    /**
     * Wraps the checked IOException in an AssertionError, so a failed read fails the test.
     */
    private static byte[] readAll(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
