/*
 * Drives one speech-scoring round with the Chivox engine. start checks the network, asks for
 * storage and audio permissions, writes the global AIConfig and creates a cloud or local core,
 * whose completion callback calls startRecording. The recording listener parses the JSON result on
 * the UI thread and, depending on mode, hands a score, formatted text, the wav path and the raw
 * result to the EvaluationCallback. stopRecording stops capture and arms a five-second timeout,
 * which the result, a launch error or release cancels. One shared instance holds the engine, the
 * last record file and the latest activity.
 */
package com.ixnolia.app.chivox;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.chivox.config.ChivoxConfig;
import com.ixnolia.app.chivox.callback.EvaluationCallback;
import com.ixnolia.app.chivox.util.ResultFormatter;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.chivox.AIConfig;
import com.chivox.core.CoreService;
import com.chivox.core.CoreType;
import com.chivox.core.Engine;
import com.chivox.core.OnCreateProcessListener;
import com.chivox.core.OnLaunchProcessListener;
import com.chivox.cube.NativeResource;
import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.param.LaunchExtension;
import com.chivox.cube.pattern.AudioType;
import com.chivox.cube.pattern.Rank;
import com.chivox.cube.util.FileHelper;
import com.chivox.cube.util.constant.ErrorCode;
import com.chivox.media.AudioFormat;
import com.chivox.media.OnReplayListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechEvaluator {
    /**
     * Shared instance that getInstance creates once. setEvalType writes mode through it, so
     * getInstance must have run before setEvalType is called.
     */
    public static SpeechEvaluator instance;
    protected CoreService coreService = CoreService.getInstance();
    protected Engine engine;
    protected CoreType coreType = CoreType.en_word_score;
    protected RecordFile recordFile;
    protected boolean recording = false;
    protected boolean debugEnabled = false;
    protected boolean useCloud = true;
    protected String logTag = this.getClass().getName();
    private Activity activity;
    private EvaluationCallback callback;
    /**
     * 1 pairs with en_word_score, 2 with en_sent_score and 3 with en_pred_score; onAfterLaunch
     * branches on this value to build the success callback.
     */
    private int mode = 1;
    public boolean busy = false;
    private String recordDir;
    private String audioPath;

    private int rank = 0;

    /**
     * Every call swaps in the given activity, so permission requests, UI-thread posts and replay
     * all use whichever activity asked last.
     */
    public static SpeechEvaluator getInstance(Activity activity) {
        if (SpeechEvaluator.instance == null) {
            SpeechEvaluator.instance = new SpeechEvaluator();
        }
        SpeechEvaluator.instance.activity = activity;
        return SpeechEvaluator.instance;
    }

    public Boolean isEngineCreated() {
        if (this.engine != null) {
            return true;
        }
        return false;
    }

    public void setCallback(EvaluationCallback callback) {
        this.callback = callback;
    }

    public void extractProvision() {
        FileHelper.extractProvisionOnce(this.activity, "aiengine.provision");
    }

    /**
     * Empty or null input resets to mode 1. "1", "2" and "3" (after trimming spaces) pick the
     * matching core type and mode, and any other text leaves both unchanged.
     */
    public void setEvalType(String setype) {

        if (StringUtils2.isEmpty(setype)) {
            instance.mode = 1;
            coreType = CoreType.en_word_score;
        } else {
            if (setype.trim().equals("1")) {
                coreType = CoreType.en_word_score;
                instance.mode = 1;
                return;
            }
            if (setype.trim().equals("2")) {
                coreType = CoreType.en_sent_score;
                instance.mode = 2;
                return;
            }
            if (setype.trim().equals("3")) {
                coreType = CoreType.en_pred_score;
                instance.mode = 3;
                return;
            }
        }

    }


    /**
     * Integer.parseInt throws NumberFormatException for text that is not a whole number, such as
     * letters.
     */
    public void setRank(String rankText) {
        this.rank = Integer.parseInt(rankText);
    }

    /**
     * Removing message 1 stops the timeout handler from reporting an error for a round that has
     * been released. When no engine exists, the method does nothing.
     */
    public void release(boolean restart) {

        if (engine != null) {


            engine.destory();
            engine = null;
            timeoutHandler.removeMessages(1);
        }


    }

    public int getMode() {
        return mode;
    }

    /**
     * Writes process-wide AIConfig settings. The provision path points at the file that
     * extractProvision unpacks into the same files directory, which is why start calls
     * extractProvision first.
     */
    public void configure() {
        AIConfig g = AIConfig.getInstance();
        g.setAppKey(ChivoxConfig.APP_KEY);
        g.setSecretKey(ChivoxConfig.SECRET_KEY);
        g.setUserId("teacher");
        g.setAudioFormat(AudioFormat.wav);
        g.setDebugEnable(false);//config文件设为false
        g.setProvisionFile(FileHelper.getFilesDir(activity.getBaseContext()).getAbsolutePath() + "/" + "aiengine.provision");
        g.setRecordFilePath(FileHelper.getFilesDir(activity.getBaseContext()).getAbsolutePath() + "/Records");

    }

    public void start(final String refText, String recordDir, final String fileName) {


        // Without a network the method returns without calling the callback, so the caller sees
        // neither a result nor an error.
        if (!NetworkUtils2.isNetworkAvailable()) {
            return;
        }


        this.recordDir = recordDir;

        String[] PERMISSIONS_STORAGE = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO"};

        int permission = ActivityCompat.checkSelfPermission(activity,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        int audioPermission = ActivityCompat.checkSelfPermission(activity,
                "android.permission.RECORD_AUDIO");
        // requestPermissions only shows the prompt and returns at once. start then goes on to
        // create the engine whether or not the user grants access.
        if (permission != PackageManager.PERMISSION_GRANTED || audioPermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    1
            );
        }
        extractProvision();
        configure();

        boolean debug = this.debugEnabled;
        CoreCreateParam coreParam;
        // Cloud mode sets both the connect and server timeouts to 10 seconds on the param. Local
        // mode loads native resources for the three English core types.
        if (this.useCloud) {
            coreParam = new CoreCreateParam(ChivoxConfig.CLOUD_CORE_ID, //cloud
                    10, /* 10s cloud connection timeout */
                    10, /* 10s cloud  timeout */
                    debug); /* debug flag */
            coreParam.setCloudConnectTimeout(10);
            coreParam.setCloudServerTimeout(10);
        } else {
            FileHelper.getFilesDir(this.activity).getAbsolutePath();
            /* local init */
            List<NativeResource> resList = new ArrayList<NativeResource>();
            resList.add(new NativeResource(CoreType.en_sent_score));
            resList.add(new NativeResource(CoreType.en_word_score));
            resList.add(new NativeResource(CoreType.en_pred_score));
            coreParam = new CoreCreateParam(resList, debug);
        }
        try {
            Log.d(this.logTag, "new cfgText:" + coreParam.getCoreCreateParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // initCore is asynchronous, so recording starts only from onCompletion, once the engine
        // exists.
        this.coreService.initCore(this.activity.getApplication(), coreParam, new OnCreateProcessListener() {
            @Override
            public void onCompletion(int status, Engine engine) {
                SpeechEvaluator.this.engine = engine;
                Log.d(logTag, "Engine created :" + SpeechEvaluator.this.engine);
                if (SpeechEvaluator.this.engine != null) {

                    startRecording(fileName, refText);

                } else {

                    if (SpeechEvaluator.this.callback != null) {
                        // Here audioPath still holds the previous round's path, or null before the
                        // first round, because only startRecording sets it.
                        SpeechEvaluator.this.callback.onError(61003, "engine为null初始化失败", audioPath);
                    }
                }
            }

            @Override
            public void onError(int code, ErrorCode.ErrorMsg errorMsg) {
                Log.d("inside initCore", errorMsg.getReason());
                if (SpeechEvaluator.this.callback != null) {
                    SpeechEvaluator.this.callback.onError(code, errorMsg.getReason(), audioPath);
                }
                ApiService.uploadChivoxLog(code, errorMsg.getReason());
            }
        });

    }

    public void startRecording(String fileName, final String refText) {

        // For fileName "w1" this gives audioDir + "Records/w1.wav". Any existing file at that path
        // is deleted so an old recording is never mistaken for the new one.
        audioPath = AppContext.getInstance().audioDir + "Records/" + fileName + ".wav";
        File dir = new File(recordDir);

        LogUtils.debug("audiopath", FileUtils2.exists(audioPath) + audioPath + engine);
        if (FileUtils2.exists(audioPath)) {
            FileUtils2.delete(audioPath);
        }
        LogUtils.debug("audiopath", FileUtils2.exists(audioPath) + "");

        // Creates the recordDir passed to start, including any missing parent directories.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        LogUtils.debug("audiopath", FileUtils2.exists(audioPath) + "");
        LaunchExtension ext = new LaunchExtension();
        ext.setAudioName(audioPath);
        boolean debug = this.debugEnabled;
        // Each launch asks for the audio URL to be attached, records wav and scores on the
        // 100-point rank. The resource name depends on the core type, and a type without a branch
        // here gets no setRes call.
        CoreLaunchParam cps = new CoreLaunchParam(this.useCloud, this.coreType, refText, debug);
        cps.getRequest().setAttachAudioUrl(true);
        cps.setAudioType(AudioType.wav);
        cps.getRequest().setRank(Rank.rank100);
        if (this.coreType == CoreType.en_word_score) {
            cps.setRes("eng.wrd.G4.A2");
        } else if (this.coreType == CoreType.en_sent_score) {
            cps.setRes("eng.snt.G4.A2");
        } else if (this.coreType == CoreType.cn_sent_score) {
            cps.setRes("cn.sent.score");
        }
        this.coreService.recordStart(this.activity.getApplication(), this.engine, -1L, cps,
                new OnLaunchProcessListener() {
                    @Override
                    public void onBeforeLaunch(long time) {

                    }

                    @Override
                    public void onError(int errorId, ErrorCode.ErrorMsg msg) {
                        ApiService.uploadChivoxLog(errorId, msg == null ? "" : msg.toString());
                        timeoutHandler.removeMessages(1);
                        if (SpeechEvaluator.this.callback != null) {
                            SpeechEvaluator.this.callback.onError(errorId, "录音失败: " + (msg == null ? "" : "ErrodCode:" + msg.getErrorId() + "Desc :" + msg.getDescription() + "\r\n建议: " + msg.getSuggest()), audioPath);
                        }
                    }

                    @Override
                    public void onAfterLaunch(final int status, final JsonResult result, RecordFile recordFile) {

                        LogUtils.debug("chivoxaudiojson", result.getJsonText() + status);
                        // Kept so that replay can play the last recording; replay therefore needs
                        // at least one result to have arrived.
                        SpeechEvaluator.this.recordFile = recordFile;
                        SpeechEvaluator.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final JSONObject json = new JSONObject(result.getJsonText());
                                    LogUtils.debug("ChivoxSuccess", mode + "____" + json.toString() + "___" + status);
                                    // Status 1 marks an engine-side failure whose errId is
                                    // uploaded and forwarded. The return sits inside the callback
                                    // check, so with no callback set the code goes on to the mode
                                    // branches.
                                    if (status == 1) {
                                        /* 检索服务、录音返回错误 */
                                        ApiService.uploadChivoxLog(json.getInt("errId"), json.toString());
                                        if (SpeechEvaluator.this.callback != null) {
                                            SpeechEvaluator.this.callback.onError(json.getInt("errId"), "", audioPath);
                                            return;
                                        }
                                    }
                                    // Modes 1 and 3 format the text and read result.overall as an
                                    // int score. Mode 2 reports -1 with no text and leaves the
                                    // details array inside the raw result string.
                                    if (SpeechEvaluator.this.mode == 1) {
                                        SpannableStringBuilder ssb = ResultFormatter.format(json, refText, SpeechEvaluator.this.coreType, SpeechEvaluator.this.useCloud);
                                        int score = Integer.parseInt(json.getJSONObject("result").get("overall").toString());
                                        if (SpeechEvaluator.this.callback != null) {
                                            SpeechEvaluator.this.callback.onSuccess(score, ssb, audioPath, json.getJSONObject("result").toString());
                                        }
                                    } else {
                                        if (SpeechEvaluator.this.mode == 2) {
                                            LogUtils.debug("ChivoxSuccess", mode + "____" + json.getJSONObject("result").getJSONArray("details"));
                                            if (SpeechEvaluator.this.callback != null) {
                                                SpeechEvaluator.this.callback.onSuccess(-1, null, audioPath, json.getJSONObject("result").toString());
                                            }
                                        } else {
                                            if (SpeechEvaluator.this.mode == 3) {
                                                SpannableStringBuilder ssb = ResultFormatter.format(json, refText, SpeechEvaluator.this.coreType, SpeechEvaluator.this.useCloud);
                                                int score = Integer.parseInt(json.getJSONObject("result").get("overall").toString());
                                                if (SpeechEvaluator.this.callback != null) {
                                                    SpeechEvaluator.this.callback.onSuccess(score, ssb, audioPath, json.getJSONObject("result").toString());
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    /* 本地录音、提取错误 */
                                    if (SpeechEvaluator.this.callback != null) {
                                        // Any JSON failure, including a missing result or overall
                                        // key, reaches the callback as code -1 with the exception
                                        // text.
                                        SpeechEvaluator.this.callback.onError(-1, e.toString(), audioPath);
                                    }
                                }
                            }

                        });
                        // Runs right after the parse is posted to the UI thread, so the
                        // five-second timeout is cancelled before the result is delivered.
                        timeoutHandler.removeMessages(1);
                    }

                    @Override
                    public void onRealTimeVolume(double volume) {
                        SpeechEvaluator.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                            }
                        });
                    }
                }, null, ext);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the SpeechEvaluator.
     * Message 1 reports a timeout error and destroys the engine. callback must be set before the
     * timeout fires, because it is called without a null check.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            //在这里处理消息队列中的消息
            if (msg.what == 1) {
                LogUtils.debug("ChivoxError", "no result error");
                callback.onError(60014, "请求超时，请检查您的网络", audioPath);
                if (engine != null) {
                    engine.destory();
                    engine = null;
                }
            }
        }
    };

    /**
     * Armed by stopRecording. onAfterLaunch, the launch onError and release each remove message 1
     * to cancel it.
     */
    private void scheduleTimeout() {
        /**
         * 用sendMessageDelayed()方法发送一条延迟消息，5秒后关闭网络连接
         * 如果Engine创建后没有答复，也需要终止等待，直接报错返回
         */
        Message m = new Message();
        m.what = 1;
        timeoutHandler.sendMessageDelayed(m, 5 * 1000);

    }


    /**
     * Stops capture only if the engine is running, but arms the timeout in every case. So stopping
     * with no engine still produces the timeout error five seconds later.
     */
    public void stopRecording() {


        if (this.engine != null) {

            if (this.engine.isRunning()) {
                LogUtils.debug("audiopath", "recordstop1" + this.engine.isRunning());
                this.coreService.recordStop(this.engine);
            }
        }

        scheduleTimeout();
        this.recording = false;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    public void stopReplay() {
        this.coreService.replayStop();
    }

    /**
     * Plays the file from the latest onAfterLaunch, and ignores every replay event.
     */
    public void replay() {
        File file = this.recordFile.getRecordFile();
        LogUtils.debug("recordfile", file.getPath());
        this.coreService.replayStart(this.activity, file, new OnReplayListener() {
            @Override
            public void onError(int code, ErrorCode.ErrorMsg errorMsg) {
            }

            @Override
            public void onBeforeReplay(long duration) {
            }

            @Override
            public void onAfterReplay(int code) {
            }
        });

    }
}
