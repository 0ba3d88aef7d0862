// Stand-in for the search SDK's MKTransitRouteResult: a transit route result, never produced here.
package com.baidu.mapapi.search;

/**
 * Empty here; the SDK's MKTransitRouteResult exposes its route plans.
 */
public class MKTransitRouteResult {
}
