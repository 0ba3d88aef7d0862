// Stand-in for the map SDK's MapView: a plain FrameLayout holding its overlays; no map is drawn and
// nothing is placed by coordinates. Each item of each ItemizedOverlay in getOverlays() shows as a
// marker (the overlay's default marker, then the item's title and snippet) in a plain column, from
// the moment the overlay is added. A click on item i's marker calls that overlay's onTap(i); a click
// on the map elsewhere calls each overlay's onTap(point, mapView) with the map's centre as the point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>() {
		@Override
		public boolean add(Overlay overlay) {
			super.add(overlay);
			// Only add rebuilds the markers, from what populate() held at that moment. Remove,
			// clear or a later populate() leave the shown markers unchanged.
			showMarkers();
			return true;
		}
	};
	private final MapController controller = new MapController(this);
	private final LinearLayout markers = new LinearLayout(getContext());
	GeoPoint center = null;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		markers.setOrientation(LinearLayout.VERTICAL);
		addView(markers, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (Overlay o : overlays) {
					if (o instanceof ItemizedOverlay) {
						((ItemizedOverlay<?>) o).onTap(center, MapView.this);
					}
				}
			}
		});
	}

	private void showMarkers() {
		markers.removeAllViews();
		for (Overlay o : overlays) {
			if (!(o instanceof ItemizedOverlay)) {
				continue;
			}
			final ItemizedOverlay<?> overlay = (ItemizedOverlay<?>) o;
			for (int i = 0; i < overlay.size(); i++) {
				final int index = i;
				LinearLayout marker = new LinearLayout(getContext());
				marker.setGravity(Gravity.CENTER_VERTICAL);
				ImageView icon = new ImageView(getContext());
				icon.setImageDrawable(overlay.defaultMarker);
				marker.addView(icon);
				TextView text = new TextView(getContext());
				text.setText(overlay.getItem(i).getTitle() + " " + overlay.getItem(i).getSnippet());
				marker.addView(text);
				marker.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						overlay.onTap(index);
					}
				});
				markers.addView(marker);
			}
		}
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Null until getController().setCenter is called, while the SDK's map always has a centre.
	 */
	public GeoPoint getMapCenter() {
		return center;
	}
}
