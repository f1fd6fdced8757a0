// Stand-in for EaseUI's EaseChatRowRecall (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * The row left in place of a recalled message: its text, small and grey, in the middle.
 */
public class EaseChatRowRecall extends EaseChatRow {

    private TextView contentView;

    public EaseChatRowRecall(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        contentView = new TextView(context);
        contentView.setTextSize(12);
        contentView.setTextColor(Color.GRAY);
        addView(contentView);
    }

    @Override
    protected void onSetUpView() {
        contentView.setText(message.getBody() == null ? "" : ((EMTextMessageBody) message.getBody()).getMessage());
    }
}
