package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class MyManualActivity$$ViewBinder<T extends MyManualActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the inflated layout. The quoted field
        // name goes into that error message.
        view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        // castView checks the found view against the field's declared type.
        target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        target.toolbarRightTv = finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        view = finder.findRequiredView(source, R.id.toolbar_refresh_img, "field 'toolbarRefreshImg'");
        target.toolbarRefreshImg = finder.castView(view, R.id.toolbar_refresh_img, "field 'toolbarRefreshImg'");
        view = finder.findRequiredView(source, R.id.english_trainingmanua_rlayout, "field 'eManuaRLayout'");
        target.eManuaRLayout = finder.castView(view, R.id.english_trainingmanua_rlayout, "field 'eManuaRLayout'");
        view = finder.findRequiredView(source, R.id.chinese_trainingmanua_rlayout, "field 'cManuaRLayout'");
        target.cManuaRLayout = finder.castView(view, R.id.chinese_trainingmanua_rlayout, "field 'cManuaRLayout'");
        view = finder.findRequiredView(source, R.id.my_trainingmanua_tv, "field 'myTrainingmanuaTv'");
        target.myTrainingmanuaTv = finder.castView(view, R.id.my_trainingmanua_tv, "field 'myTrainingmanuaTv'");
        view = finder.findRequiredView(source, R.id.my_PDF_tv, "field 'myPDFTv'");
        target.myPDFTv = finder.castView(view, R.id.my_PDF_tv, "field 'myPDFTv'");
    }

    /**
     * Clears every field that bind set, so the activity stops holding the views. A field added to
     * bind needs a line here too.
     */
    @Override
    public void unbind(T target) {
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.toolbarRefreshImg = null;
        target.eManuaRLayout = null;
        target.cManuaRLayout = null;
        target.myTrainingmanuaTv = null;
        target.myPDFTv = null;
    }
}
