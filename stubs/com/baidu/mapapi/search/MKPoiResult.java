// Stand-in for the search SDK's MKPoiResult: one page of a nearby search; the city list is
// always empty since a nearby search stays in one city.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
	private final int pageIndex;
	private final int numPages;
	private final ArrayList<MKPoiInfo> pois;
	private final ArrayList<MKCityListInfo> cityList = new ArrayList<MKCityListInfo>();

	MKPoiResult(int pageIndex, int numPages, ArrayList<MKPoiInfo> pois) {
		this.pageIndex = pageIndex;
		this.numPages = numPages;
		this.pois = pois;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getNumPages() {
		return numPages;
	}

	public int getCurrentNumPois() {
		return pois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public int getCityListNum() {
		return cityList.size();
	}

	public MKCityListInfo getCityListInfo(int i) {
		return cityList.get(i);
	}
}
