// Stand-in for the Chivox speech-scoring SDK's CoreService: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.core;

import android.content.Context;
import android.media.MediaPlayer;

import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.param.LaunchExtension;
import com.chivox.cube.util.constant.ErrorCode;
import com.chivox.media.OnReplayListener;

import java.io.File;
import java.io.IOException;

/**
 * Creates engines, records and scores, and plays recordings back. An engine can be created, but
 * a scoring launch cannot run without the vendor's engine: it reports an error to the listener
 * and gives no score.
 */
public class CoreService {

    /** Error id of a launch: scoring is not available. */
    private static final int SCORING_NOT_AVAILABLE = 60000;
    /** Error id of a replay: the recording cannot be played. */
    private static final int REPLAY_FAILED = 60001;

    private static final CoreService INSTANCE = new CoreService();

    private MediaPlayer replayer;

    public static CoreService getInstance() {
        return INSTANCE;
    }

    public void initCore(Context context, CoreCreateParam param, OnCreateProcessListener listener) {
        listener.onCompletion(0, new Engine(param));
    }

    /**
     * Would record up to duration ms (-1: until recordStop) and score it as param says; reports
     * that scoring is not available instead. extra is unused by the app (it passes null).
     */
    public void recordStart(Context context, Engine engine, long duration, CoreLaunchParam param, OnLaunchProcessListener listener,
                            Object extra, LaunchExtension extension) {
        engine.setRunning(false);
        listener.onError(SCORING_NOT_AVAILABLE, new ErrorCode.ErrorMsg(SCORING_NOT_AVAILABLE,
                "speech scoring not available for " + param.getCoreType(),
                "本版本没有语音评测引擎，无法录音评分",
                "请在装有评测引擎的版本中使用"));
    }

    public void recordStop(Engine engine) {
        engine.setRunning(false);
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
