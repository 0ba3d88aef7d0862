// Stand-in for the location SDK's BDLocation: a copy of an android.location.Location fix
// taken from the device; it carries no address.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
	private static final int TYPE_GPS = 61;
	private static final int TYPE_NETWORK = 161;

	private final double latitude;
	private final double longitude;
	private final double altitude;
	private final boolean hasRadius;
	private final float radius;
	private final int locType;
	private final float speed;
	private final float bearing;

	public BDLocation(Location loc) {
		latitude = loc.getLatitude();
		longitude = loc.getLongitude();
		altitude = loc.getAltitude();
		hasRadius = loc.hasAccuracy();
		radius = loc.getAccuracy();
		// Any provider other than GPS counts as a network fix.
		locType = LocationManager.GPS_PROVIDER.equals(loc.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
		// Speed stays in metres per second as Location gives it, while the SDK's getSpeed reports
		// kilometres per hour.
		speed = loc.getSpeed();
		bearing = loc.getBearing();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public boolean hasRadius() {
		return hasRadius;
	}

	public float getRadius() {
		return radius;
	}

	public int getLocType() {
		return locType;
	}

	public float getSpeed() {
		return speed;
	}

	// The device gives no address.
	public String getAddrStr() {
		return null;
	}

	public float getDerect() {
		return bearing;
	}
}
