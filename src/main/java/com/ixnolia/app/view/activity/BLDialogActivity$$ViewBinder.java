/*
 * Generated binder for BLDialogActivity that looks up its five views by id, where any missing id
 * makes findRequiredView fail with the quoted description. The update text and the close icon
 * share one click path into onDialogClick, and unbind clears all five fields.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;

/**
 * Implements the ViewBinder interface directly, so unlike the statistics binder there is no super
 * call for inherited views.
 */
public class BLDialogActivity$$ViewBinder<T extends BLDialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clt_dialog_hints, "field 'cltDialog'");
    target.cltDialog = finder.castView(view, R.id.clt_dialog_hints, "field 'cltDialog'");
    view = finder.findRequiredView(source, R.id.wv_update, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.wv_update, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onDialogClick'");
    target.tvUpdate = finder.castView(view, R.id.tv_update, "field 'tvUpdate'");
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onDialogClick,
    // which then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialogClick(v);
      }
    });
    // The close icon uses the same handler; onDialogClick tells the two apart by id.
    view = finder.findRequiredView(source, R.id.iv_update_close, "field 'ivUpdateClose' and method 'onDialogClick'");
    target.ivUpdateClose = finder.castView(view, R.id.iv_update_close, "field 'ivUpdateClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialogClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
  }

  @Override
  public void unbind(T target) {
    target.cltDialog = null;
    target.mWebView = null;
    target.tvUpdate = null;
    target.ivUpdateClose = null;
    target.mErrorLayout = null;
  }
}
