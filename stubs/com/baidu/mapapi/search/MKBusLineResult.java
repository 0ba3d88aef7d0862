// Stand-in for the search SDK's MKBusLineResult: a bus line result, never produced here.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
