// Stand-in for EaseUI's EaseChatRow (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

/**
 * One row of the message list, showing one message. Subclasses build their views once and fill
 * them for each message.
 */
public abstract class EaseChatRow extends LinearLayout {

    protected final Context context;
    protected final BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        this.message = message;
        this.position = position;
        onInflateView();
        onSetUpView();
    }

    public void setUpView(EMMessage message, int position) {
        this.message = message;
        this.position = position;
        onSetUpView();
    }

    protected abstract void onInflateView();

    protected abstract void onSetUpView();
}
