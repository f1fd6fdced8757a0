// Stand-in for the Chivox speech-scoring SDK's CoreService (its scoring is the vendor's native engine and cloud).
// A launch records from the microphone (android.media.AudioRecord, 16 kHz mono 16-bit) until recordStop or its
// duration, saves the recording as a WAV file under the launch extension's name, and scores it without the
// engine: the score comes from the recording's length against the reference text's words and its loudness.
// The result has the engine's JSON shape (result.overall, result.details[].char/score). Silence is the
// engine's "no voice" error result (status 1, errId); no RECORD_AUDIO permission is a launch error.
package com.chivox.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.param.LaunchExtension;
import com.chivox.cube.util.constant.ErrorCode;
import com.chivox.media.OnReplayListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CoreService {

    /** Error id of a launch without the microphone permission. */
    private static final int NO_RECORD_PERMISSION = 60001;
    /** Error id of a recording that cannot be made or saved. */
    private static final int RECORD_FAILED = 60002;
    /** errId of a result whose recording holds no voice. */
    private static final int NO_VOICE = 60010;
    /** Error id of a replay: the recording cannot be played. */
    private static final int REPLAY_FAILED = 60003;
    private static final int SAMPLE_RATE = 16000;
    /** Mean amplitude below which a recording counts as silence. */
    private static final double SILENCE = 200;
    /** Mean amplitude of a clearly spoken recording. */
    private static final double LOUD = 3000;
    /** Seconds a word of the reference text takes to say. */
    private static final double SECONDS_A_WORD = 0.5;

    private static final CoreService INSTANCE = new CoreService();

    private MediaPlayer replayer;

    public static CoreService getInstance() {
        return INSTANCE;
    }

    public void initCore(Context context, CoreCreateParam param, OnCreateProcessListener listener) {
        listener.onCompletion(0, new Engine(param));
    }

    /**
     * Records up to duration ms (-1: until recordStop) on its own thread and scores the recording as
     * param says. extra is unused by the app (it passes null).
     */
    public void recordStart(Context context, final Engine engine, final long duration, final CoreLaunchParam param,
                            final OnLaunchProcessListener listener, Object extra, final LaunchExtension extension) {
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            listener.onError(NO_RECORD_PERMISSION, new ErrorCode.ErrorMsg(NO_RECORD_PERMISSION,
                    "RECORD_AUDIO not granted", "没有录音权限", "请在设置中允许录音"));
            return;
        }
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        engine.setRunning(true);
        recorder.startRecording();
        listener.onBeforeLaunch(duration);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream pcm = new ByteArrayOutputStream();
                byte[] buffer = new byte[bufferSize];
                long start = System.currentTimeMillis();
                long end = duration > 0 ? start + duration : Long.MAX_VALUE;
                try {
                    while (engine.isRunning() && System.currentTimeMillis() < end) {
                        int read = recorder.read(buffer, 0, buffer.length);
                        if (read <= 0) {
                            break;
                        }
                        pcm.write(buffer, 0, read);
                        listener.onRealTimeVolume(meanAmplitude(buffer, read));
                        // the microphone gives its samples in real time
                        long due = start + pcm.size() / 2 * 1000L / SAMPLE_RATE;
                        Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                recorder.stop();
                recorder.release();
                engine.setRunning(false);
                byte[] samples = pcm.toByteArray();
                File file = new File(extension.getAudioName());
                try {
                    writeWav(file, samples);
                    if (engine.destroyed) {
                        return; // a destroyed engine reports nothing
                    }
                    JsonResult result = score(param, samples);
                    // status 1: the result is the engine's error (errId)
                    listener.onAfterLaunch(result.getJsonText().contains("\"errId\"") ? 1 : 0, result, new RecordFile(file));
                } catch (IOException | JSONException e) {
                    listener.onError(RECORD_FAILED, new ErrorCode.ErrorMsg(RECORD_FAILED, e.toString(), "录音保存失败", ""));
                }
            }
        }, "chivox-record").start();
    }

    public void recordStop(Engine engine) {
        engine.setRunning(false);
    }

    /** The engine's result for a recording: a score from its loudness and its length for the text, or no voice. */
    private static JsonResult score(CoreLaunchParam param, byte[] samples) throws JSONException {
        double loudness = meanAmplitude(samples, samples.length);
        JSONObject json = new JSONObject();
        if (loudness < SILENCE) {
            json.put("errId", NO_VOICE);
            json.put("error", "no voice detected");
            return new JsonResult(json.toString());
        }
        String text = param.getRefText() == null ? "" : param.getRefText().trim();
        String[] words = text.isEmpty() ? new String[0] : text.split("\\s+");
        double seconds = samples.length / 2.0 / SAMPLE_RATE;
        double expected = Math.max(1, words.length) * SECONDS_A_WORD;
        double length = Math.min(seconds, expected) / Math.max(seconds, expected);
        int overall = (int) Math.round(100 * (0.5 * Math.min(1, loudness / LOUD) + 0.5 * length));
        JSONArray details = new JSONArray();
        for (String word : words) {
            details.put(new JSONObject().put("char", word).put("score", overall));
        }
        JSONObject result = new JSONObject();
        result.put("overall", overall);
        result.put("pron", overall);
        result.put("details", details);
        json.put("result", result);
        json.put("refText", text);
        json.put("coreType", String.valueOf(param.getCoreType()));
        return new JsonResult(json.toString());
    }

    private static double meanAmplitude(byte[] pcm, int length) {
        ByteBuffer samples = ByteBuffer.wrap(pcm, 0, length - length % 2).order(ByteOrder.LITTLE_ENDIAN);
        long sum = 0;
        int count = 0;
        while (samples.remaining() >= 2) {
            sum += Math.abs(samples.getShort());
            count++;
        }
        return count == 0 ? 0 : (double) sum / count;
    }

    private static void writeWav(File file, byte[] pcm) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(pcm.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(pcm);
        }
    }

    /** Plays a recording; the listener hears its length, then its end (code 0). */
    public void replayStart(Context context, File file, final OnReplayListener listener) {
        replayStop();
        replayer = new MediaPlayer();
        try {
            replayer.setDataSource(file.getAbsolutePath());
            replayer.prepare();
        } catch (IOException e) {
            replayStop();
            listener.onError(REPLAY_FAILED, new ErrorCode.ErrorMsg(REPLAY_FAILED, e.toString(), "无法播放录音", ""));
            return;
        }
        listener.onBeforeReplay(replayer.getDuration());
        replayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                replayStop();
                listener.onAfterReplay(0);
            }
        });
        replayer.start();
    }

    public void replayStop() {
        if (replayer != null) {
            replayer.release();
            replayer = null;
        }
    }
}
