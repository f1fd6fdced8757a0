package com.ixnolia.app.chivox.callback;

import android.text.SpannableStringBuilder;

/**
 * 评测结果回调 (SpeechEvaluator.setCallback): both methods are called on the UI thread.
 */
public interface EvaluationCallback {

    /**
     * A scored recording: the overall score (-1 in sentence mode), the reference text coloured by
     * score (null in sentence mode), the recording's path and the engine's "result" JSON.
     */
    void onSuccess(int score, SpannableStringBuilder text, String audioPath, String result);

    /**
     * Engine creation, recording or scoring failed, or no result came in time.
     */
    void onError(int code, String message, String audioPath);
}
