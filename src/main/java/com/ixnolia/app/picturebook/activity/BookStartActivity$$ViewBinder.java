/*
 * Butter Knife binder for BookStartActivity: bind fills the activity's eight view fields from the
 * inflated layout, and unbind sets them back to null so the activity no longer holds those views.
 * The activity calls ButterKnife.bind(this) in onCreate, which reaches bind, and it does so before
 * any of these fields is used.
 */
package com.ixnolia.app.picturebook.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.widget.DownProgressView;
import com.ixnolia.app.widget.OvalImageView;

public class BookStartActivity$$ViewBinder<T extends com.ixnolia.app.picturebook.activity.BookStartActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView looks the id up in source and fails with the quoted field
   * name if the view is absent. castView then casts the view to the field's type, again naming the
   * field if the type does not match.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.picture_book_bg, "field 'pictureBookBg'");
    target.pictureBookBg = finder.<ImageView>castView(view, R.id.picture_book_bg, "field 'pictureBookBg'");
    view = finder.findRequiredView(source, R.id.picture_book_icon, "field 'pictureBookIcon'");
    target.pictureBookIcon = finder.<OvalImageView>castView(view, R.id.picture_book_icon, "field 'pictureBookIcon'");
    view = finder.findRequiredView(source, R.id.picture_book_play_icon, "field 'pictureBookPlayIcon'");
    target.pictureBookPlayIcon = finder.<ImageView>castView(view, R.id.picture_book_play_icon, "field 'pictureBookPlayIcon'");
    view = finder.findRequiredView(source, R.id.down_loading_view, "field 'downLoadingView'");
    target.downLoadingView = finder.<DownProgressView>castView(view, R.id.down_loading_view, "field 'downLoadingView'");
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = finder.<ImageView>castView(view, R.id.back_btn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.picture_book_collect_btn, "field 'pictureBookCollectBtn'");
    target.pictureBookCollectBtn = finder.<ImageView>castView(view, R.id.picture_book_collect_btn, "field 'pictureBookCollectBtn'");
    view = finder.findRequiredView(source, R.id.picture_book_share_btn, "field 'pictureBookShareBtn'");
    target.pictureBookShareBtn = finder.<ImageView>castView(view, R.id.picture_book_share_btn, "field 'pictureBookShareBtn'");
    view = finder.findRequiredView(source, R.id.picture_book_name_tv, "field 'pictureBookNameTv'");
    target.pictureBookNameTv = finder.<TextView>castView(view, R.id.picture_book_name_tv, "field 'pictureBookNameTv'");
  }

  /**
   * Sets every field that bind filled back to null, in the same order; no other field of the
   * activity is touched.
   */
  @Override
  public void unbind(T target) {
    target.pictureBookBg = null;
    target.pictureBookIcon = null;
    target.pictureBookPlayIcon = null;
    target.downLoadingView = null;
    target.backBtn = null;
    target.pictureBookCollectBtn = null;
    target.pictureBookShareBtn = null;
    target.pictureBookNameTv = null;
  }
}
