// Stand-in for the location SDK's listener: receives fixes from LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	/**
	 * LocationClient here never calls this.
	 */
	void onReceivePoi(BDLocation poiLocation);
}
