/*
 * Puts friends on the map as markers. When the bestfeel extra equals "true", it fetches the friend
 * list on a worker thread and shows only the friend whose state is 2. Otherwise it shows every
 * friend in ArrayListValues.FriendsDIC at once. showFriends turns each friend into an OverlayItem
 * in items, adds one overlay backed by that list, and centres the map on the first marker.
 */
package com.brivono.friends;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.DorvoVo.ArrayListValues;
import com.DorvoVo.FriendModel;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.http.HttpPostDo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 在地图上显示好友的位置；bestfeel 为 true 时只显示我最关心的好友
 */
public class FriendsMapView extends Activity {
	private MapView mMapView;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_map_view);
		mMapView = (MapView) findViewById(R.id.FriendsmapView);
		if ("true".equals(getIntent().getStringExtra("bestfeel"))) {
			loadBestFeelFriend();
		} else {
			showFriends(new ArrayList<FriendModel>(ArrayListValues.FriendsDIC.values()));
		}
	}

	private void showFriends(List<FriendModel> friends) {
		for (FriendModel f : friends) {
			GeoPoint pt = new GeoPoint((int) (f.Latitude * 1E6), (int) (f.Longitude * 1E6));
			String name = f.friendname.equals("") ? f.Mtel : f.friendname;
			// The popup text is the last GPS time, or a fixed no-location text when that time is
			// empty.
			items.add(new OverlayItem(pt, name, f.Lastgpstime.equals("") ? "没有位置信息" : f.Lastgpstime));
		}
		mMapView.getOverlays().add(new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.icon_marka)) {
			{
				// populate reads size and createItem, so items must be filled before the overlay
				// is built.
				populate();
			}

			@Override
			protected OverlayItem createItem(int i) {
				return items.get(i);
			}

			@Override
			public int size() {
				return items.size();
			}
		});
		// An empty friend list gives an overlay with no markers and leaves the map centre
		// unchanged.
		if (!items.isEmpty()) {
			mMapView.getController().setCenter(items.get(0).getPoint());
		}
	}

	private void loadBestFeelFriend() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String friendlist = HttpPostDo.posturl(
						"http://api.locator.example/usercenter/clientdowith/GetFriendsLalo.aspx?mtel=" + FriendLocationApp.CurUserName);
				FriendModel best = null;
				List<FriendModel> flist = FriendModel.from(friendlist);
				if (flist != null) {
					for (FriendModel f : flist) {
						// When several friends have state 2, the last one in the list wins. A
						// failed parse leaves best null, which the handler reports as not set.
						if (f.state == 2) {
							best = f;
						}
					}
				}
				handler.sendMessage(Message.obtain(handler, 100, best));
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				new userDialog(FriendsMapView.this).showErrorDlg("没有找到", "您还没有设置我最关心的好友", null);
			} else {
				showFriends(Collections.singletonList((FriendModel) msg.obj));
			}
		}
	};
}
