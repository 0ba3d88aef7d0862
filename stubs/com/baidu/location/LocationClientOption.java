// Stand-in for the location SDK's LocationClientOption: only the scan span and the GPS switch
// are used by LocationClient; the other settings are accepted and ignored.
package com.baidu.location;

public class LocationClientOption {
	/**
	 * GPS starts on here, while the SDK's option leaves it off until setOpenGps(true).
	 */
	private boolean openGps = true;
	private int scanSpan = 0;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	// Fixes are handed as given by the device; no coordinate conversion.
	public void setCoorType(String coorType) {
	}

	public void setServiceName(String name) {
	}

	public void setPoiExtraInfo(boolean extra) {
	}

	// No address lookup is made.
	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int num) {
	}

	// The last known fix is always read afresh.
	public void disableCache(boolean disable) {
	}

	boolean isOpenGps() {
		return openGps;
	}

	int getScanSpan() {
		return scanSpan;
	}
}
