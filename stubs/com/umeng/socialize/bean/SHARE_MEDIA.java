// Stand-in for the Umeng share SDK's SHARE_MEDIA: sharing goes through other apps (WeChat, QQ, Weibo) and Umeng's servers.
package com.umeng.socialize.bean;

/**
 * The places a share can go to.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
