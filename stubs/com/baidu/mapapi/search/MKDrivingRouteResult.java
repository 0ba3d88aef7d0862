// Stand-in for the search SDK's MKDrivingRouteResult: a driving route result, never produced here.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
