// Stand-in for the Chivox speech-scoring SDK's CoreType: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.core;

/**
 * What is scored: an English word, sentence or free speech, or a Chinese sentence.
 */
public enum CoreType {
    en_word_score, en_sent_score, en_pred_score, cn_sent_score
}
