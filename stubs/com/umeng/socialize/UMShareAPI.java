// Stand-in for the Umeng share SDK's UMShareAPI: sharing goes through other apps (WeChat, QQ, Weibo) and Umeng's servers.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Entry of the share SDK. onActivityResult hands results of the platform apps to the share waiting
 * for them; here no share waits (ShareAction reports at once), so there is nothing to hand on.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
