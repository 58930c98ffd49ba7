// Stand-in for the Umeng Share SDK's UMImage.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享图片: an image URL or a drawable resource.
 */
public class UMImage {

	private final String url;
	private final int resourceId;

	public UMImage(Context context, String url) {
		this.url = url;
		this.resourceId = 0;
	}

	public UMImage(Context context, int resourceId) {
		this.url = null;
		this.resourceId = resourceId;
	}

	public String toUrl() {
		return url;
	}

	public int getResourceId() {
		return resourceId;
	}
}
