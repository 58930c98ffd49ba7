// Stand-in for the Umeng Share SDK's PlatformConfig.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 各平台的应用 key. The stand-in keeps them; nothing is sent anywhere.
 */
public class PlatformConfig {

	private static final Map<SHARE_MEDIA, String[]> keys = new HashMap<SHARE_MEDIA, String[]>();

	public static void setWeixin(String appId, String appSecret) {
		keys.put(SHARE_MEDIA.WEIXIN, new String[] { appId, appSecret });
	}

	public static void setQQZone(String appId, String appKey) {
		keys.put(SHARE_MEDIA.QQ, new String[] { appId, appKey });
	}

	public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
		keys.put(SHARE_MEDIA.SINA, new String[] { appKey, appSecret, redirectUrl });
	}

	/** Stand-in only: the keys set for a platform (QZONE shares QQ's, WEIXIN_CIRCLE WEIXIN's), or null. */
	public static String[] getKeys(SHARE_MEDIA platform) {
		if (platform == SHARE_MEDIA.QZONE) {
			platform = SHARE_MEDIA.QQ;
		} else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			platform = SHARE_MEDIA.WEIXIN;
		}
		return keys.get(platform);
	}
}
