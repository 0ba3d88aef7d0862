// Stand-in for the search SDK's MKPoiInfo: one point of interest in a search result.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public GeoPoint pt;
	public String name;
	public String city;
	public String address;
	public String phoneNum;
}
