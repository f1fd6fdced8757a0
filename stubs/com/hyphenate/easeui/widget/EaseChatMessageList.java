// Stand-in for EaseUI's EaseChatMessageList (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.DateUtil;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The messages of one conversation, oldest at the top: the loaded messages of the conversation,
 * drawn by the app's row provider where it gives a row, else by a plain row (time, sender, text or
 * the kind of attachment, sending state). refresh* may be called from any thread.
 */
public class EaseChatMessageList extends FrameLayout {

    public interface MessageListItemClickListener {
        void onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message, View view);

        void onResendClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    /** Types of the plain rows; the provider's types come after them. */
    private static final int PLAIN_ROW_TYPES = 2;

    private final ListView listView;
    private final MessageAdapter adapter = new MessageAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EMConversation conversation;
    private EaseCustomChatRowProvider rowProvider;
    private MessageListItemClickListener itemClickListener;

    public EaseChatMessageList(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(EMConversation conversation, EaseCustomChatRowProvider rowProvider, MessageListItemClickListener listener) {
        this.conversation = conversation;
        this.rowProvider = rowProvider;
        this.itemClickListener = listener;
        adapter.messages = conversation.getAllMessages();
        listView.setAdapter(adapter);
        listView.setSelection(adapter.getCount() - 1);
    }

    public ListView getListView() {
        return listView;
    }

    /** The message shown at position, or null. */
    public EMMessage getItem(int position) {
        List<EMMessage> messages = adapter.messages;
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    public void refresh() {
        post(-1, false);
    }

    public void refreshSelectLast() {
        post(-1, true);
    }

    public void refreshSeekTo(int position) {
        post(position, false);
    }

    private void post(final int position, final boolean selectLast) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (conversation == null) {
                    return;
                }
                // This only reloads the list, whereas EaseUI's message adapter also marks the
                // conversation's messages as read when it refreshes.
                adapter.messages = conversation.getAllMessages();
                adapter.notifyDataSetChanged();
                if (selectLast) {
                    listView.setSelection(adapter.getCount() - 1);
                } else if (position >= 0) {
                    listView.setSelection(position);
                }
            }
        });
    }

    private class MessageAdapter extends BaseAdapter {

        List<EMMessage> messages = new ArrayList<>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return PLAIN_ROW_TYPES + (rowProvider == null ? 0 : rowProvider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            if (rowProvider != null && rowProvider.getCustomChatRowType(message) > 0) {
                return PLAIN_ROW_TYPES - 1 + rowProvider.getCustomChatRowType(message);
            }
            return message.direct() == EMMessage.Direct.SEND ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            if (rowProvider != null && rowProvider.getCustomChatRowType(message) > 0) {
                // A custom row is built anew on every call and convertView is ignored, unlike
                // EaseUI's adapter, which reuses a row of the same type and fills it again through
                // setUpView.
                EaseChatRow row = rowProvider.getCustomChatRow(message, position, this);
                if (row != null) {
                    return row;
                }
            }
            PlainRow row = convertView instanceof PlainRow ? (PlainRow) convertView : new PlainRow(parent.getContext());
            row.bind(message);
            return row;
        }
    }

    private class PlainRow extends LinearLayout {

        private final TextView timeView;
        private final LinearLayout line;
        private final TextView nameView;
        private final TextView bubbleView;
        private final TextView statusView;
        private EMMessage message;

        PlainRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding / 2, padding, padding / 2);
            timeView = new TextView(context);
            timeView.setTextSize(12);
            timeView.setTextColor(Color.GRAY);
            timeView.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(timeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            line = new LinearLayout(context);
            line.setGravity(Gravity.CENTER_VERTICAL);
            nameView = new TextView(context);
            nameView.setTextColor(Color.GRAY);
            bubbleView = new TextView(context);
            bubbleView.setPadding(padding, padding / 2, padding, padding / 2);
            statusView = new TextView(context);
            statusView.setTextColor(Color.RED);
            line.addView(nameView);
            line.addView(statusView);
            line.addView(bubbleView);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            bubbleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleClick(message);
                    }
                }
            });
            bubbleView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message, v);
                    }
                    return true;
                }
            });
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && message.status() == EMMessage.Status.FAIL) {
                        itemClickListener.onResendClick(message);
                    }
                }
            });
            nameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            });
            nameView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarLongClick(message.getFrom());
                    }
                    return true;
                }
            });
        }

        void bind(EMMessage message) {
            this.message = message;
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            // Every plain row shows its own time, whereas EaseUI shows a time only on the first
            // message and where the gap to the previous message is long; EaseUI also draws an
            // avatar where this stub shows the sender's name as text.
            timeView.setText(DateUtil.getTimestampString(new Date(message.getMsgTime()), true));
            line.setGravity((sent ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
            nameView.setVisibility(sent ? GONE : VISIBLE);
            nameView.setText(message.getStringAttribute("fromUserName", message.getFrom() == null ? "" : message.getFrom()) + ": ");
            bubbleView.setText(EaseSmileUtils.getSmiledText(getContext(), EaseCommonUtils.getMessageDigest(message, getContext())));
            if (message.status() == EMMessage.Status.INPROGRESS) {
                statusView.setText("… ");
            } else if (message.status() == EMMessage.Status.FAIL) {
                statusView.setText("! ");
            } else {
                statusView.setText("");
            }
        }
    }
}
