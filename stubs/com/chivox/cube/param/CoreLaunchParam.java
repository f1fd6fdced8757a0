// Stand-in for the Chivox speech-scoring SDK's CoreLaunchParam: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.cube.param;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.AudioType;
import com.chivox.cube.pattern.Rank;

/**
 * One scoring: cloud or local, what is scored, the reference text, the audio type, the resource,
 * and the request options.
 */
public class CoreLaunchParam {

    /** Options of the scoring request. */
    public static class Request {

        private boolean attachAudioUrl;
        private Rank rank;

        public void setAttachAudioUrl(boolean attachAudioUrl) {
            this.attachAudioUrl = attachAudioUrl;
        }

        public void setRank(Rank rank) {
            this.rank = rank;
        }
    }

    private final boolean cloud;
    private final CoreType coreType;
    private final String refText;
    private final boolean debug;
    private final Request request = new Request();
    private AudioType audioType;
    private String res;

    public CoreLaunchParam(boolean cloud, CoreType coreType, String refText, boolean debug) {
        this.cloud = cloud;
        this.coreType = coreType;
        this.refText = refText;
        this.debug = debug;
    }

    public Request getRequest() {
        return request;
    }

    public void setAudioType(AudioType audioType) {
        this.audioType = audioType;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getRefText() {
        return refText;
    }

    public CoreType getCoreType() {
        return coreType;
    }

    @Override
    public String toString() {
        return "CoreLaunchParam{cloud: " + cloud + ", " + coreType + ", ref: " + refText + ", debug: " + debug + ", audio: " + audioType
                + ", res: " + res + ", attachAudioUrl: " + request.attachAudioUrl + ", rank: " + request.rank + "}";
    }
}
