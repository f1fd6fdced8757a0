/*
 * Looks up each widget of the reset-password screen by its resource id and stores it in the
 * matching field of a ResetPassWordActivity, then clears those same fields on unbind.
 * ButterKnife.bind on the activity finds this class by its name and calls bind, so binding must
 * happen before any code touches the fields. The fields set in bind and cleared in unbind must
 * stay in step, sixteen in each.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

/**
 * Generic over subclasses of the activity, so the same binder also fills the fields those
 * subclasses inherit. The fields must not be private, because they are assigned directly here.
 */
public class ResetPassWordActivity$$ViewBinder<T extends ResetPassWordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each widget is fetched in two steps. findRequiredView looks the id up in source, and castView
   * converts the result to the field's declared type. The quoted text names the field in the error
   * raised when the id is missing or the view has another type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups are independent of one another, so their order does not matter. The shared local
    // view only carries one result into the cast that follows it.
    view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    view = finder.findRequiredView(source, R.id.old_pwd_edit, "field 'oldPwdEdit'");
    target.oldPwdEdit = finder.castView(view, R.id.old_pwd_edit, "field 'oldPwdEdit'");
    view = finder.findRequiredView(source, R.id.old_pwd_clear_img, "field 'oldPwdClearImg'");
    target.oldPwdClearImg = finder.castView(view, R.id.old_pwd_clear_img, "field 'oldPwdClearImg'");
    view = finder.findRequiredView(source, R.id.old_pwd_plaintext_layout, "field 'oldPwdPlaintextLayout'");
    target.oldPwdPlaintextLayout = finder.castView(view, R.id.old_pwd_plaintext_layout, "field 'oldPwdPlaintextLayout'");
    view = finder.findRequiredView(source, R.id.old_pwd_plaintext_btn, "field 'oldPwdPlaintextBtn'");
    target.oldPwdPlaintextBtn = finder.castView(view, R.id.old_pwd_plaintext_btn, "field 'oldPwdPlaintextBtn'");
    view = finder.findRequiredView(source, R.id.new_pwd_edit, "field 'newPwdEdit'");
    target.newPwdEdit = finder.castView(view, R.id.new_pwd_edit, "field 'newPwdEdit'");
    view = finder.findRequiredView(source, R.id.new_pwd_clear_img, "field 'newPwdClearImg'");
    target.newPwdClearImg = finder.castView(view, R.id.new_pwd_clear_img, "field 'newPwdClearImg'");
    view = finder.findRequiredView(source, R.id.new_pwd_plaintext_layout, "field 'newPwdPlaintextLayout'");
    target.newPwdPlaintextLayout = finder.castView(view, R.id.new_pwd_plaintext_layout, "field 'newPwdPlaintextLayout'");
    view = finder.findRequiredView(source, R.id.new_pwd_plaintext_btn, "field 'newPwdPlaintextBtn'");
    target.newPwdPlaintextBtn = finder.castView(view, R.id.new_pwd_plaintext_btn, "field 'newPwdPlaintextBtn'");
    view = finder.findRequiredView(source, R.id.confirm_pwd_edit, "field 'confirmPwdEdit'");
    target.confirmPwdEdit = finder.castView(view, R.id.confirm_pwd_edit, "field 'confirmPwdEdit'");
    view = finder.findRequiredView(source, R.id.confirm_pwd_clear_img, "field 'confirmPwdClearImg'");
    target.confirmPwdClearImg = finder.castView(view, R.id.confirm_pwd_clear_img, "field 'confirmPwdClearImg'");
    view = finder.findRequiredView(source, R.id.confirm_pwd_plaintext_layout, "field 'confirmPwdPlaintextLayout'");
    target.confirmPwdPlaintextLayout = finder.castView(view, R.id.confirm_pwd_plaintext_layout, "field 'confirmPwdPlaintextLayout'");
    view = finder.findRequiredView(source, R.id.confirm_pwd_plaintext_btn, "field 'confirmPwdPlaintextBtn'");
    target.confirmPwdPlaintextBtn = finder.castView(view, R.id.confirm_pwd_plaintext_btn, "field 'confirmPwdPlaintextBtn'");
    // okBtn is declared as a TextView, so the view with this id may be any TextView subclass, such
    // as a Button.
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn'");
    target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
  }

  /**
   * Drops every reference set in bind, so the activity no longer holds its views after teardown.
   * Any field added to bind needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.toolbarLeftImg = null;
    target.toolbarTitleTv = null;
    target.toolbarRightImg = null;
    target.oldPwdEdit = null;
    target.oldPwdClearImg = null;
    target.oldPwdPlaintextLayout = null;
    target.oldPwdPlaintextBtn = null;
    target.newPwdEdit = null;
    target.newPwdClearImg = null;
    target.newPwdPlaintextLayout = null;
    target.newPwdPlaintextBtn = null;
    target.confirmPwdEdit = null;
    target.confirmPwdClearImg = null;
    target.confirmPwdPlaintextLayout = null;
    target.confirmPwdPlaintextBtn = null;
    target.okBtn = null;
  }
}
