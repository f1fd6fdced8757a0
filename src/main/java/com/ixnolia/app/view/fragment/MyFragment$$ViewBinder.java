/*
 * Binds each view of a MyFragment layout to the matching field of that fragment, and clears those
 * fields again. bind looks up every id in the given source through the ButterKnife Finder and
 * stores the view in the target, casting it to the field's type where needed. unbind sets the same
 * fields to null. It writes the fields directly, so they must stay visible to this class in the
 * same package.
 */
package com.ixnolia.app.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

/**
 * Typed to any MyFragment subtype, so the same binder serves subclasses that reuse these fields.
 */
public class MyFragment$$ViewBinder<T extends MyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup; each value is only kept until the next
    // assignment to the target.
    View view;
    view = finder.findRequiredView(source, R.id.imv_photo, "field 'imvPhoto'");
    target.imvPhoto = finder.castView(view, R.id.imv_photo, "field 'imvPhoto'");
    view = finder.findRequiredView(source, R.id.username_tv, "field 'usernameTv'");
    target.usernameTv = finder.castView(view, R.id.username_tv, "field 'usernameTv'");
    view = finder.findRequiredView(source, R.id.shcool_address_level_tv, "field 'shcoolAddressTv'");
    target.shcoolAddressTv = finder.castView(view, R.id.shcool_address_level_tv, "field 'shcoolAddressTv'");
    view = finder.findRequiredView(source, R.id.rlayout_my, "field 'rlayoutMy'");
    target.rlayoutMy = finder.castView(view, R.id.rlayout_my, "field 'rlayoutMy'");
    view = finder.findRequiredView(source, R.id.my_address_rlayout, "field 'addressListLayout'");
    target.addressListLayout = finder.castView(view, R.id.my_address_rlayout, "field 'addressListLayout'");
    view = finder.findRequiredView(source, R.id.class_update_rlayout, "field 'classUpdateRlayout'");
    target.classUpdateRlayout = finder.castView(view, R.id.class_update_rlayout, "field 'classUpdateRlayout'");
    view = finder.findRequiredView(source, R.id.class_update_tv, "field 'classUpdateTv'");
    target.classUpdateTv = finder.castView(view, R.id.class_update_tv, "field 'classUpdateTv'");
    view = finder.findRequiredView(source, R.id.my_mall_rlayout, "field 'myPointcityRlayout'");
    target.myPointcityRlayout = finder.castView(view, R.id.my_mall_rlayout, "field 'myPointcityRlayout'");
    view = finder.findRequiredView(source, R.id.my_setting_rlayout, "field 'settingLayout'");
    target.settingLayout = finder.castView(view, R.id.my_setting_rlayout, "field 'settingLayout'");
    view = finder.findRequiredView(source, R.id.my_PDF_rlayout, "field 'myPDFRLayout'");
    target.myPDFRLayout = finder.castView(view, R.id.my_PDF_rlayout, "field 'myPDFRLayout'");
    view = finder.findRequiredView(source, R.id.my_class_rlayout, "field 'classLayout'");
    target.classLayout = finder.castView(view, R.id.my_class_rlayout, "field 'classLayout'");
    view = finder.findRequiredView(source, R.id.my_PDF_tv, "field 'myPDFTv'");
    target.myPDFTv = finder.castView(view, R.id.my_PDF_tv, "field 'myPDFTv'");
    view = finder.findRequiredView(source, R.id.my_address_tv, "field 'myAddressTv'");
    target.myAddressTv = finder.castView(view, R.id.my_address_tv, "field 'myAddressTv'");
    view = finder.findRequiredView(source, R.id.my_class_tv, "field 'myClassTv'");
    target.myClassTv = finder.castView(view, R.id.my_class_tv, "field 'myClassTv'");
    view = finder.findRequiredView(source, R.id.my_mall_tv, "field 'myMallTv'");
    target.myMallTv = finder.castView(view, R.id.my_mall_tv, "field 'myMallTv'");
    view = finder.findRequiredView(source, R.id.my_setting_tv, "field 'mySettingTv'");
    target.mySettingTv = finder.castView(view, R.id.my_setting_tv, "field 'mySettingTv'");
    view = finder.findRequiredView(source, R.id.FAQ_rlayout, "field 'FQALayout'");
    target.FQALayout = finder.castView(view, R.id.FAQ_rlayout, "field 'FQALayout'");
    view = finder.findRequiredView(source, R.id.FAQ_tv, "field 'FQATv'");
    target.FQATv = finder.castView(view, R.id.FAQ_tv, "field 'FQATv'");
    view = finder.findRequiredView(source, R.id.class_attendance_rlayout, "field 'classAttendanceRlayout'");
    target.classAttendanceRlayout = finder.castView(view, R.id.class_attendance_rlayout, "field 'classAttendanceRlayout'");
    view = finder.findRequiredView(source, R.id.class_attendance_tv, "field 'classAttendanceTv'");
    target.classAttendanceTv = finder.castView(view, R.id.class_attendance_tv, "field 'classAttendanceTv'");
    // The two divider fields are declared as plain View, so the found view is stored without a
    // castView step.
    view = finder.findRequiredView(source, R.id.class_attendance_divide_view, "field 'classAttendanceDivideView'");
    target.classAttendanceDivideView = view;
    view = finder.findRequiredView(source, R.id.order_manage_rlayout, "field 'ordeManageRlayout'");
    target.ordeManageRlayout = finder.castView(view, R.id.order_manage_rlayout, "field 'ordeManageRlayout'");
    view = finder.findRequiredView(source, R.id.order_manage_tv, "field 'orderManageTv'");
    target.orderManageTv = finder.castView(view, R.id.order_manage_tv, "field 'orderManageTv'");
    view = finder.findRequiredView(source, R.id.order_manage_divide_view, "field 'orderManageDivideView'");
    target.orderManageDivideView = view;
    // rootLayout is the NestedScrollView field, so the cast here checks that the layout's root id
    // really is that widget type.
    view = finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.rootLayout, "field 'rootLayout'");
  }

  /**
   * Drops every reference stored by bind, so the fragment no longer holds views from a layout it
   * has let go. The fields cleared here must match the fields set in bind one for one, or a stale
   * view would outlive its layout.
   */
  @Override
  public void unbind(T target) {
    // After this, any fragment code that reads these fields without a null check would throw.
    target.imvPhoto = null;
    target.usernameTv = null;
    target.shcoolAddressTv = null;
    target.rlayoutMy = null;
    target.addressListLayout = null;
    target.classUpdateRlayout = null;
    target.classUpdateTv = null;
    target.myPointcityRlayout = null;
    target.settingLayout = null;
    target.myPDFRLayout = null;
    target.classLayout = null;
    target.myPDFTv = null;
    target.myAddressTv = null;
    target.myClassTv = null;
    target.myMallTv = null;
    target.mySettingTv = null;
    target.FQALayout = null;
    target.FQATv = null;
    target.classAttendanceRlayout = null;
    target.classAttendanceTv = null;
    target.classAttendanceDivideView = null;
    target.ordeManageRlayout = null;
    target.orderManageTv = null;
    target.orderManageDivideView = null;
    target.rootLayout = null;
  }
}
