/*
 * A dialog listing the actions allowed on one reply, built once in the constructor: copy for
 * replies of type 9, delete for the current user's own reply, and cancel, in that order. Copy puts
 * the reply text on the clipboard. Delete hands the comment position and the reply id to the
 * presenter.
 */
package com.ixnolia.app.weeklycomment.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.weeklycomment.bean.Comment2;
import com.ixnolia.app.weeklycomment.mvp.presenter.WeeklyCommentPresenter;
import com.ixnolia.app.weeklycomment.util.CommentHelper;

/**
 * 一条回复的操作：文字回复可复制；自己的回复可删除（交给 presenter.deleteComment）。
 */
public class ReplyDialog extends Dialog {

    private WeeklyCommentPresenter presenter;
    private Comment2.CommentItemDetail detail;
    private int commentPosition;

    public ReplyDialog(Activity activity, WeeklyCommentPresenter presenter, Comment2.CommentItemDetail detail, int commentPosition) {
        super(activity, R.style.dialog_common);
        this.presenter = presenter;
        this.detail = detail;
        this.commentPosition = commentPosition;
        initView(activity);
    }

    private void initView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Only type 9 gets the copy action, so voice, video and image replies show no copy item.
        if (detail.getType() == 9) {
            layout.addView(createItem(context, "复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("comment", detail.getContent()));
                    AppContext.showToast("已复制");
                    dismiss();
                }
            }));
        }
        // The reply's user id is turned into a string for the comparison, so a user id of 42
        // matches a current user id of "42"; currentUser must be set before the dialog is built.
        if (CommentHelper.currentUser.getId().equals(detail.getUserId() + "")) {
            layout.addView(createItem(context, "删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes even when no presenter was given, in which case nothing is
                    // deleted.
                    if (presenter != null) {
                        presenter.deleteComment(commentPosition, detail.getId());
                    }
                    dismiss();
                }
            }));
        }
        // Cancel is always present, so the dialog never opens empty.
        layout.addView(createItem(context, context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(layout);
        // Touching outside the dialog closes it, the same as cancel.
        setCanceledOnTouchOutside(true);
    }

    private TextView createItem(Context context, String text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        int padding = StringUtils2.dpToPx(context, 14f);
        // Horizontal padding is three times the vertical padding: 42 dp against 14 dp.
        item.setPadding(padding * 3, padding, padding * 3, padding);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(context.getResources().getColor(R.color.color_333333));
        item.setText(text);
        item.setOnClickListener(listener);
        return item;
    }
}
