// Stand-in for the map SDK's GeoPoint: a latitude/longitude pair in microdegrees (degrees * 1E6).
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	/**
	 * Final here; the SDK's GeoPoint has setLatitudeE6 and setLongitudeE6.
	 */
	private final int latE6;
	private final int lngE6;

	public GeoPoint(int latE6, int lngE6) {
		this.latE6 = latE6;
		this.lngE6 = lngE6;
	}

	public int getLatitudeE6() {
		return latE6;
	}

	public int getLongitudeE6() {
		return lngE6;
	}
}
