// Stand-in for the Baidu Map SDK's MapView: a plain view without map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 地图视图. It draws each marker's icon at its projected point, shows the info window's view
 * above its position, tells the loaded callback once it has a size, and hands a tap near a
 * marker to the marker click listener.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map;
	private InfoWindow infoWindow;
	private boolean loaded;
	private float downX;
	private float downY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing renders in the background, so pausing and resuming change nothing. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	void showInfoWindow(InfoWindow window) {
		if (infoWindow != null && infoWindow.view.getParent() == this) {
			removeView(infoWindow.view);
		}
		infoWindow = window;
		if (window != null) {
			if (window.view.getParent() != null) {
				((android.view.ViewGroup) window.view.getParent()).removeView(window.view);
			}
			addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!loaded && w > 0 && h > 0) {
			loaded = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					BaiduMap.OnMapLoadedCallback callback = map.getMapLoadedCallback();
					if (callback != null) {
						callback.onMapLoaded();
					}
				}
			});
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoWindow != null) {
			View child = infoWindow.view;
			Point p = map.getProjection().toScreenLocation(infoWindow.position);
			int x = p.x - child.getMeasuredWidth() / 2;
			int y = p.y - child.getMeasuredHeight() - infoWindow.yOffset;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		for (Overlay overlay : map.getOverlays()) {
			Marker marker = (Marker) overlay;
			if (marker.getPosition() == null || marker.getIcon() == null) {
				continue;
			}
			Drawable icon = getResources().getDrawable(marker.getIcon().getResourceId());
			Point p = projection.toScreenLocation(marker.getPosition());
			int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 24;
			int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 24;
			icon.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
			icon.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				Marker marker = markerNear(event.getX(), event.getY());
				BaiduMap.OnMarkerClickListener listener = map.getMarkerClickListener();
				if (marker != null && listener != null) {
					listener.onMarkerClick(marker);
				}
				performClick();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** The marker whose icon (anchored at its bottom centre) is closest to the tap, within 32dp. */
	private Marker markerNear(float x, float y) {
		float radius = 32 * getResources().getDisplayMetrics().density;
		Projection projection = map.getProjection();
		Marker nearest = null;
		double best = radius;
		for (Overlay overlay : map.getOverlays()) {
			Marker marker = (Marker) overlay;
			if (marker.getPosition() == null) {
				continue;
			}
			Point p = projection.toScreenLocation(marker.getPosition());
			double distance = Math.hypot(p.x - x, p.y - radius / 2 - y);
			if (distance <= best) {
				best = distance;
				nearest = marker;
			}
		}
		return nearest;
	}
}
