/*
 * Fills the nine view fields of WordDetailActivity from views found by resource id in a given
 * source, and clears them again on unbind. ButterKnife.bind(this) in the activity's onCreate calls
 * bind after the layout is set. Each field goes through a required lookup and then a cast to the
 * field's declared type, so a missing or mistyped view is reported with the quoted field
 * description.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class WordDetailActivity$$ViewBinder<T extends WordDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The Finder decides how source is searched. For each field the view is found first and then
   * cast, and the same id and description are passed to both calls so any error names the right
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.word_back_img, "field 'wordBackImg'");
    target.wordBackImg = finder.castView(view, R.id.word_back_img, "field 'wordBackImg'");
    view = finder.findRequiredView(source, R.id.word_title, "field 'wordTitle'");
    target.wordTitle = finder.castView(view, R.id.word_title, "field 'wordTitle'");
    view = finder.findRequiredView(source, R.id.Play, "field 'mPlayButton'");
    target.mPlayButton = finder.castView(view, R.id.Play, "field 'mPlayButton'");
    view = finder.findRequiredView(source, R.id.last_btn, "field 'lastBtn'");
    target.lastBtn = finder.castView(view, R.id.last_btn, "field 'lastBtn'");
    view = finder.findRequiredView(source, R.id.next_btn, "field 'nextBtn'");
    target.nextBtn = finder.castView(view, R.id.next_btn, "field 'nextBtn'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.rlayout, "field 'rlayout'");
    target.rlayout = finder.castView(view, R.id.rlayout, "field 'rlayout'");
    view = finder.findRequiredView(source, R.id.framelayout, "field 'framelayout'");
    target.framelayout = finder.castView(view, R.id.framelayout, "field 'framelayout'");
  }

  /**
   * Nulls exactly the fields that bind assigns, so the activity keeps no references to views from
   * the layout it was bound to.
   */
  @Override public void unbind(T target) {
    target.wordBackImg = null;
    target.wordTitle = null;
    target.mPlayButton = null;
    target.lastBtn = null;
    target.nextBtn = null;
    target.mViewPager = null;
    target.mErrorLayout = null;
    target.rlayout = null;
    target.framelayout = null;
  }
}
