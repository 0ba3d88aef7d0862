// Stand-in for the search SDK's MKCityListInfo: a city where a search found results.
package com.baidu.mapapi.search;

public class MKCityListInfo {
	public String city;
}
