/*
 * Compresses videos with the Qiniu short-video transcoder and offers a shared Qiniu UploadManager,
 * plus helpers for JSON escaping and upload key parameters. One instance is created lazily under a
 * class lock, and its constructor builds the upload manager. The static getUploadManager builds a
 * manager itself if none exists yet. compressVideo reads the source dimensions and frame rate and
 * picks a target size whose short side is at most 720. It forwards the transcoder's success,
 * failure and progress callbacks to a TranscodeListener. The latest transcoder is kept in a field
 * so cancelTranscode can stop it.
 */
package com.ixnolia.app.util2;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.ixnolia.app.application.AppContext;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class VideoTranscoder {
    private static VideoTranscoder instance;

    /**
     * Callbacks for compressVideo: onProgress gets whole percentages, onSuccess the saved file
     * path, and onFailure the transcoder's error code or -1 when setup threw.
     */
    public interface TranscodeListener {
        void onFailure(int code);

        void onSuccess(String compressedFilePath);

        void onProgress(int progress);
    }

    private static String lastPath = "";
    private static int lastCode = -1;
    private static UploadManager uploadManager;
    /**
     * Bit rates in bits per second, from 500 kbps to 8 Mbps; compressVideo uses index 6, which is
     * 2,500,000.
     */
    public static final int[] bitrates = {500 * 1000, 800 * 1000, 1000 * 1000, 1200 * 1000,
            1600 * 1000, 2000 * 1000, 2500 * 1000, 4000 * 1000, 8000 * 1000};
    private PLShortVideoTranscoder transcoder;
    /**
     * Last progress percent sent, so callbacks that round to the same percent are reported once;
     * it is kept across jobs on the same instance.
     */
    private int lastPercent;

    public VideoTranscoder() {
        initUploader();
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check keeps two
     * threads from both constructing it.
     */
    public static VideoTranscoder getInstance() {
        if (instance == null) {
            synchronized (VideoTranscoder.class) {
                if (instance == null)
                    instance = new VideoTranscoder();
            }
        }
        return instance;
    }

    /**
     * Builds a manager only when the static field is null, with the same settings as initUploader:
     * 256 KB chunks, a direct put below 512 KB, 10 s connect and 60 s response timeouts, zone0,
     * and resume records kept in the app's video save directory.
     */
    private static UploadManager createUploadManager() {
        if (uploadManager == null) {
            FileRecorder recorder = null;
            String persistentId = AppContext.getInstance().videoSaveDir;
            try {
                // If the recorder cannot be created, the exception is dropped and a null recorder
                // is passed to the configuration.
                recorder = new FileRecorder(persistentId);
            } catch (Exception ignored) {
            }
            KeyGenerator generator = new KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    // The record key joins the upload key and the reversed absolute file path with
                    // "_._"; e.g. key "a" and file /s/v.mp4 gives "a_._4pm.v/s/".
                    return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                }
            };
            Configuration config = new Configuration.Builder()
                    .chunkSize(256 * 1024)
                    .putThreshhold(512 * 1024)
                    .connectTimeout(10)
                    .responseTimeout(60)
                    .recorder(recorder)
                    .recorder(recorder, generator)
                    .zone(Zone.zone0)
                    .urlConverter(uploadUrlConverter())
                    .build();
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    /**
     * Replaces any existing upload manager each time it runs, and the constructor calls it, so
     * constructing a VideoTranscoder swaps the shared manager.
     */
    private static void initUploader() {
        FileRecorder recorder = null;
        String persistentId = AppContext.getInstance().videoSaveDir;
        try {
            recorder = new FileRecorder(persistentId);
        } catch (Exception ignored) {
        }

        KeyGenerator generator = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };

        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .recorder(recorder)
                .recorder(recorder, generator)
                .zone(Zone.zone0)
                .urlConverter(uploadUrlConverter())
                .build();
        uploadManager = new UploadManager(config);
    }

    /**
     * 上传地址: with -Dixnolia.server set, every upload url goes to that server instead of the
     * zone's hosts; without it there is no converter.
     */
    private static UrlConverter uploadUrlConverter() {
        final String server = System.getProperty("ixnolia.server");
        if (server == null) {
            return null;
        }
        return new UrlConverter() {
            @Override
            public String convert(String url) {
                URI uri = URI.create(url);
                return server + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
            }
        };
    }

    /**
     * Creates a manager through createUploadManager only when nothing has set the field yet;
     * otherwise returns the one a constructor or an earlier call built.
     */
    public static UploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = createUploadManager();
        }
        return uploadManager;
    }

    /**
     * Escapes backslash, double quote, forward slash and the control characters \b, \f, \n, \r and
     * \t, and copies every other character unchanged; e.g. a"b becomes a\"b. A null input throws.
     */
    public static StringBuffer escapeJson(String in) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            switch (c) {
                case '\b':
                    out.append("\\b");
                    break;
                case '\f':
                    out.append("\\f");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                case '/':
                    out.append("\\/");
                    break;
                case '\\':
                    out.append("\\\\");
                    break;
                case '\"':
                    out.append("\\\"");
                    break;
                default:
                    out.append(c);
            }
        }
        return out;
    }

    /**
     * Starts a fixed 1280 x 720 transcode at 2,500,000 bps whose callbacks only log; the returned
     * boolean only chooses which start message is logged.
     */
    public void transcodeVideo(final String videoPath, final String outputPath) {
        transcoder = new PLShortVideoTranscoder(AppContext.getInstance(), videoPath, outputPath);
        boolean result = transcoder.transcode(1280, 720, 2500000, 0, false, new PLVideoSaveListener() {
            @Override
            public void onSaveVideoSuccess(String s) {
                LogUtils.print("onSaveVideoSuccess" + "-" + s);
                Log.e("onSaveVideoSuccess", "onSaveVideoSuccess" + "-" + s);
            }

            @Override
            public void onSaveVideoFailed(int i) {
                LogUtils.print("save failed: " + i);
            }

            @Override
            public void onSaveVideoCanceled() {
            }

            @Override
            public void onProgressUpdate(float v) {
            }
        });
        if (result) {
            Log.e("onSaveVideoSuccess", "onSaveVideoSuccess" + "-" + "开始转码");
        } else {
            Log.e("onSaveVideoSuccess", "onSaveVideoSuccess" + "-" + "转码失败");
        }
    }

    /**
     * 使用七牛压缩视频
     *
     * @param sourcePath         视频文件路径
     * @param compressedFilePath 压缩后文件路径
     * @param listener           压缩监听事件
     */
    public void compressVideo(final String sourcePath, final String compressedFilePath, final TranscodeListener listener) {
        LogUtils.log("startCompressed", "七牛压缩进行中" + "-" + "compressedFilePath" + "-" + compressedFilePath);
        try {
            transcoder = new PLShortVideoTranscoder(AppContext.getInstance(), sourcePath, compressedFilePath);
            int dstWidth;
            int dstHeight;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();//实例化MediaMetadataRetriever对象
            int height;
            int width;
            try {
                // Metadata is read and then released in finally; an absent dimension makes
                // parseInt throw, which the outer catch reports as failure -1.
                mediaMetadataRetriever.setDataSource(sourcePath);
                height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } finally {
                mediaMetadataRetriever.release();
            }

            // Portrait 1080 x 1920 gives a ratio of about 1.78, so the width becomes 720 and the
            // height (int)(720 * 1.777...) = 1280. Landscape 1920 x 1080 gives 0.5625, so the
            // height becomes 720 and the width 1280. A square video, or one whose short side is at
            // most 720, keeps its size.
            float ratio = (float) height / width;
            if (ratio > 1f && width > 720) {//竖屏宽度大于720
                dstWidth = 720;
                dstHeight = (int) (dstWidth * ratio);
            } else if (ratio < 1f && height > 720) {//横屏高度大于720
                dstHeight = 720;
                dstWidth = (int) (dstHeight / ratio);
            } else {
                dstHeight = height;
                dstWidth = width;
            }


            PLMediaFile mediaFile = new PLMediaFile(sourcePath);
            int videoFrameRate = mediaFile.getVideoFrameRate();

            LogUtils.log("videoFrameRate", " --------------------- " + videoFrameRate);
            // Sources above 30 fps are capped at 30; all others keep their own rate.
            if (videoFrameRate > 30) {
                transcoder.setMaxFrameRate(30);
            }
            transcoder.transcode(dstWidth, dstHeight, bitrates[6], new PLVideoSaveListener() {
                @Override
                public void onSaveVideoSuccess(String s) {
                    listener.onSuccess(s);
                }

                @Override
                public void onSaveVideoFailed(int i) {
                    listener.onFailure(i);
                }

                @Override
                public void onSaveVideoCanceled() {
                    // Cancellation is only logged, and the listener gets no callback.
                    LogUtils.log("startCompressed", "onSaveVideoCanceled" + "-" + "压缩取消了");
                }

                @Override
                public void onProgressUpdate(float l) {
                    // Turns the 0 to 1 fraction into a percent; e.g. 0.456 rounds to 46, and a
                    // following 0.459, also 46, is not reported.
                    int progress = Math.round(l * 100);  //四舍五入
                    if (lastPercent != progress) {
                        lastPercent = progress;
                        listener.onProgress(progress);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(-1);
        }
    }

    /**
     * Stops only the job in the transcoder field, which is the one started most recently; before
     * any job starts, nothing happens.
     */
    public void cancelTranscode() {
        if (transcoder != null)
            transcoder.cancelTranscode();
    }

    /**
     * Returns a new map holding "key" mapped to fileKey when StringUtils2.isEmpty reports fileKey
     * as not empty; otherwise the map is empty.
     */
    public static Map<String, String> buildKeyParams(String shopId, String bucket, String fileKey) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils2.isEmpty(fileKey)) {
            params.put("key", fileKey);
        }
        return params;
    }

}
