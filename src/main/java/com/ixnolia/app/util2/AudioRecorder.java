/*
 * Captures 16 kHz mono 16-bit PCM from the microphone into a raw file and reports loudness while
 * it runs. startRecording opens an AudioRecord and starts a writer thread only when the recorder
 * reaches the recording state. That thread loops on the shared volatile flag, writing samples and
 * calling onLevel after each read. stopRecording clears the flag, stops the recorder, joins the
 * writer and then releases the recorder before calling onRecordStop; cancelRecording stops and
 * deletes the file instead. setBaseDir should come before startRecording, because the file path is
 * built from it.
 */
package com.ixnolia.app.util2;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecorder {

    public final static int SAMPLE_RATE = 16000;

    public long startTime;

    public long stopTime;

    public String outputPath;

    public AudioRecord recorder;

    /**
     * Validity threshold: stopRecording passes valid=true only when the measured duration is at
     * least this. With the default of 300000 ms, a 200000 ms take is reported invalid.
     */
    public int minDurationMs = 300 * 1000;

    public int levelIntervalMs = 1 * 1000;

    public static final int SOURCE_MIC = MediaRecorder.AudioSource.MIC;

    /**
     * Written by the caller's thread and read by the writer loop, hence volatile; the writer also
     * clears it after an I/O error, which ends the loop.
     */
    private volatile boolean recording;

    private Thread writerThread;

    private int bufferSize;

    private short[] buffer;

    public static final int CHUNK_SIZE = 128;

    private final String logTag = "fan";

    private RecordListener listener;

    private String baseDir;

    /**
     * False after startRecording when starting threw or the recorder never reached
     * RECORDSTATE_RECORDING; callers read it to learn whether capture actually began.
     */
    private boolean recordOk = true;

    public boolean isRecordOk() {
        return recordOk;
    }

    public AudioRecorder() {
        initBufferSize();
    }

    public void setMinDurationMs(int minDurationMs) {
        this.minDurationMs = minDurationMs;
    }

    /**
     * Creates the directory when it is missing; startRecording then writes to this same string
     * with .raw appended.
     */
    public void setBaseDir(String baseDir) {
        File file = new File(baseDir);
        if (!file.exists())
            file.mkdirs();
        this.baseDir = baseDir;
    }

    /**
     * This one size is used twice: for the AudioRecord's internal buffer and as the length of the
     * short array that each read fills.
     */
    private void initBufferSize() {
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    public void startRecording() {
        Logger.log("apptest", "Audio_startRecord");
        buffer = new short[bufferSize];
        recorder = new AudioRecord(SOURCE_MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSize);
        recordOk = true;
        //防止被禁止权限,启动录音后,未能读取检查录音状态
        try {
            recorder.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recordOk = false;
            Log.i(logTag, "可能录音的权限被禁止了！ " + e.getMessage());
        }
        // On failure the recorder is released and nulled, so a later stopRecording returns 0 and
        // no writer thread is started.
        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            recordOk = false;
            recorder.release();
            recorder = null;
            return;
        } else {
            recording = true;
            outputPath = baseDir + ".raw";
            startTime = System.currentTimeMillis();
            writeAudioData(new File(outputPath));
        }

    }

    public long stopRecording() {
        Logger.log("apptest", "Audio_stopRecord");
        try {
            if (recorder == null) {
                return 0;
            } else {
                // Order matters: clearing the flag ends the writer loop, and joining before
                // release means the writer never reads a released recorder. It also means the file
                // is flushed and closed before the listener receives its path.
                stopTime = System.currentTimeMillis();
                recording = false;
                recorder.stop();
                awaitWriter();
                recorder.release();
                recorder = null;
                long l = stopTime - startTime;
                listener.onRecordStop(outputPath, l, l >= minDurationMs);
            }
        } catch (RuntimeException stopException) {
            recorder = null;
            recording = false;
        } catch (Exception e) {
            recording = false;
            Log.i(logTag, "可能录音的权限被禁止了！ " + e.getMessage());
        }
        // outputPath is cleared after any stop attempt, but the early return for a null recorder
        // skips this and yields 0.
        outputPath = "";
        return stopTime - startTime;
    }

    /**
     * Stops and releases without waiting for the writer thread or notifying the listener, then
     * deletes the raw file at outputPath.
     */
    public void cancelRecording() {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }

            recording = false;

            File f = new File(outputPath);

            if (f.exists()) {
                f.delete();
            }
        } catch (RuntimeException stopException) {
            recorder = null;
            recording = false;
        } catch (Exception e) {
            recording = false;
            Log.i(logTag, "可能录音的权限被禁止了！ " + e.getMessage());
        }
        outputPath = "";
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public interface RecordListener {
        void onRecordStop(String path, long duration, boolean valid);

        void onLevel(double db, long time);
    }

    private void awaitWriter() {
        Thread t = writerThread;
        // onLevel runs on the writer thread and may stop the recording from there (the length
        // cap); the writer cannot wait for itself.
        if (t == null || t == Thread.currentThread())
            return;
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void writeAudioData(final File f) {
        writerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                long v = 0;
                DataOutputStream dos = null;
                try {
                    dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
                    while (recording) {
                        double sum = 0;
                        int a = recorder.read(buffer, 0, buffer.length);
                        for (i = 0; i < a; i++) {
                            // DataOutputStream writes each sample high byte first, so the raw file
                            // is headerless big-endian PCM.
                            dos.writeShort(buffer[i]);
                            v = buffer[i] * buffer[i];
                            sum += v;
                        }
                        // The level is the mean square of this read in decibels: samples all equal
                        // to 1000 give a mean of 1000000, and 10*log10 of that is 60 dB. The time
                        // argument is milliseconds since startTime.
                        double amplitude = sum / a;
                        double db = 10 * Math.log10(amplitude);// 计算分贝值
                        Log.d(logTag, "分贝值:" + db);
                        if (listener!=null)
                            listener.onLevel(db, System.currentTimeMillis() - startTime);
                    }
                } catch (IOException e) {
                    recording = false;
                }finally {
                    if (dos != null) {
                        try {
                            dos.flush();
                        } catch (IOException e) {
                            recording = false;
                        } finally {
                            try {
                                dos.close();
                            } catch (IOException e) {
                                recording = false;
                            }
                        }
                    }
                }
            }
        });
        writerThread.start();
    }
}
