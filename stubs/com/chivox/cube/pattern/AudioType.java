// Stand-in for the Chivox speech-scoring SDK's AudioType: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.cube.pattern;

/**
 * Type of the audio sent for scoring.
 */
public enum AudioType {
    wav
}
