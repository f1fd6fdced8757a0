/*
 * Copies views from the inflated activity layout into the activity's fields and clears them again.
 * bind looks up each view by its resource id through the finder and then casts it to the field's
 * declared type. findRequiredView fails with the quoted field description when an id is missing,
 * so every id listed here must exist in the layout. unbind nulls the same fields so the activity
 * stops holding view references after teardown.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class WebViewAgreementActivity$$ViewBinder<T extends WebViewAgreementActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per ButterKnife.bind(this) call, after setContentView has inflated the layout. Each
   * pair of lines finds a view and then casts it, so the id given to castView has to match the id
   * looked up on the line before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.rootLayout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
    target.toolbarRightTv = finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
    view = finder.findRequiredView(source, R.id.toolbar_refresh_img, "field 'toobarRefresh'");
    target.toobarRefresh = finder.castView(view, R.id.toolbar_refresh_img, "field 'toobarRefresh'");
    view = finder.findRequiredView(source, R.id.share_btn, "field 'shareBtn'");
    target.shareBtn = finder.castView(view, R.id.share_btn, "field 'shareBtn'");
    view = finder.findRequiredView(source, R.id.title_bar_layout, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, R.id.title_bar_layout, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, R.id.bottom_edit_layout, "field 'bottomEditLayout'");
    target.bottomEditLayout = finder.castView(view, R.id.bottom_edit_layout, "field 'bottomEditLayout'");
    view = finder.findRequiredView(source, R.id.content_edt, "field 'bottomCotentEdit'");
    target.bottomCotentEdit = finder.castView(view, R.id.content_edt, "field 'bottomCotentEdit'");
    view = finder.findRequiredView(source, R.id.cancle_view, "field 'cancleView'");
    // cancleView is declared as a plain View, so it is assigned directly and needs no cast.
    target.cancleView = view;
    view = finder.findRequiredView(source, R.id.publish_tv, "field 'publishTv'");
    target.publishTv = finder.castView(view, R.id.publish_tv, "field 'publishTv'");
  }

  /**
   * Every field assigned in bind is nulled here. A field added to bind also needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.rootLayout = null;
    target.mWebView = null;
    target.mErrorLayout = null;
    target.toolbarLeftImg = null;
    target.toolbarTitleTv = null;
    target.toolbarRightImg = null;
    target.toolbarRightTv = null;
    target.toobarRefresh = null;
    target.shareBtn = null;
    target.coordinatorLayout = null;
    target.bottomEditLayout = null;
    target.bottomCotentEdit = null;
    target.cancleView = null;
    target.publishTv = null;
  }
}
