/*
 * Holds the parts that every comment row shares. The constructor looks up the header, text, reply
 * and action views. It creates one CommentPopupWindow per holder, then shows or hides the image,
 * video and voice areas by viewType. Visibility is set once, when the holder is built, not on each
 * bind, so a holder suits only the content type it was created with. Subclasses pass their type
 * code and keep the view for their own area.
 */
package com.ixnolia.app.weeklycomment.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.weeklycomment.widgets.CommentListView;
import com.ixnolia.app.weeklycomment.widgets.CommentPopupWindow;

/**
 * 评论项（adapter_circle_item）的公共部分。viewType 是内容类型：1 视频、2 语音、4 图片、9 文字；
 * 各子类只显示自己类型的那部分，其余隐藏。
 */
public abstract class CommentViewHolder extends RecyclerView.ViewHolder {

    public int viewType;

    public TextView headTv;
    public TextView nameTv;
    public TextView timeTv;
    public TextView contentTv;
    public TextView sourceTv;
    /** 私信按钮 */
    public View messageView;
    /** 操作按钮，弹出 popupWindow */
    public View operateBtn;
    public CommentPopupWindow popupWindow;

    /** 回复区和其中的回复列表 */
    public View replyContainer;
    public CommentListView commentList;
    public View replyDivider;

    public CommentViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        headTv = (TextView) itemView.findViewById(R.id.head_tv);
        nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        timeTv = (TextView) itemView.findViewById(R.id.timeTv);
        contentTv = (TextView) itemView.findViewById(R.id.content_tv);
        sourceTv = (TextView) itemView.findViewById(R.id.from_source_tv);
        messageView = itemView.findViewById(R.id.explain_tv);
        operateBtn = itemView.findViewById(R.id.btn_replay_comment);
        replyContainer = itemView.findViewById(R.id.replay_num_layout);
        commentList = (CommentListView) itemView.findViewById(R.id.list_layout);
        replyDivider = itemView.findViewById(R.id.homework_reply_divide_line);
        // The popup is created here, once per holder, and is not rebuilt on each bind.
        popupWindow = new CommentPopupWindow(itemView.getContext());

        // Type 9 (text) matches none of these tests, so all three media areas are hidden.
        itemView.findViewById(R.id.multiImagView).setVisibility(viewType == 4 ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.videoView).setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.voice_layout).setVisibility(viewType == 2 ? View.VISIBLE : View.GONE);
    }
}
