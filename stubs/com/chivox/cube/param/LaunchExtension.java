// Stand-in for the Chivox speech-scoring SDK's LaunchExtension: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.cube.param;

/**
 * Extra settings of one recording: the file it is saved as.
 */
public class LaunchExtension {

    private String audioName;

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioName() {
        return audioName;
    }
}
