// Stand-in for the Baidu Map SDK's Projection: a plain linear mapping around the map centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * 屏幕坐标与经纬度的转换. The view's centre shows the status target; one pixel spans
 * 360 / (256 * 2^zoom) degrees in both directions, north up.
 */
public class Projection {

	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	private double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, status.zoom));
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = degreesPerPixel();
		return new LatLng(status.target.latitude - (point.y - height / 2.0) * scale,
				status.target.longitude + (point.x - width / 2.0) * scale);
	}

	public Point toScreenLocation(LatLng position) {
		double scale = degreesPerPixel();
		return new Point((int) Math.round(width / 2.0 + (position.longitude - status.target.longitude) / scale),
				(int) Math.round(height / 2.0 - (position.latitude - status.target.latitude) / scale));
	}
}
