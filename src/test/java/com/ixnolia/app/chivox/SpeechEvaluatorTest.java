/*
 * Tests SpeechEvaluator: how setEvalType picks the mode, and that a recording with no voice ends
 * in the error callback. evaluator() grants the storage and recording permissions, then gets the
 * evaluator for a new activity. The recording test starts an evaluation, idles the main looper,
 * records for about 300 ms, stops, and waits for both error values.
 */
package com.ixnolia.app.chivox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.SpannableStringBuilder;

import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.chivox.callback.EvaluationCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The evaluator behind the H5 pages' speech scoring (bl_cam 12-18). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class SpeechEvaluatorTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    private static SpeechEvaluator evaluator() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        // getInstance is given a freshly built activity on every call.
        return SpeechEvaluator.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void evalTypeSelectsModeAndUnknownTypeKeepsIt() {
        SpeechEvaluator evaluator = evaluator();
        // Traced: "2" gives mode 2; "7" is not accepted and the mode stays 2; " 3 " is trimmed and
        // gives 3; "" gives 1.
        evaluator.setEvalType("2");
        assertEquals(2, evaluator.getMode());
        evaluator.setEvalType("7");
        assertEquals(2, evaluator.getMode());
        evaluator.setEvalType(" 3 ");
        assertEquals(3, evaluator.getMode());
        evaluator.setEvalType("");
        assertEquals(1, evaluator.getMode());
    }

    @Test
    public void silentRecordingReachesTheCallbackAsAnErrorWithTheRecordingPath() throws Exception {
        SpeechEvaluator evaluator = evaluator();
        final List<Object> errors = new ArrayList<>();
        evaluator.setCallback(new EvaluationCallback() {
            @Override
            public void onSuccess(int score, SpannableStringBuilder text, String audioPath, String result) {
                throw new AssertionError("no voice, no score");
            }

            @Override
            public void onError(int code, String message, String audioPath) {
                errors.add(code);
                errors.add(audioPath);
            }
        });
        evaluator.setEvalType("1");
        // Recordings are saved under the app's audio directory, in Records/.
        String recordDir = AppContext.getInstance().audioDir + "Records/";
        // Evaluates the word "apple" and saves the recording under the id w1 in recordDir.
        evaluator.start("apple", recordDir, "w1");
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        evaluator.stopRecording();
        // onError adds two items, the code and then the path, so a size of 2 means it ran once.
        StandIn.await(() -> errors.size() == 2);

        // the microphone of the host gives silence: the engine's "no voice" result
        assertEquals(60010, errors.get(0));
        // The recording path is recordDir + id + ".wav".
        assertEquals(recordDir + "w1.wav", errors.get(1));
        // The file must be longer than the 44-byte header of a standard WAV file, so some audio
        // was written after the header.
        assertTrue(new java.io.File(recordDir + "w1.wav").length() > 44);
    }
}
