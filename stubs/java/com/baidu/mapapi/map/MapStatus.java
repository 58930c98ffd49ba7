// Stand-in for the Baidu Map SDK's MapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图状态: the centre and the zoom level.
 */
public class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {

		private LatLng target = BaiduMap.DEFAULT_TARGET;
		private float zoom = BaiduMap.DEFAULT_ZOOM;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
