// Stand-in for the Baidu Map SDK's MapStatusUpdate.
package com.baidu.mapapi.map;

/**
 * 地图状态变化: the status the map moves to.
 */
public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
