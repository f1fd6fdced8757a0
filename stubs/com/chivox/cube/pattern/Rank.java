// Stand-in for the Chivox speech-scoring SDK's Rank: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.cube.pattern;

/**
 * Scale of the scores: 0 to 100.
 */
public enum Rank {
    rank100
}
