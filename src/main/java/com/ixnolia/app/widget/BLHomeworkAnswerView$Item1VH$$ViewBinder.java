/*
 * Binds the seven views that the answer header holder needs from its inflated layout into the
 * holder's fields, and clears them again on unbind. ButterKnife runs bind from the holder's
 * constructor, so the fields are set before the adapter's onBindViewHolder reads them.
 */
package com.ixnolia.app.widget;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.ButterKnife;

import com.garvafen.basemoudle.widget.NoScrollViewPager;
import com.ixnolia.app.R;

public class BLHomeworkAnswerView$Item1VH$$ViewBinder<T extends BLHomeworkAnswerView.Item1VH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup is required: if the layout lacks this id, the call fails and the quoted field
    // text names the field in the error.
    view = finder.findRequiredView(source, R.id.svp_content, "field 'svpContent'");
    target.svpContent = (NoScrollViewPager) finder.castView(view, R.id.svp_content, "field 'svpContent'");
    view = finder.findRequiredView(source, R.id.tv_uncorrect, "field 'tvUnCorrect'");
    target.tvUnCorrect = (AppCompatTextView) finder.castView(view, R.id.tv_uncorrect, "field 'tvUnCorrect'");
    view = finder.findRequiredView(source, R.id.tv_corrected, "field 'tvCorrected'");
    target.tvCorrected = (AppCompatTextView) finder.castView(view, R.id.tv_corrected, "field 'tvCorrected'");
    view = finder.findRequiredView(source, R.id.tv_unsubmit, "field 'tvUnsubmit'");
    target.tvUnsubmit = (AppCompatTextView) finder.castView(view, R.id.tv_unsubmit, "field 'tvUnsubmit'");
    // The three underline fields are plain View, so the found view is stored as-is without a cast.
    view = finder.findRequiredView(source, R.id.view_uncorrect, "field 'viewUnCorrect'");
    target.viewUnCorrect = view;
    view = finder.findRequiredView(source, R.id.view_corrected, "field 'viewCorrected'");
    target.viewCorrected = view;
    view = finder.findRequiredView(source, R.id.view_unsubmit, "field 'viewUnsubmit'");
    target.viewUnsubmit = view;
  }

  /**
   * Nulls all seven fields so the holder stops referring to the views.
   */
  @Override public void unbind(T target) {
    target.svpContent = null;
    target.tvUnCorrect = null;
    target.tvCorrected = null;
    target.tvUnsubmit = null;
    target.viewUnCorrect = null;
    target.viewCorrected = null;
    target.viewUnsubmit = null;
  }
}
