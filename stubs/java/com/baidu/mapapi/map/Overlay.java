// Stand-in for the Baidu Map SDK's Overlay.
package com.baidu.mapapi.map;

/**
 * 覆盖物: kept by its map until removed.
 */
public abstract class Overlay {

	final BaiduMap map;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
