// Stand-in for EaseUI's EaseChatFragment (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.bean.TxtCountBean;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chat with one user or group, through the chat client: the message list (pull down for
 * older messages, first from the local store, then from the app's history through
 * getPrivateChatHistory/getGroupChatHistory) and the input with its extend menu. Arguments:
 * chatType (2 = group), userId (the conversation), classId, toUserName, toGender, toAvatar,
 * isChooseShare with share (a Map) and shareExt, txtBean (receives the unsent text).
 */
public class EaseChatFragment extends Fragment {

    /** Hooks through which the app takes part in the chat. */
    public interface EaseChatFragmentHelper {
        /** Called for every message before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /** Returns true when it handled the click. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message, View view);

        /** Returns true when it handled the item. */
        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected static final int CHATTYPE_SINGLE = 1;
    protected static final int CHATTYPE_GROUP = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    protected static final int ITEM_PICTURE = 2;

    protected int chatType;
    protected String toChatUsername;
    protected String classId;
    protected String toUserName;
    protected String toGender;
    protected String toAvatar;
    protected boolean isChooseShare;
    protected Serializable share;
    protected String shareExt;
    protected TxtCountBean txtBean;

    protected EMConversation conversation;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected int pagesize = 20;
    /** When set, pulling down always asks the app's history instead of the local store first. */
    protected boolean isPullServiceHistory;
    /** The history messages the app fetched last. */
    protected List<EMMessage> GarvafenServiceMessages = new ArrayList<>();
    /** The message last long-pressed. */
    protected EMMessage contextMenuMessage;
    protected EaseChatFragmentHelper chatFragmentHelper;
    protected EaseChatInputMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;

    private MediaPlayer voicePlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(inflater.getContext());
        messageList = new EaseChatMessageList(inflater.getContext());
        swipeRefreshLayout.addView(messageList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(swipeRefreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new EaseChatInputMenu(inflater.getContext());
        root.addView(inputMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        chatType = args.getInt("chatType", CHATTYPE_SINGLE);
        toChatUsername = args.getString("userId");
        classId = args.getString("classId");
        toUserName = args.getString("toUserName");
        toGender = args.getString("toGender");
        toAvatar = args.getString("toAvatar");
        isChooseShare = args.getBoolean("isChooseShare", false);
        share = args.getSerializable("share");
        shareExt = args.getString("shareExt");
        txtBean = (TxtCountBean) args.getSerializable("txtBean");
        initView();
        setUpView();
    }

    protected void initView() {
        extendMenuItemClickListener = new EaseChatInputMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                if (chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
                    return;
                }
                if (itemId == ITEM_PICTURE) {
                    selectPicFromLocal();
                }
            }
        };
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
        inputMenu.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtBean != null) {
                    txtBean.setCount(s.toString());
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOlderMessages();
            }
        });
    }

    protected void setUpView() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        conversation.markAllMessagesAsRead();
        List<EMMessage> loaded = conversation.getAllMessages();
        if (loaded.size() < pagesize && loaded.size() < conversation.getAllMsgCount()) {
            conversation.loadMoreMsgFromDB(loaded.isEmpty() ? null : loaded.get(0).getMsgId(), pagesize - loaded.size());
        }
        messageList.init(conversation, chatFragmentHelper == null ? null : chatFragmentHelper.onSetCustomChatRowProvider(),
                new EaseChatMessageList.MessageListItemClickListener() {
                    @Override
                    public void onBubbleClick(EMMessage message) {
                        if (chatFragmentHelper == null || !chatFragmentHelper.onMessageBubbleClick(message)) {
                            openMessage(message);
                        }
                    }

                    @Override
                    public void onBubbleLongClick(EMMessage message, View view) {
                        contextMenuMessage = message;
                        if (chatFragmentHelper != null) {
                            chatFragmentHelper.onMessageBubbleLongClick(message, view);
                        }
                    }

                    @Override
                    public void onResendClick(EMMessage message) {
                        resendMessage(message);
                    }

                    @Override
                    public void onUserAvatarClick(String username) {
                        if (chatFragmentHelper != null) {
                            chatFragmentHelper.onAvatarClick(username);
                        }
                    }

                    @Override
                    public void onUserAvatarLongClick(String username) {
                        if (chatFragmentHelper != null) {
                            chatFragmentHelper.onAvatarLongClick(username);
                        }
                    }
                });
        registerExtendMenuItem();
        if (isChooseShare && share instanceof Map) {
            // What was chosen for sharing goes out as the first message, carrying the share; the
            // note typed with it follows as plain text.
            Map<?, ?> shared = (Map<?, ?>) share;
            Object content = shared.get("content");
            sendTextMessage(content != null && content.toString().length() > 0 ? content.toString() : String.valueOf(shared.get("title")));
            isChooseShare = false;
            if (shareExt != null && shareExt.trim().length() > 0) {
                sendTextMessage(shareExt);
            }
        }
    }

    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    protected void registerExtendMenuItem() {
        inputMenu.registerExtendMenuItem("图片", android.R.drawable.ic_menu_gallery, ITEM_PICTURE, extendMenuItemClickListener);
    }

    /**
     * Pull down: older messages from the local store; when it has none (or isPullServiceHistory is
     * set), the app's history of the chat before the oldest message shown.
     */
    protected void loadOlderMessages() {
        EMMessage first = messageList.getItem(0);
        if (!isPullServiceHistory) {
            List<EMMessage> older = conversation.loadMoreMsgFromDB(first == null ? null : first.getMsgId(), pagesize);
            if (!older.isEmpty()) {
                messageList.refreshSeekTo(older.size() - 1);
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
        }
        String before = String.valueOf(first == null ? System.currentTimeMillis() : first.getMsgTime());
        if (chatType == CHATTYPE_GROUP) {
            getGroupChatHistory(classId, before);
        } else {
            getPrivateChatHistory(toChatUsername, before);
        }
    }

    /** Fetches the single chat's history older than time; the app overrides it. */
    public void getPrivateChatHistory(String targetId, String time) {
        swipeRefreshLayout.setRefreshing(false);
    }

    /** Fetches the group chat's history older than time; the app overrides it. */
    public void getGroupChatHistory(String targetId, String time) {
        swipeRefreshLayout.setRefreshing(false);
    }

    /** Command messages carry no content to show; the app may act on them. */
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendFileByUri(Uri uri) {
        String path = getPath(uri);
        if (path == null || !new File(path).exists()) {
            Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        sendMessage(EMMessage.createFileSendMessage(path, toChatUsername));
    }

    protected void sendPicByUri(Uri uri) {
        String path = getPath(uri);
        if (path == null || !new File(path).exists()) {
            Toast.makeText(getActivity(), "图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        sendImageMessage(path);
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setMessageStatusCallback(refreshCallback);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
    }

    protected void resendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.CREATE);
        message.setMessageStatusCallback(refreshCallback);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refresh();
    }

    private final EMCallBack refreshCallback = new EMCallBack() {
        @Override
        public void onSuccess() {
            messageList.refresh();
        }

        @Override
        public void onError(int code, String error) {
            messageList.refresh();
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    protected void selectPicFromLocal() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LOCAL && data != null && data.getData() != null) {
            sendPicByUri(data.getData());
        }
    }

    /** A video opens in the module's video player; a voice clip plays. */
    private void openMessage(EMMessage message) {
        if (message.getType() == EMMessage.Type.VIDEO) {
            EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
            Intent intent = new Intent().setClassName(getActivity(), "com.hyphenate.easeui.ui.VideoPlayerActivity");
            intent.putExtra("localpath", body.getLocalUrl());
            intent.putExtra("remotepath", body.getRemoteUrl());
            intent.putExtra("secret", body.getSecret());
            intent.putExtra("title", body.getFileName());
            startActivity(intent);
        } else if (message.getType() == EMMessage.Type.VOICE) {
            playVoice(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
        }
    }

    private void playVoice(String path) {
        stopVoice();
        if (path == null || !new File(path).exists()) {
            return;
        }
        voicePlayer = new MediaPlayer();
        try {
            voicePlayer.setDataSource(path);
            voicePlayer.prepare();
            voicePlayer.start();
        } catch (IOException e) {
            stopVoice();
        }
    }

    private void stopVoice() {
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        stopVoice();
        super.onDestroyView();
    }

    private String getPath(Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
