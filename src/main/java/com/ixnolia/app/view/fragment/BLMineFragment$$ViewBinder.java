/*
 * Binds each view field of BLMineFragment to its widget in the layout and releases them again, as
 * a ButterKnife ViewBinder for that fragment. ButterKnife.bind reaches bind, which resolves each
 * resource id inside the given source view and stores the result in the matching package-visible
 * field of the target. unbind clears those same fields so the fragment no longer holds the view
 * hierarchy. The fragment's click listeners, text and visibility code all depend on bind having
 * run first.
 */
package com.ixnolia.app.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

/**
 * The type parameter lets the same binder fill any subclass of BLMineFragment, since it only
 * touches fields declared on that class.
 */
public class BLMineFragment$$ViewBinder<T extends BLMineFragment> implements ButterKnife.ViewBinder<T> {
	/**
	 * Runs one lookup and one store per field, in a fixed order, with no conditional branches. If
	 * any id is missing from the inflated layout, the bind stops at that field with an error, and
	 * fields later in the list stay unset.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails rather than returning null when the id is absent, and the quoted
		// field description is what appears in that error message. castView then checks the widget
		// against the field's declared type, so a layout change from AppCompatImageView to another
		// class shows up here and not later in the fragment.
		view = finder.findRequiredView(source, R.id.imv_photo, "field 'imvPhoto'");
		target.imvPhoto = (AppCompatImageView) finder.castView(view, R.id.imv_photo, "field 'imvPhoto'");
		view = finder.findRequiredView(source, R.id.username_tv, "field 'usernameTv'");
		target.usernameTv = (AppCompatTextView) finder.castView(view, R.id.username_tv, "field 'usernameTv'");
		view = finder.findRequiredView(source, R.id.shcool_address_level_tv, "field 'shcoolAddressTv'");
		target.shcoolAddressTv = (AppCompatTextView) finder.castView(view, R.id.shcool_address_level_tv, "field 'shcoolAddressTv'");
		view = finder.findRequiredView(source, R.id.rlayout_my, "field 'rlayoutMy'");
		target.rlayoutMy = (RelativeLayout) finder.castView(view, R.id.rlayout_my, "field 'rlayoutMy'");
		view = finder.findRequiredView(source, R.id.my_mall_rlayout, "field 'myPointcityRlayout'");
		target.myPointcityRlayout = (RelativeLayout) finder.castView(view, R.id.my_mall_rlayout, "field 'myPointcityRlayout'");
		view = finder.findRequiredView(source, R.id.my_mall_tv, "field 'myMallTv'");
		target.myMallTv = (AppCompatTextView) finder.castView(view, R.id.my_mall_tv, "field 'myMallTv'");
		view = finder.findRequiredView(source, R.id.class_attendance_divide_view, "field 'classAttendanceDivideView'");
		// Divider fields are declared as plain View, so the found view is stored without a cast.
		target.classAttendanceDivideView = view;
		view = finder.findRequiredView(source, R.id.view_divider_mall, "field 'mallDivideView'");
		target.mallDivideView = view;
		view = finder.findRequiredView(source, R.id.order_manage_rlayout, "field 'ordeManageRlayout'");
		target.ordeManageRlayout = (RelativeLayout) finder.castView(view, R.id.order_manage_rlayout, "field 'ordeManageRlayout'");
		view = finder.findRequiredView(source, R.id.order_manage_tv, "field 'orderManageTv'");
		target.orderManageTv = (AppCompatTextView) finder.castView(view, R.id.order_manage_tv, "field 'orderManageTv'");
		view = finder.findRequiredView(source, R.id.order_manage_divide_view, "field 'orderManageDivideView'");
		target.orderManageDivideView = view;
		// rootLayout must be a NestedScrollView in the layout, because the field has that type and
		// castView enforces it.
		view = finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
		target.rootLayout = (NestedScrollView) finder.castView(view, R.id.rootLayout, "field 'rootLayout'");
		view = finder.findRequiredView(source, R.id.my_teacher_tv, "field 'myTeacherTv'");
		target.myTeacherTv = (AppCompatTextView) finder.castView(view, R.id.my_teacher_tv, "field 'myTeacherTv'");
		view = finder.findRequiredView(source, R.id.my_teacher_rlayout, "field 'myTeacherRlayout'");
		target.myTeacherRlayout = (RelativeLayout) finder.castView(view, R.id.my_teacher_rlayout, "field 'myTeacherRlayout'");
		view = finder.findRequiredView(source, R.id.phone_tv, "field 'phoneTv'");
		target.phoneTv = (AppCompatTextView) finder.castView(view, R.id.phone_tv, "field 'phoneTv'");
		view = finder.findRequiredView(source, R.id.version_record_rlayout, "field 'versionRecordLayout'");
		target.versionRecordLayout = (RelativeLayout) finder.castView(view, R.id.version_record_rlayout, "field 'versionRecordLayout'");
		view = finder.findRequiredView(source, R.id.clear_cache_relayout, "field 'clearCacheRelayout'");
		target.clearCacheRelayout = (RelativeLayout) finder.castView(view, R.id.clear_cache_relayout, "field 'clearCacheRelayout'");
		view = finder.findRequiredView(source, R.id.clear_cache_tv, "field 'clearCacheTv'");
		target.clearCacheTv = (AppCompatTextView) finder.castView(view, R.id.clear_cache_tv, "field 'clearCacheTv'");
		view = finder.findRequiredView(source, R.id.cache_size_tv, "field 'cacheSizeTv'");
		target.cacheSizeTv = (AppCompatTextView) finder.castView(view, R.id.cache_size_tv, "field 'cacheSizeTv'");
		view = finder.findRequiredView(source, R.id.phone_number_tv, "field 'phoneNumberTv'");
		target.phoneNumberTv = (AppCompatTextView) finder.castView(view, R.id.phone_number_tv, "field 'phoneNumberTv'");
		view = finder.findRequiredView(source, R.id.phone_number_rlayout, "field 'phoneNumberRlayout'");
		target.phoneNumberRlayout = (RelativeLayout) finder.castView(view, R.id.phone_number_rlayout, "field 'phoneNumberRlayout'");
		view = finder.findRequiredView(source, R.id.quit_rl, "field 'quitRLayout'");
		target.quitRLayout = (RelativeLayout) finder.castView(view, R.id.quit_rl, "field 'quitRLayout'");
		view = finder.findRequiredView(source, R.id.quit_tv, "field 'quitTv'");
		target.quitTv = (AppCompatTextView) finder.castView(view, R.id.quit_tv, "field 'quitTv'");
		view = finder.findRequiredView(source, R.id.privite_protocol_rlayout, "field 'piviteLayout'");
		target.piviteLayout = (RelativeLayout) finder.castView(view, R.id.privite_protocol_rlayout, "field 'piviteLayout'");
		view = finder.findRequiredView(source, R.id.privite_protocol_tv, "field 'priviteTv'");
		target.priviteTv = (AppCompatTextView) finder.castView(view, R.id.privite_protocol_tv, "field 'priviteTv'");
		view = finder.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
		target.viewBottom = view;
	}

	/**
	 * Sets to null every field that bind assigns, one for one, so it stays correct only if both
	 * lists change together. It does not touch views or listeners, so any code that reads these
	 * fields after unbind must handle null, as refreshSchoolInfo does.
	 */
	@Override
	public void unbind(T target) {
		target.imvPhoto = null;
		target.usernameTv = null;
		target.shcoolAddressTv = null;
		target.rlayoutMy = null;
		target.myPointcityRlayout = null;
		target.myMallTv = null;
		target.classAttendanceDivideView = null;
		target.mallDivideView = null;
		target.ordeManageRlayout = null;
		target.orderManageTv = null;
		target.orderManageDivideView = null;
		target.rootLayout = null;
		target.myTeacherTv = null;
		target.myTeacherRlayout = null;
		target.phoneTv = null;
		target.versionRecordLayout = null;
		target.clearCacheRelayout = null;
		target.clearCacheTv = null;
		target.cacheSizeTv = null;
		target.phoneNumberTv = null;
		target.phoneNumberRlayout = null;
		target.quitRLayout = null;
		target.quitTv = null;
		target.piviteLayout = null;
		target.priviteTv = null;
		target.viewBottom = null;
	}
}
