// Stand-in for the location SDK's LocationClient: hands the device's last known fix
// (LocationManager) to its listeners on the main thread, once per request and every scan span.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final Runnable requestTask = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	private final Runnable scanTask = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			deliver();
			scheduleScan();
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void setLocOption(LocationClientOption o) {
		if (o != null) {
			option = o;
		}
	}

	public void start() {
		started = true;
		handler.removeCallbacks(scanTask);
		scheduleScan();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scanTask);
		handler.removeCallbacks(requestTask);
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(requestTask);
		return 0;
	}

	private void scheduleScan() {
		int span = option.getScanSpan();
		if (span >= 1000) {
			handler.postDelayed(scanTask, span);
		}
	}

	private void deliver() {
		Location fix = lastFix();
		// With no last known fix, the listeners get no call at all, whereas the SDK still calls
		// them with an error location type.
		if (fix == null) {
			return;
		}
		List<BDLocationListener> copy = new ArrayList<BDLocationListener>(listeners);
		for (BDLocationListener l : copy) {
			l.onReceiveLocation(new BDLocation(fix));
		}
	}

	private Location lastFix() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location fix = null;
		if (option.isOpenGps()) {
			fix = lastKnown(lm, LocationManager.GPS_PROVIDER);
		}
		if (fix == null) {
			fix = lastKnown(lm, LocationManager.NETWORK_PROVIDER);
		}
		return fix;
	}

	private static Location lastKnown(LocationManager lm, String provider) {
		try {
			return lm.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			// no permission: no fix
			return null;
		} catch (IllegalArgumentException e) {
			// no such provider
			return null;
		}
	}
}
