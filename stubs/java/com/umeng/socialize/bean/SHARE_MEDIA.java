// Stand-in for the Umeng Share SDK's SHARE_MEDIA (no registry serves the Share SDK).
package com.umeng.socialize.bean;

/**
 * 分享/登录平台
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
