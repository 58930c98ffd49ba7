// Stand-in for the Baidu Map SDK's OverlayOptions.
package com.baidu.mapapi.map;

/**
 * 覆盖物选项: makes the overlay that {@link BaiduMap#addOverlay} adds.
 */
public abstract class OverlayOptions {

	abstract Overlay createOverlay(BaiduMap map);
}
