// Stand-in for the Baidu Map SDK's BaiduMap: keeps overlays, status, info window and listeners.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器 of a {@link MapView}. Status changes reach the status listener on the main thread,
 * as after the real map's move.
 */
public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	static final LatLng DEFAULT_TARGET = new LatLng(39.915, 116.404);
	static final float DEFAULT_ZOOM = 12f;

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(DEFAULT_TARGET, DEFAULT_ZOOM);
	private int mapType = MAP_TYPE_NORMAL;
	private OnMapStatusChangeListener statusChangeListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapLoadedCallback mapLoadedCallback;

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedCallback {

		void onMapLoaded();
	}

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay(this);
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		if (overlays.remove(overlay)) {
			view.invalidate();
		}
	}

	/** Stand-in only: the overlays now on the map, oldest first. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	void clear() {
		overlays.clear();
		view.showInfoWindow(null);
	}

	/** Stand-in only: the map's status now. */
	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		final MapStatus from = status;
		final MapStatus to = update.status;
		status = to;
		view.requestLayout();
		view.invalidate();
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener listener = statusChangeListener;
				if (listener != null) {
					listener.onMapStatusChangeStart(from);
					listener.onMapStatusChange(to);
					listener.onMapStatusChangeFinish(to);
				}
			}
		});
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		view.showInfoWindow(infoWindow);
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.statusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		this.mapLoadedCallback = callback;
	}

	OnMarkerClickListener getMarkerClickListener() {
		return markerClickListener;
	}

	OnMapLoadedCallback getMapLoadedCallback() {
		return mapLoadedCallback;
	}
}
