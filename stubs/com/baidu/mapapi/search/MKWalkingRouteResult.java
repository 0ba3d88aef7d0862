// Stand-in for the search SDK's MKWalkingRouteResult: a walking route result, never produced here.
package com.baidu.mapapi.search;

/**
 * Empty here; the SDK's MKWalkingRouteResult exposes its route plans.
 */
public class MKWalkingRouteResult {
}
