package com.welvevio.reactnativelibs.core.reactnativebaidumap;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * JS 的 BaiduMapView：属性 center {latitude, longitude}、zoom、mapType
 */
public class ReactMapViewManager extends SimpleViewManager<MapView> {

    public static final String REACT_CLASS = "BaiduMapView";

    /** 每个地图当前的中心和缩放，改一个属性时保留另一个 */
    private final Map<MapView, MapStatus.Builder> statusBuilders = new WeakHashMap<>();

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        MapView mapView = new MapView(reactContext);
        statusBuilders.put(mapView, new MapStatus.Builder());
        return mapView;
    }

    @ReactProp(name = "mapType", defaultInt = 1)
    public void setMapType(MapView mapView, int mapType) {
        mapView.getMap().setMapType(mapType);
    }

    @ReactProp(name = "center")
    public void setCenter(MapView mapView, ReadableMap center) {
        if (center != null && center.hasKey("latitude") && center.hasKey("longitude")) {
            LatLng point = new LatLng(center.getDouble("latitude"), center.getDouble("longitude"));
            updateStatus(mapView, statusBuilders.get(mapView).target(point));
        }
    }

    @ReactProp(name = "zoom", defaultFloat = 15.0F)
    public void setZoom(MapView mapView, float zoom) {
        updateStatus(mapView, statusBuilders.get(mapView).zoom(zoom));
    }

    private void updateStatus(MapView mapView, MapStatus.Builder builder) {
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    public void onDropViewInstance(MapView mapView) {
        super.onDropViewInstance(mapView);
        statusBuilders.remove(mapView);
        mapView.onDestroy();
    }
}
