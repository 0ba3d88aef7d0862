// Stand-in for the map SDK's PopupOverlay: shows the bitmaps as a row of clickable ImageViews
// (a LinearLayout child of the MapView, at the top); it is not placed at the point.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private final MapView mapView;
	private final PopupClickListener listener;
	private LinearLayout row = null;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	// point and yOffset are ignored: no map is drawn, so the row always sits at the top.
	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		hidePop();
		row = new LinearLayout(mapView.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
				ImageView iv = new ImageView(mapView.getContext());
				if (bitmaps[i] != null) {
					iv.setImageBitmap(bitmaps[i]);
				}
				final int index = i;
				iv.setClickable(true);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClickedPopup(index);
						}
					}
				});
				row.addView(iv, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		mapView.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	public void hidePop() {
		if (row != null) {
			mapView.removeView(row);
			row = null;
		}
	}
}
