/*
 * Copies the settings screen's views into a SettingActivity and later clears them. bind looks up
 * nineteen views by resource id in the given source, casts each one to its widget type and stores
 * it in the activity field for that id. unbind sets the same nineteen fields back to null. Because
 * the fields are assigned directly, they must stay non-private in this package. A field or id
 * renamed in SettingActivity must be renamed here too.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class SettingActivity$$ViewBinder<T extends com.ixnolia.app.view.activity.SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs a lookup and then a cast for each field in turn, reusing the local view variable. The
   * quoted text names the field in the error ButterKnife raises when a required id is missing from
   * the layout or the view has another type. The first such error stops the binding, so the fields
   * after it stay unset.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    // castView only narrows the found View to ImageView. The description string is repeated so
    // that a type mismatch reports the same field name as a missing view.
    target.toolbarLeftImg = (ImageView) finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = (TextView) finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    target.toolbarRightImg = (ImageView) finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
    target.toolbarRightTv = (TextView) finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
    view = finder.findRequiredView(source, R.id.toolbar_refresh_img, "field 'toolbarRefreshImg'");
    target.toolbarRefreshImg = (ImageView) finder.castView(view, R.id.toolbar_refresh_img, "field 'toolbarRefreshImg'");
    view = finder.findRequiredView(source, R.id.my_teacher_tv, "field 'myTeacherTv'");
    target.myTeacherTv = (TextView) finder.castView(view, R.id.my_teacher_tv, "field 'myTeacherTv'");
    view = finder.findRequiredView(source, R.id.my_teacher_rlayout, "field 'myTeacherRlayout'");
    target.myTeacherRlayout = (RelativeLayout) finder.castView(view, R.id.my_teacher_rlayout, "field 'myTeacherRlayout'");
    view = finder.findRequiredView(source, R.id.phone_tv, "field 'phoneTv'");
    target.phoneTv = (TextView) finder.castView(view, R.id.phone_tv, "field 'phoneTv'");
    // The id and field stems differ here, as they do for quit_rl and privite_protocol_rlayout
    // below (versionRecordLayout, quitRLayout, piviteLayout). When editing, match entries by id,
    // not by name.
    view = finder.findRequiredView(source, R.id.version_record_rlayout, "field 'versionRecordLayout'");
    target.versionRecordLayout = (RelativeLayout) finder.castView(view, R.id.version_record_rlayout, "field 'versionRecordLayout'");
    view = finder.findRequiredView(source, R.id.class_update_tv, "field 'classUpdateTv'");
    target.classUpdateTv = (TextView) finder.castView(view, R.id.class_update_tv, "field 'classUpdateTv'");
    view = finder.findRequiredView(source, R.id.clear_cache_relayout, "field 'clearCacheRelayout'");
    target.clearCacheRelayout = (RelativeLayout) finder.castView(view, R.id.clear_cache_relayout, "field 'clearCacheRelayout'");
    view = finder.findRequiredView(source, R.id.clear_cache_tv, "field 'clearCacheTv'");
    target.clearCacheTv = (TextView) finder.castView(view, R.id.clear_cache_tv, "field 'clearCacheTv'");
    // cacheSizeTv is the view that SettingActivity writes the computed storage size into.
    view = finder.findRequiredView(source, R.id.cache_size_tv, "field 'cacheSizeTv'");
    target.cacheSizeTv = (TextView) finder.castView(view, R.id.cache_size_tv, "field 'cacheSizeTv'");
    view = finder.findRequiredView(source, R.id.phone_number_tv, "field 'phoneNumberTv'");
    target.phoneNumberTv = (TextView) finder.castView(view, R.id.phone_number_tv, "field 'phoneNumberTv'");
    view = finder.findRequiredView(source, R.id.phone_number_rlayout, "field 'phoneNumberRlayout'");
    target.phoneNumberRlayout = (RelativeLayout) finder.castView(view, R.id.phone_number_rlayout, "field 'phoneNumberRlayout'");
    view = finder.findRequiredView(source, R.id.quit_rl, "field 'quitRLayout'");
    target.quitRLayout = (RelativeLayout) finder.castView(view, R.id.quit_rl, "field 'quitRLayout'");
    view = finder.findRequiredView(source, R.id.quit_tv, "field 'quitTv'");
    target.quitTv = (TextView) finder.castView(view, R.id.quit_tv, "field 'quitTv'");
    view = finder.findRequiredView(source, R.id.privite_protocol_rlayout, "field 'piviteLayout'");
    target.piviteLayout = (RelativeLayout) finder.castView(view, R.id.privite_protocol_rlayout, "field 'piviteLayout'");
    view = finder.findRequiredView(source, R.id.privite_protocol_tv, "field 'priviteTv'");
    target.priviteTv = (TextView) finder.castView(view, R.id.privite_protocol_tv, "field 'priviteTv'");
  }

  /**
   * Drops every reference that bind stored, covering the same field set, so the activity no longer
   * holds the views after unbinding. It does not touch the click listeners that SettingActivity
   * attached.
   */
  @Override
  public void unbind(T target) {
    target.toolbarLeftImg = null;
    target.toolbarTitleTv = null;
    target.toolbarRightImg = null;
    target.toolbarRightTv = null;
    target.toolbarRefreshImg = null;
    target.myTeacherTv = null;
    target.myTeacherRlayout = null;
    target.phoneTv = null;
    target.versionRecordLayout = null;
    target.classUpdateTv = null;
    target.clearCacheRelayout = null;
    target.clearCacheTv = null;
    target.cacheSizeTv = null;
    target.phoneNumberTv = null;
    target.phoneNumberRlayout = null;
    target.quitRLayout = null;
    target.quitTv = null;
    target.piviteLayout = null;
    target.priviteTv = null;
  }
}
