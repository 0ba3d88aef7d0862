// Stand-in for the map SDK's Overlay: an empty base; nothing is drawn.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
