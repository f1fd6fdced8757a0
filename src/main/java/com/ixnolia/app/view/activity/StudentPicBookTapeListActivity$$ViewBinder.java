/*
 * Looks up seven views of the activity's layout by resource ID, casts each one to its declared
 * widget type and stores it in the matching field of the target activity. unbind nulls the same
 * seven fields. bind must run before the activity touches any of these fields. The description
 * string passed with each lookup names the field in the error ButterKnife reports when a required
 * view is missing or has the wrong type.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class StudentPicBookTapeListActivity$$ViewBinder<T extends StudentPicBookTapeListActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarLeftImg = (ImageView) finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarTitleTv = (TextView) finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightImg = (ImageView) finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        target.toolbarRightTv = (TextView) finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
        target.mErrorLayout = (EmptyLayout) finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
        target.mRecyclerView = (XRecyclerView) finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
        // The rlayout view goes into a field named dragFrameLayout but is cast to RelativeLayout,
        // so the layout must declare a RelativeLayout, or a subclass of it, under this ID.
        view = finder.findRequiredView(source, R.id.rlayout, "field 'dragFrameLayout'");
        target.dragFrameLayout = (RelativeLayout) finder.castView(view, R.id.rlayout, "field 'dragFrameLayout'");
    }

    /**
     * After unbind the activity no longer holds its views, and any code that reads these fields
     * sees null.
     */
    @Override public void unbind(T target) {
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.mErrorLayout = null;
        target.mRecyclerView = null;
        target.dragFrameLayout = null;
    }
}
