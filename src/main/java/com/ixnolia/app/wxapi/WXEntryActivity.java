package com.ixnolia.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调页（注意：包名是.wxapi）
 *
 */

public class WXEntryActivity extends WXCallbackActivity {

}
