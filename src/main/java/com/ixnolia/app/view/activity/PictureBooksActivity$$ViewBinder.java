/*
 * Binds the activity's twelve view fields to views in its inflated layout and clears them again.
 * bind looks up each id with findRequiredView, which throws with the quoted field description when
 * the layout lacks that view, then casts the view to the field's declared type. unbind sets the
 * same twelve fields to null so the activity no longer refers to those views.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class PictureBooksActivity$$ViewBinder<T extends PictureBooksActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.rlayout, "field 'rlayout'");
		target.rlayout = finder.castView(view, R.id.rlayout, "field 'rlayout'");
		view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
		target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
		view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
		target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
		view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
		target.toolbarRightTv = finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
		view = finder.findRequiredView(source, R.id.toolbar_refresh_img, "field 'toolbarRefreshImg'");
		target.toolbarRefreshImg = finder.castView(view, R.id.toolbar_refresh_img, "field 'toolbarRefreshImg'");
		view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
		target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
		view = finder.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
		target.bottomLayout = finder.castView(view, R.id.bottom_layout, "field 'bottomLayout'");
		view = finder.findRequiredView(source, R.id.replay_num_tv, "field 'replayNumTv'");
		target.replayNumTv = finder.castView(view, R.id.replay_num_tv, "field 'replayNumTv'");
		view = finder.findRequiredView(source, R.id.btn_replay_comment, "field 'btnReplayComment'");
		target.btnReplayComment = finder.castView(view, R.id.btn_replay_comment, "field 'btnReplayComment'");
		view = finder.findRequiredView(source, R.id.replay_tv, "field 'replayTv'");
		target.replayTv = finder.castView(view, R.id.replay_tv, "field 'replayTv'");
		view = finder.findRequiredView(source, R.id.share_btn, "field 'shareBtn'");
		target.shareBtn = finder.castView(view, R.id.share_btn, "field 'shareBtn'");
		view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
		target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
	}

	@Override
	public void unbind(T target) {
		target.rlayout = null;
		target.toolbarLeftImg = null;
		target.toolbarTitleTv = null;
		target.toolbarRightTv = null;
		target.toolbarRefreshImg = null;
		target.mErrorLayout = null;
		target.bottomLayout = null;
		target.replayNumTv = null;
		target.btnReplayComment = null;
		target.replayTv = null;
		target.shareBtn = null;
		target.mWebView = null;
	}
}
