/*
 * Builds the message tab: three fixed entries that open official messages, homework replies or the
 * tweet route, plus a list of class chats. onCreateView wires the entries and the list, shows the
 * unread counts MainActivity already holds, then calls loadClasses. loadClasses fills the list
 * from AppContext.pendingChatList when it is set; otherwise it requests the classes and stores a
 * successful result there for later calls. showUnread can be called again with new counts once the
 * views exist, and onResume refreshes the list. The host activity must be a MainActivity.
 */
package com.ixnolia.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.MessageChatListBean;
import com.ixnolia.app.bean.MessageUnReadBean;
import com.ixnolia.app.common.UrlRouter;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.view.activity.ECChatActivity;
import com.ixnolia.app.view.activity.HomeWorkReplyActivity;
import com.ixnolia.app.view.activity.MainActivity;
import com.ixnolia.app.view.activity.OfficialMsgActivity;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.MessageListAdapter;
import com.ixnolia.app.view.base.BaseFragment;

import okhttp3.Call;

/**
 * 消息 tab: the official messages, homework comments and class posts entries with their unread
 * counts (MainActivity.unread), and the class chats of the teacher's classes (classes_lists, kept
 * by login as pendingChatList); a class opens its group chat.
 */
public class MessageFragment extends BaseFragment {

    private MessageListAdapter adapter;
    private TextView officialCount;
    private TextView workCount;
    private TextView tweetCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // These views stay null until onCreateView runs; showUnread tests officialCount to skip
        // calls that come earlier.
        officialCount = view.findViewById(R.id.msg_official_count);
        workCount = view.findViewById(R.id.msg_work_count);
        tweetCount = view.findViewById(R.id.msg_tweet_count);
        // The three entries share this fragment as their click listener, and onClick tells them
        // apart by view id.
        view.findViewById(R.id.msg_official_layout).setOnClickListener(this);
        view.findViewById(R.id.msg_work_layout).setOnClickListener(this);
        view.findViewById(R.id.msg_tweet_layout).setOnClickListener(this);
        RecyclerView list = view.findViewById(R.id.msg_recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessageListAdapter(getActivity());
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The adapter holds the ListBean items from the chat list response, so the cast
                // matches what loadClasses set.
                MessageChatListBean.DataBean.ListBean item = (MessageChatListBean.DataBean.ListBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), ECChatActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("fid", item.getG_em_account());
                // Appending "" turns the numeric class id into the String extra the chat screen is
                // given.
                intent.putExtra("classId", item.getClass_id() + "");
                intent.putExtra("toUserName", item.getClass_name());
                startActivity(intent);
            }
        });
        // Requires the host to be a MainActivity. A null unread object is ignored by showUnread.
        showUnread(((MainActivity) getActivity()).unread);
        loadClasses();
        return view;
    }

    /** The class chats of the login's classes_lists; asked again when the app started logged in. */
    private void loadClasses() {
        // A cached list is shown without any network request, so changes on the server appear only
        // after the cache is replaced.
        if (AppContext.getInstance().pendingChatList != null) {
            adapter.setData(AppContext.getInstance().pendingChatList.getData().getList());
            return;
        }
        // onError is empty: a failed request leaves the list empty and caches nothing, so the next
        // loadClasses asks again.
        ApiService.getClassesLists(getActivity(), new ResponseCallback2() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Object response) {
                // The response arrives as a JSON string and is parsed with Gson.
                MessageChatListBean bean = new Gson().fromJson((String) response, MessageChatListBean.class);
                // Only code 0 with a non-null list is cached and shown; any other answer is
                // dropped and nothing is cached.
                if (bean != null && bean.getCode() == 0 && bean.getData().getList() != null && adapter != null) {
                    AppContext.getInstance().pendingChatList = bean;
                    adapter.setData(bean.getData().getList());
                }
            }
        });
    }

    /** Shows the unread counts on the entries they name. */
    public void showUnread(MessageUnReadBean unread) {
        if (unread == null || officialCount == null) {
            return;
        }
        // The official entry shows news and notices together. For example, 2 news and 3 notices
        // display "5".
        officialCount.setText(String.valueOf(unread.getOfficial_news() + unread.getOfficial_notice()));
        workCount.setText(String.valueOf(unread.getWork_comment()));
        tweetCount.setText(String.valueOf(unread.getTweet()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // last messages, drafts and unread counts of the chats may have changed in a chat
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each entry opens its own screen. The tweet entry goes through UrlRouter with a path and
        // two empty arguments.
        if (id == R.id.msg_official_layout) {
            startActivity(new Intent(getActivity(), OfficialMsgActivity.class));
        } else if (id == R.id.msg_work_layout) {
            startActivity(new Intent(getActivity(), HomeWorkReplyActivity.class));
        } else if (id == R.id.msg_tweet_layout) {
            UrlRouter.getInstance().routeUrl("/blxk/tweets", "", "", getActivity());
        }
    }
}
