package com.ixnolia.app.view.activity;

/**
 * Voice recorder opened from the homework screens: the same screen as BLRecordAudioActivity. With
 * "isSend" it sends the recording as a discussion ("sendTweetClassId", "position"); otherwise it
 * returns it under result code 10 ("recordVoicePath", "recordQiNiuPath", "recordWhenlong").
 */
public class HomeWorkRecordVoiceActivity extends BLRecordAudioActivity {
}
