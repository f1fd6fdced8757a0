/*
 * Copies five views from the inflated layout into LoginActivity's fields, and later clears them
 * again. bind runs once the content view exists, and unbind drops the references so the activity
 * no longer holds the views.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class LoginActivity$$ViewBinder<T extends com.ixnolia.app.view.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout that lacks one of these ids makes bind fail instead of
    // leaving the field null. castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.phoneNum_edit, "field 'phoneNumEdit'");
    target.phoneNumEdit = finder.castView(view, R.id.phoneNum_edit, "field 'phoneNumEdit'");
    view = finder.findRequiredView(source, R.id.pwd_et, "field 'pwdEt'");
    target.pwdEt = finder.castView(view, R.id.pwd_et, "field 'pwdEt'");
    view = finder.findRequiredView(source, R.id.login_tv, "field 'loginTv'");
    target.loginTv = finder.castView(view, R.id.login_tv, "field 'loginTv'");
    view = finder.findRequiredView(source, R.id.phone_clear_img, "field 'phoneClearImg'");
    target.phoneClearImg = finder.castView(view, R.id.phone_clear_img, "field 'phoneClearImg'");
    view = finder.findRequiredView(source, R.id.pw_clear_img, "field 'pwClearImg'");
    target.pwClearImg = finder.castView(view, R.id.pw_clear_img, "field 'pwClearImg'");
  }

  @Override
  public void unbind(T target) {
    // Every field that bind set is reset to null here; the order does not matter.
    target.phoneNumEdit = null;
    target.pwdEt = null;
    target.loginTv = null;
    target.phoneClearImg = null;
    target.pwClearImg = null;
  }
}
