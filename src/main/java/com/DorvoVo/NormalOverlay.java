/*
 * Baidu map overlay that draws the markers held in mGeoList and opens a three-button popup when
 * one is tapped. onTap stores the tapped index in the static curOverlayIndex. The popup's click
 * handler later uses that index to pick the marker and, for button 0, the FriendHistory at the
 * same position in HistoryTxtLocArrayList, so both lists must stay aligned. Button 0 opens
 * PoiNearbyFriends, button 1 reverse-geocodes through the given MKSearch, and button 2 hides the
 * popup.
 */
package com.DorvoVo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.brivono.friends.PoiNearbyFriends;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NormalOverlay extends ItemizedOverlay<OverlayItem> {
	/**
	 * A single static popup shared by all instances; each constructor replaces it.
	 */
	static PopupOverlay pop = null;
	/**
	 * Set in onTap and read when a popup button is clicked.
	 */
	public static int curOverlayIndex = 0;
	
	/**
	 * 所有的点对象集合
	 */
	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	/**
	 * 上下文对象
	 */
	private Context mContext = null;
 
	private MKSearch mSearch; // 搜索模块
	/**
	 * 用于显示消息的Toast对象<br/>
	 * 用于在不显示Activity上的某个View的情况下显示Toast消息
	 */
	private Toast mToast = null;

	/**
	 * 进度条<br/>
	 * 当进行搜索时进度条显示
	 */
	private ProgressDialog progDialog = null;

	static String tag = "OverlayFriends";

	/**
	 * 构造函数
	 * 
	 * @param marker
	 * @param context
	 */
	public NormalOverlay(final Drawable marker, final Context context,
			final MapView mMapView, final MKSearch mSearch,
			final ProgressDialog progDialog) {
		super(marker);
		this.mSearch = mSearch;
		this.mContext = context;
		this.progDialog = progDialog;
		// The listener reads curOverlayIndex at click time, so it always acts on the most recently
		// tapped marker.
		pop = new PopupOverlay(mMapView, new PopupClickListener() {

			@Override
			public void onClickedPopup(int index) {
				GeoPoint ptCenter = mGeoList.get(curOverlayIndex).getPoint();
				// Shows a cancelable spinner, then asks MKSearch for the address of the tapped
				// point.
				if (index == 1) {// 反查当前点的地址信息

					progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progDialog.setIndeterminate(false);
					progDialog.setCancelable(true);
					progDialog.setMessage("正在信息列表...");
					progDialog.show();

					mSearch.reverseGeocode(ptCenter);
					Log.d(tag, "");
				}
				if(index==0){
					 // Needs a history entry at the marker's index, otherwise get throws.
					 FriendHistory f = HistoryTxtLocArrayList.arrayHistoryTxtLOC.get(curOverlayIndex);
					 
					Intent iten = new Intent();
					iten.putExtra("title",mGeoList.get(curOverlayIndex).getSnippet() );
					// Coordinates are sent as integer microdegrees, e.g. 39.982402 becomes
					// 39982402.
					iten.putExtra("lat",ptCenter.getLatitudeE6());
					iten.putExtra("lng", ptCenter.getLongitudeE6());
					// Speed is sent as text, such as "12.5"; zero becomes "0.0".
					iten.putExtra("speed",String.valueOf(f.speed ==0 ? 0.0: f.speed));
				 
					iten.setClass(mContext, PoiNearbyFriends.class); 
					mContext.startActivity(iten);
					
				}
				
				if (index == 2) {// 关闭弹出框
					if (NormalOverlay.pop != null) {
						NormalOverlay.pop.hidePop();
					}

				}

			}
		});
		// Makes the base overlay read size() and createItem for the current list.
		populate();
	}

	@Override
	protected boolean onTap(final int i) {

		// The index is recorded first so the popup buttons act on this marker.
		curOverlayIndex = i;
		// If an asset fails to open, that image and any after it stay null, and the popup is still
		// shown.
		Bitmap[] bmps = new Bitmap[3];
		try {

			bmps[0] = BitmapFactory.decodeStream(this.mContext.getAssets()
					.open("marker1.png"));
			bmps[1] = BitmapFactory.decodeStream(this.mContext.getAssets()
					.open("marker2.png"));
			bmps[2] = BitmapFactory.decodeStream(this.mContext.getAssets()
					.open("marker3.png"));

		} catch (IOException e) {
			if (e != null && e.getMessage() != null) {
				Log.e("onTap", e.getMessage());
			} else {
				Log.e("onTap", " e  = null ");

			}
			e.printStackTrace();
		}

		pop.showPopup(bmps, mGeoList.get(i).getPoint(), 32);
		// Returns true to mark the item tap as handled.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		if (pop != null) {
			pop.hidePop();
		}

		super.onTap(pt, mapView);

		return false;
	}

	@Override
	protected OverlayItem createItem(final int i) {
		return mGeoList.get(i);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	/**
	 * Without populate the base overlay would not see the new marker.
	 */
	public void addItem(final OverlayItem item) {
		mGeoList.add(item);
		populate();
	}

	/**
	 * Later indices shift down, so HistoryTxtLocArrayList must change in step to keep the indices
	 * aligned.
	 */
	public void removeItem(final int index) {
		mGeoList.remove(index);
		populate();
	}

}
