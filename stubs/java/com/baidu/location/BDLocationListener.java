// Stand-in for the Baidu Location SDK's BDLocationListener.
package com.baidu.location;

/**
 * 定位结果监听器
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
