// Stand-in for the Baidu Map SDK's BitmapDescriptor.
package com.baidu.mapapi.map;

/**
 * 标记图标: the drawable resource it was made from.
 */
public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
