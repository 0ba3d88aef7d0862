// Stand-in for the map SDK's popup listener: told which image of the popup was clicked.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
