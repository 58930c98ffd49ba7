package com.welvevio.sszlib.utils.map;

import com.baidu.location.BDLocation;

/**
 * Receives the location fixes that LocationUtils gets from the location client.
 */
public interface MapListener {

    void onReceiveLocation(BDLocation location);
}
