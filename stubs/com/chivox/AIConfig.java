// Stand-in for the Chivox speech-scoring SDK's AIConfig: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox;

import com.chivox.media.AudioFormat;

/**
 * The engine's settings: account keys, user, audio format, provision file and where recordings go.
 */
public class AIConfig {

    private static final AIConfig INSTANCE = new AIConfig();

    private String appKey;
    private String secretKey;
    private String userId;
    private AudioFormat audioFormat;
    private boolean debugEnable;
    private String provisionFile;
    private String recordFilePath;

    public static AIConfig getInstance() {
        return INSTANCE;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAudioFormat(AudioFormat audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public void setProvisionFile(String provisionFile) {
        this.provisionFile = provisionFile;
    }

    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    @Override
    public String toString() {
        return "AIConfig{appKey set: " + (appKey != null) + ", secretKey set: " + (secretKey != null) + ", userId: " + userId
                + ", format: " + audioFormat + ", debug: " + debugEnable + ", provision: " + provisionFile + ", records: " + recordFilePath + "}";
    }
}
