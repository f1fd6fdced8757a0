/*
 * Binds BLBaseActivity's eleven shared title-bar view fields to views found in the source when
 * ButterKnife binds an instance, and nulls them on unbind. Every view is looked up with
 * findRequiredView, so each ID must exist in the bound layout, or binding fails with the quoted
 * description. The left toolbar image also gets a click listener that forwards to the activity's
 * onclick method, as its @OnClick annotation requests.
 */
package com.ixnolia.app.view.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnolia.app.R;

public class BLBaseActivity$$ViewBinder<T extends BLBaseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted descriptions only feed the failure message; the lookup itself uses the ID
        // alone.
        view = finder.findRequiredView(source, R.id.title_bar_layout, "field 'titleBarLayout'");
        target.titleBarLayout = finder.castView(view, R.id.title_bar_layout, "field 'titleBarLayout'");
        view = finder.findRequiredView(source, R.id.toolbar_left_tv, "field 'toolbarLeftTv'");
        target.toolbarLeftTv = finder.castView(view, R.id.toolbar_left_tv, "field 'toolbarLeftTv'");
        view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg' and method 'onclick'");
        target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // on the back image reaches onclick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        target.toolbarRightTv = finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.select_listview_layout, "field 'selectListviewLayout'");
        target.selectListviewLayout = finder.castView(view, R.id.select_listview_layout, "field 'selectListviewLayout'");
        view = finder.findRequiredView(source, R.id.class_level_img, "field 'classLevelImg'");
        target.classLevelImg = finder.castView(view, R.id.class_level_img, "field 'classLevelImg'");
        view = finder.findRequiredView(source, R.id.class_level_tv, "field 'classLevelTv'");
        target.classLevelTv = finder.castView(view, R.id.class_level_tv, "field 'classLevelTv'");
        view = finder.findRequiredView(source, R.id.view_divider_title, "field 'viewDividerTitle'");
        // No cast is needed here, because the field is declared as a plain View.
        target.viewDividerTitle = view;
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listener set in bind stays on the view.
        target.titleBarLayout = null;
        target.toolbarLeftTv = null;
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.toolbar = null;
        target.selectListviewLayout = null;
        target.classLevelImg = null;
        target.classLevelTv = null;
        target.viewDividerTitle = null;
    }
}
