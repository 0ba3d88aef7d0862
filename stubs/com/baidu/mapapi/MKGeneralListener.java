// Stand-in for the map SDK's general listener: nothing is ever called on it.
package com.baidu.mapapi;

/**
 * The SDK's listener declares network-state and permission-state callbacks; this one declares
 * none.
 */
public interface MKGeneralListener {
}
