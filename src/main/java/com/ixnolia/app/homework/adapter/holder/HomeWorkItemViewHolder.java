/*
 * Looks up every view of an answer row that all content types share, once at construction, so the
 * list adapters can fill them without repeated lookups. Most views are stored under two field
 * names that point at the same object, one name per list. The constructor then hides the title and
 * the three media bodies. A subclass calls this constructor with its content type and only
 * afterwards makes its own body visible, so the order of those two steps matters.
 */
package com.ixnolia.app.homework.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.homework.widgets.CommentListView;
import com.ixnolia.app.homework.widgets.CommentPopupWindow;

/**
 * The views of one answer row (adapter_homework_item) common to every content type. The two
 * homework lists name the same views differently (HomeWorkAdapter: nameTv, timeTv, contentTv,
 * deleteTv, replyTv, ...; AssignmentListAdapter: nameView, timeView, contentView, deleteButton,
 * commentButton, ...); each pair holds the same view. The row holds the bodies of all content
 * types; this base hides them, and each subclass shows its own.
 */
public abstract class HomeWorkItemViewHolder extends RecyclerView.ViewHolder {

    /** the content type this holder shows: 4 图片，1 视频，2 语音，9 文字 */
    public int itemType;
    /**
     * Set from the same argument as itemType, for callers that read this name.
     */
    public int viewType;

    public View itemLayout;
    public View headerLayout;
    public ImageView avatarIv;
    /**
     * Each alias pair below is assigned once here; assigning a new view to one field later does
     * not change its partner.
     */
    public ImageView avatarView;
    public View nameLayout;
    public View infoLayout;
    public TextView nameTv;
    public TextView nameView;
    public TextView timeTv;
    public TextView timeView;
    public TextView contentTv;
    public TextView contentView;
    public View classLayout;
    public TextView classTv;
    public TextView fromSourceTv;
    public TextView sourceView;
    public View bottomLayout;
    public TextView deleteTv;
    public TextView deleteButton;
    public TextView replyTv;
    public TextView commentButton;
    public View dividerLine;
    public View lineView;
    public View commentLayout;
    public View commentBody;
    public CommentListView commentListView;
    public View moreLayout;
    public View bottomDivider;
    public CommentPopupWindow popupWindow;
    public CommentPopupWindow commentPopup;

    public HomeWorkItemViewHolder(View v, int itemType) {
        super(v);
        this.itemType = itemType;
        this.viewType = itemType;

        itemLayout = v.findViewById(R.id.main_layout);
        headerLayout = v.findViewById(R.id.head_layout);
        avatarIv = (ImageView) v.findViewById(R.id.head_img);
        avatarView = avatarIv;
        nameLayout = v.findViewById(R.id.name_layout);
        infoLayout = nameLayout;
        nameTv = (TextView) v.findViewById(R.id.name_tv);
        nameView = nameTv;
        timeTv = (TextView) v.findViewById(R.id.timeTv);
        timeView = timeTv;
        contentTv = (TextView) v.findViewById(R.id.content_tv);
        contentView = contentTv;
        classLayout = v.findViewById(R.id.class_level_layout);
        classTv = (TextView) v.findViewById(R.id.class_list_tv);
        fromSourceTv = (TextView) v.findViewById(R.id.from_source_tv);
        sourceView = fromSourceTv;
        bottomLayout = v.findViewById(R.id.bottom_layout);
        deleteTv = (TextView) v.findViewById(R.id.delete_tv);
        deleteButton = deleteTv;
        replyTv = (TextView) v.findViewById(R.id.replay_tv);
        commentButton = replyTv;
        dividerLine = v.findViewById(R.id.homework_reply_divide_line);
        lineView = dividerLine;
        commentLayout = v.findViewById(R.id.replay_num_layout);
        commentBody = commentLayout;
        // The view is cast to CommentListView, so the row layout must declare list_layout as that
        // widget or construction throws ClassCastException.
        commentListView = (CommentListView) v.findViewById(R.id.list_layout);
        moreLayout = v.findViewById(R.id.more);
        bottomDivider = v.findViewById(R.id.bottom_divide_view);
        // Each holder builds its own comment popup from the row's context, so rows do not share
        // popups.
        popupWindow = new CommentPopupWindow(v.getContext());
        commentPopup = popupWindow;

        // These ids must exist in the row layout: findViewById returns null for a missing id, and
        // the chained setVisibility would then throw.
        v.findViewById(R.id.title_tv).setVisibility(View.GONE);
        v.findViewById(R.id.multiImagView).setVisibility(View.GONE);
        v.findViewById(R.id.videoView).setVisibility(View.GONE);
        v.findViewById(R.id.voice_layout).setVisibility(View.GONE);
    }
}
