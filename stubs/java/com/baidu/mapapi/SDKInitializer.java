// Stand-in for the Baidu Map SDK's SDKInitializer (the real one loads the native map engine).
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图SDK初始化. The stand-in map needs no engine, so there is nothing to load.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
