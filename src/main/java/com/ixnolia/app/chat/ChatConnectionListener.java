/*
 * Handles chat connection loss from the Hyphenate SDK on the given Activity's UI thread. Depending
 * on the error code, it shows a removal tip, logs out and shows an another-device tip, or logs in
 * again with the stored user name and password. On success, reLogin loads groups and
 * conversations. On failure, it logs the error and reports the code through ApiService.
 * onConnected does nothing.
 */
package com.ixnolia.app.chat;

import android.app.Activity;

import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.ChatHelper;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

/**
 * description：环信连接状态监听器
 */
public class ChatConnectionListener implements EMConnectionListener{
    private Activity activity;

    public ChatConnectionListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected(final int error) {
        // The work is posted to the Activity's UI thread because showing a tip dialog must happen
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removal shows a tip only, with no logout or retry. Login elsewhere logs out of
                // chat and then shows a tip. Any other code triggers reLogin, so the client
                // retries with the stored credentials.
                if(error == EMError.USER_REMOVED){
                    //显示帐号已经被移除

                    if(activity != null){
                        ActivityStack.getInstance().showTipDialog(activity,"此账号已被移除");
                        return;
                    }
                }else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    //显示帐号在其他设备登陆
                    logoutChat();
                    ActivityStack.getInstance().showTipDialog(activity,"此账号已在其他设备登录");
                } else {
                    //连接不到聊天服务器，重新登录
                    reLogin();
                }
            }
        });

    }

    /**
     * Logs the chat in with the stored chat account: at the home screen's start, and after any
     * disconnect other than removal or another-device login.
     */
    public void reLogin(){
        String account = AppContext.getInstance().loadUser().getName();
        String password = AppContext.getInstance().loadUser().getPassword();

        // If the name or password is empty, a message is shown and no chat login is attempted.
        if(StringUtils2.isEmpty(account) || StringUtils2.isEmpty(password)){
            AppContext.showMessage("您的账号异常，无法与学生进行聊天哦~");
            return;
        }
        EMClient.getInstance().login(account,password,new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                LogUtils.log("main","登录聊天服务器成功！");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                LogUtils.log("main","登录聊天服务器失败！" + message);
                // The error code is reported as text, together with the SDK's message.
                ApiService.logChat(code + "",message,null);
            }
        });
    }

    /**
     * Logs out only if a login is recorded. The true argument asks the SDK to also unbind the
     * device token.
     */
    private void logoutChat() {
        if (ChatHelper.getInstance().isLoggedInBefore()) {       //已经登录，现在退出环信
            EMClient.getInstance().logout(true);           //退出
        }
    }
}
