// Stand-in for the Chivox speech-scoring SDK's AudioFormat: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.media;

/**
 * Format of recordings.
 */
public enum AudioFormat {
    wav
}
