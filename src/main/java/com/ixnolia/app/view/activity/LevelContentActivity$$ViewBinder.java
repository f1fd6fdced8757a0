/*
 * Binds the eleven views that LevelContentActivity uses and releases them again. bind looks up
 * each id in source through the Finder as a required view and casts it to the type of the matching
 * field on target. unbind sets those same fields back to null. A view field added to the
 * activity's @Bind list needs a matching lookup pair here and a null assignment in unbind.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class LevelContentActivity$$ViewBinder<T extends LevelContentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    view = finder.findRequiredView(source, R.id.toolbar_refresh_img, "field 'toolbarRefreshImg'");
    target.toolbarRefreshImg = finder.castView(view, R.id.toolbar_refresh_img, "field 'toolbarRefreshImg'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.homework_content_img, "field 'homeworkContentImg'");
    target.homeworkContentImg = finder.castView(view, R.id.homework_content_img, "field 'homeworkContentImg'");
    view = finder.findRequiredView(source, R.id.practice_content_img, "field 'practiceContentImg'");
    target.practiceContentImg = finder.castView(view, R.id.practice_content_img, "field 'practiceContentImg'");
    view = finder.findRequiredView(source, R.id.picturebook_content_img, "field 'picturebookContentImg'");
    target.picturebookContentImg = finder.castView(view, R.id.picturebook_content_img, "field 'picturebookContentImg'");
    view = finder.findRequiredView(source, R.id.parentnotes_content_img, "field 'parentnotesContentImg'");
    target.parentnotesContentImg = finder.castView(view, R.id.parentnotes_content_img, "field 'parentnotesContentImg'");
    view = finder.findRequiredView(source, R.id.recording_content_img, "field 'recordingContentImg'");
    target.recordingContentImg = finder.castView(view, R.id.recording_content_img, "field 'recordingContentImg'");
    view = finder.findRequiredView(source, R.id.resource_content_img, "field 'resourceContentImg'");
    target.resourceContentImg = finder.castView(view, R.id.resource_content_img, "field 'resourceContentImg'");
  }

  @Override
  public void unbind(T target) {
    target.toolbarLeftImg = null;
    target.toolbarTitleTv = null;
    target.toolbarRightImg = null;
    target.toolbarRefreshImg = null;
    target.toolbar = null;
    target.homeworkContentImg = null;
    target.practiceContentImg = null;
    target.picturebookContentImg = null;
    target.parentnotesContentImg = null;
    target.recordingContentImg = null;
    target.resourceContentImg = null;
  }
}
