// Stand-in for the Baidu Location SDK's LocationClient: reports the fix that the run's setting names.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 定位客户端. The fix comes from the system property {@code location.fix}
 * ({@code lat,lng[,city[,province[,address]]]}) or from {@link #setFix(BDLocation)}; with neither,
 * a failed result is reported. A result goes to the registered listeners on the main thread once
 * after {@link #start()} and once for each {@link #requestLocation()} while started (the scan span
 * is not repeated).
 */
public class LocationClient {

	public static final String FIX_PROPERTY = "location.fix";

	private static final List<LocationClient> started = new ArrayList<LocationClient>();
	private static BDLocation handedInFix;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public String getVersion() {
		return "stand-in";
	}

	public void start() {
		synchronized (started) {
			if (!started.contains(this)) {
				started.add(this);
			}
		}
		deliver(currentResult());
	}

	public void stop() {
		synchronized (started) {
			started.remove(this);
		}
	}

	public boolean isStarted() {
		synchronized (started) {
			return started.contains(this);
		}
	}

	public void requestLocation() {
		if (isStarted()) {
			deliver(currentResult());
		}
	}

	/**
	 * Stand-in only: the host hands in a fix (null: back to the setting) and every started client
	 * reports it to its listeners.
	 */
	public static void setFix(BDLocation fix) {
		List<LocationClient> clients;
		synchronized (started) {
			handedInFix = fix;
			clients = new ArrayList<LocationClient>(started);
		}
		for (LocationClient client : clients) {
			client.deliver(client.currentResult());
		}
	}

	private void deliver(final BDLocation location) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!isStarted()) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation currentResult() {
		BDLocation fix;
		synchronized (started) {
			fix = handedInFix;
		}
		if (fix == null) {
			fix = parseFix(System.getProperty(FIX_PROPERTY));
		}
		if (fix == null) {
			BDLocation failed = new BDLocation();
			failed.setLocType(BDLocation.TypeServerError);
			return failed;
		}
		BDLocation result = new BDLocation();
		result.setLocType(fix.getLocType() != 0 ? fix.getLocType() : BDLocation.TypeGpsLocation);
		result.setLatitude(fix.getLatitude());
		result.setLongitude(fix.getLongitude());
		result.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		if ("all".equals(option.getAddrType())) {
			result.setCity(fix.getCity());
			result.setProvince(fix.getProvince());
			result.setAddrStr(fix.getAddrStr());
		}
		return result;
	}

	private static BDLocation parseFix(String value) {
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		String[] parts = value.split(",", 5);
		if (parts.length < 2) {
			return null;
		}
		BDLocation fix = new BDLocation();
		try {
			fix.setLatitude(Double.parseDouble(parts[0].trim()));
			fix.setLongitude(Double.parseDouble(parts[1].trim()));
		} catch (NumberFormatException e) {
			return null;
		}
		fix.setCity(parts.length > 2 ? parts[2].trim() : null);
		fix.setProvince(parts.length > 3 ? parts[3].trim() : null);
		fix.setAddrStr(parts.length > 4 ? parts[4].trim() : null);
		return fix;
	}
}
