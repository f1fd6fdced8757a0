/*
 * Binds the publish-homework screen's views into the activity's fields and releases them again.
 * bind looks up each id through the Finder as a required view, casts it to the field's declared
 * type and assigns it. unbind sets the same eighteen fields back to null. The two methods must be
 * kept in step: a field added to one and not the other is either never filled or never released.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Typed on T extends PublishHomeWorkActivity so a subclass can be bound through the same binder.
 * It assigns the activity's package-private fields directly, which only works from inside the same
 * package.
 */
public class PublishHomeWorkActivity$$ViewBinder<T extends PublishHomeWorkActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is fetched with findRequiredView, so a layout that lacks any of these ids makes
     * binding fail at this point, with the quoted field label in the error text. castView fails in
     * the same way when the view's real class does not match the field type. The single local view
     * is reused for every lookup.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar_left_tv, "field 'toolbarLeftTv'");
        target.toolbarLeftTv = (TextView) finder.castView(view, R.id.toolbar_left_tv, "field 'toolbarLeftTv'");
        view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarLeftImg = (ImageView) finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarTitleTv = (TextView) finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightImg = (ImageView) finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        target.toolbarRightTv = (TextView) finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.et_publish_homework_content, "field 'publishHomeworkContent'");
        target.publishHomeworkContent = (EditText) finder.castView(view, R.id.et_publish_homework_content, "field 'publishHomeworkContent'");
        // The id iv_homework_voice is cast to RelativeLayout, so the layout must declare that id
        // on a RelativeLayout or a subclass of it; an ImageView there would make castView fail.
        view = finder.findRequiredView(source, R.id.iv_homework_voice, "field 'voiceBtnLayout'");
        target.voiceBtnLayout = (RelativeLayout) finder.castView(view, R.id.iv_homework_voice, "field 'voiceBtnLayout'");
        // Three ids map to XRecyclerView fields: the image grid, the video grid and the voice
        // list, each configured by the activity after binding.
        view = finder.findRequiredView(source, R.id.rcv_assign_homework_pic_video, "field 'mRecyclerViewGrideView'");
        target.mRecyclerViewGrideView = (XRecyclerView) finder.castView(view, R.id.rcv_assign_homework_pic_video, "field 'mRecyclerViewGrideView'");
        view = finder.findRequiredView(source, R.id.video_gridview, "field 'videoGridview'");
        target.videoGridview = (XRecyclerView) finder.castView(view, R.id.video_gridview, "field 'videoGridview'");
        view = finder.findRequiredView(source, R.id.voice_btn_tv, "field 'voiceBtnTv'");
        target.voiceBtnTv = (TextView) finder.castView(view, R.id.voice_btn_tv, "field 'voiceBtnTv'");
        view = finder.findRequiredView(source, R.id.rcv_assign_homework_audio, "field 'mRecyclerViewVoice'");
        target.mRecyclerViewVoice = (XRecyclerView) finder.castView(view, R.id.rcv_assign_homework_audio, "field 'mRecyclerViewVoice'");
        view = finder.findRequiredView(source, R.id.select_class_layout, "field 'selectClassLayout'");
        target.selectClassLayout = (RelativeLayout) finder.castView(view, R.id.select_class_layout, "field 'selectClassLayout'");
        view = finder.findRequiredView(source, R.id.right_arrow_img, "field 'rightArrowImg'");
        target.rightArrowImg = (ImageView) finder.castView(view, R.id.right_arrow_img, "field 'rightArrowImg'");
        view = finder.findRequiredView(source, R.id.tv_show_classroom, "field 'classNameTv'");
        target.classNameTv = (TextView) finder.castView(view, R.id.tv_show_classroom, "field 'classNameTv'");
        view = finder.findRequiredView(source, R.id.modify_tv, "field 'modifyTv'");
        target.modifyTv = (TextView) finder.castView(view, R.id.modify_tv, "field 'modifyTv'");
        view = finder.findRequiredView(source, R.id.send_to_tv, "field 'sendToTv'");
        target.sendToTv = (TextView) finder.castView(view, R.id.send_to_tv, "field 'sendToTv'");
        view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
        target.mErrorLayout = (EmptyLayout) finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    }

    /**
     * Drops every view reference taken in bind so the activity no longer holds its view tree.
     * After this call, any of these fields read by the activity is null.
     */
    @Override public void unbind(T target) {
        target.toolbarLeftTv = null;
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.toolbar = null;
        target.publishHomeworkContent = null;
        target.voiceBtnLayout = null;
        target.mRecyclerViewGrideView = null;
        target.videoGridview = null;
        target.voiceBtnTv = null;
        target.mRecyclerViewVoice = null;
        target.selectClassLayout = null;
        target.rightArrowImg = null;
        target.classNameTv = null;
        target.modifyTv = null;
        target.sendToTv = null;
        target.mErrorLayout = null;
    }
}
