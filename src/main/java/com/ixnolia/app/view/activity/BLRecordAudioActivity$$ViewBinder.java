package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class BLRecordAudioActivity$$ViewBinder<T extends BLRecordAudioActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails the bind when the id is missing from the layout, so every id here
		// must exist in bl_activity_record_audio.
		view = finder.findRequiredView(source, R.id.reset_recorder_tv, "field 'resetRecorderTv'");
		target.resetRecorderTv = finder.castView(view, R.id.reset_recorder_tv,
				"field 'resetRecorderTv'");
		view = finder.findRequiredView(source, R.id.tv_title_cancel, "field 'toolbarLeftImg'");
		target.toolbarLeftImg = finder.castView(view, R.id.tv_title_cancel,
				"field 'toolbarLeftImg'");
		view = finder.findRequiredView(source, R.id.tv_commit_audio, "field 'tvCommitAudio'");
		target.tvCommitAudio = finder
				.castView(view, R.id.tv_commit_audio, "field 'tvCommitAudio'");
		view = finder.findRequiredView(source, R.id.voice_recorder_tip_tv,
				"field 'voiceRecorderTipTv'");
		target.voiceRecorderTipTv = finder.castView(view, R.id.voice_recorder_tip_tv,
				"field 'voiceRecorderTipTv'");
		view = finder.findRequiredView(source, R.id.recorder_min_tv, "field 'recorderMinTv'");
		target.recorderMinTv = finder.castView(view, R.id.recorder_min_tv,
				"field 'recorderMinTv'");
		view = finder.findRequiredView(source, R.id.record_millisecon_tv,
				"field 'recordMilliseconTv'");
		target.recordMilliseconTv = finder.castView(view, R.id.record_millisecon_tv,
				"field 'recordMilliseconTv'");
		view = finder.findRequiredView(source, R.id.hk_voice_stop_img, "field 'hkVoiceStopImg'");
		target.hkVoiceStopImg = finder.castView(view, R.id.hk_voice_stop_img,
				"field 'hkVoiceStopImg'");
		view = finder.findRequiredView(source, R.id.hk_voice_start_img, "field 'hkVoiceStartImg'");
		target.hkVoiceStartImg = finder.castView(view, R.id.hk_voice_start_img,
				"field 'hkVoiceStartImg'");
		view = finder
				.findRequiredView(source, R.id.cwv_record_audio_bg, "field 'cwvRecordAudioBg'");
		target.cwvRecordAudioBg = finder.castView(view, R.id.cwv_record_audio_bg,
				"field 'cwvRecordAudioBg'");
		view = finder.findRequiredView(source, R.id.swv_record, "field 'swvRecord'");
		target.swvRecord = finder.castView(view, R.id.swv_record, "field 'swvRecord'");
		view = finder.findRequiredView(source, R.id.swv_record2, "field 'swvRecord2'");
		target.swvRecord2 = finder.castView(view, R.id.swv_record2, "field 'swvRecord2'");
		view = finder.findRequiredView(source, R.id.tv_show_btn_tips, "field 'tvShowBtnTips'");
		target.tvShowBtnTips = finder.castView(view, R.id.tv_show_btn_tips,
				"field 'tvShowBtnTips'");
	}

	@Override
	public void unbind(T target) {
		// Clears every bound view so the activity no longer holds them after unbinding.
		target.resetRecorderTv = null;
		target.toolbarLeftImg = null;
		target.tvCommitAudio = null;
		target.voiceRecorderTipTv = null;
		target.recorderMinTv = null;
		target.recordMilliseconTv = null;
		target.hkVoiceStopImg = null;
		target.hkVoiceStartImg = null;
		target.cwvRecordAudioBg = null;
		target.swvRecord = null;
		target.swvRecord2 = null;
		target.tvShowBtnTips = null;
	}
}
