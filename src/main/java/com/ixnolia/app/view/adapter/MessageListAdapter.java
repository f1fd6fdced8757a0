package com.ixnolia.app.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.MessageChatListBean;
import com.ixnolia.app.bean.RealmBean;
import com.ixnolia.app.common.ChatHelper;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.common.RealmHelper;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.DateUtil;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.Date;
import java.util.Iterator;

public class MessageListAdapter extends BaseRecyclerAdapter2<MessageChatListBean.DataBean.ListBean> {

    private long lastRefreshTime;

    private String userAccount;

    public MessageListAdapter(Context context) {
        super(context, R.layout.students_manager_list_item);
    }


    @Override
    protected void convert(ItemViewHolder holder, int position, MessageChatListBean.DataBean.ListBean model) {
        holder.setIsRecyclable(false);

        int[] textViewIds = {R.id.username_remark_tv, R.id.phone_number_tv, R.id.show_em_time_tv};

        for (int i = 0; i < textViewIds.length; i++) {
            TextView textView = (TextView) holder.findView(textViewIds[i]);
            FontHelper.getInstance(context).applyTypeface(textView);
        }

        //班级列表
        holder.setText(R.id.username_remark_tv, model.getClass_name()).setImageDrawable(R.id.student_icon_img,
            context.getResources().getDrawable(R.drawable.msg_list_class_icon));


        if(ChatHelper.getInstance().isLoggedInBefore()){

            //获取会话发对方
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(
                    //会话对象的id
                    model.getG_em_account());

            if(conversation != null){

                //从数据库中取存储的草稿
                Iterator<? extends io.realm.RealmModel> iterator = RealmHelper.getInstance(io.realm.Realm.getDefaultInstance())
                        .queryAll(RealmBean.class).iterator();

                boolean isSaveDraft = false;
                String saveDraft = "";
                while (iterator.hasNext()) {
                    RealmBean bean = (RealmBean) iterator.next();

                    LogUtils.print("测试：：：" + bean.getUserid() + "======" + model.getEm_account() + "=====" + bean.getUsername());

                    if (bean.getUserid().equals(model.getG_em_account())) {
                        saveDraft = bean.getUsername();
                        isSaveDraft = true;
                        break;
                    }
                }

                TextView addreTxt = (TextView) holder.findView(R.id.phone_number_tv);

                if (isSaveDraft && !StringUtils2.isEmpty(saveDraft)) {
                    addreTxt.setText(Html.fromHtml("<font color=\"#e60909\">[草稿]</font>" + "<font color=\"#333333\">" + saveDraft + "</font>"));
                    holder.setText(R.id.show_em_time_tv, "");

                } else {

                    //获取该会话消息的最后一条消息
                    EMMessage lastMessage = conversation.getLastMessage();

                    //首页列表上显示最新收到的消息
                    addreTxt.setText(
                            EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(lastMessage, (this.context))), TextView.BufferType.SPANNABLE);

                    //此处控制最后一条消息的时间显示
                    holder.setText(R.id.show_em_time_tv, DateUtil.getTimestampString(new Date(lastMessage.getMsgTime()), false));
                }

                //获取该会话未读消息
                if (conversation.getUnreadMsgCount() > 0) {
                    holder.setVisible(R.id.official_red_circle, true);

                    TextView unreadLabel = (TextView) holder.findView(R.id.official_red_circle);
                    setUnreadBadge(unreadLabel, conversation.getUnreadMsgCount());

                }else {
                    holder.setVisible(R.id.official_red_circle, false);
                }

            }else{
                LogUtils.log("", "");
            }


        }else{
            LogUtils.log("", "");
        }



    }



    @SuppressLint("NewApi")
    private void setUnreadBadge(TextView tv, int count) {

        String text = count + "";
        if (count < 10) {
            tv.setBackground(context.getResources().getDrawable(R.drawable.unread_point1));
        } else {
            tv.setBackground(context.getResources().getDrawable(
                R.drawable.unread_point2));
            if(count > 99)
                text = "99+";
        }
        tv.setText(text);
    }
}
