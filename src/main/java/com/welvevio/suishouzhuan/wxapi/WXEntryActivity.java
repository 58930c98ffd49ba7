package com.welvevio.suishouzhuan.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信分享后可以返回
 */
public class WXEntryActivity extends WXCallbackActivity {
}
