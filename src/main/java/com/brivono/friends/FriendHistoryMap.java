/*
 * Shows one friend's track for a period on the map. onCreate makes sure the application's map
 * manager exists and starts an MKSearch whose address callback reports reverse-lookup results. It
 * then builds a HistoryCondition from the first friend in ArrayListValues.FriendsDIC and the
 * intent extras, and posts it as JSON on a worker thread. The handler turns the reply into
 * FriendHistory records, and showHistory draws them as markers through NormalOverlay, which also
 * receives mSearch and the progress dialog.
 */
package com.brivono.friends;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.DorvoVo.ArrayListValues;
import com.DorvoVo.FriendHistory;
import com.DorvoVo.FriendModel;
import com.DorvoVo.HistoryCondition;
import com.DorvoVo.HistoryTxtLocArrayList;
import com.DorvoVo.NormalOverlay;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.http.HttpString;

import java.util.List;

/**
 * 在地图上显示好友在一段时间内的轨迹，条件由 GetHistoryDate 给出
 */
public class FriendHistoryMap extends Activity {
	private String tag = "FriendHistoryMap";
	private MapView mMapView;
	private MKSearch mSearch;
	private ProgressDialog progDialog;
	private FriendModel friend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FriendLocationApp app = (FriendLocationApp) this.getApplication();
		// The manager lives on the application object, so it is created and initialised only once
		// and later screens reuse it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new FriendLocationApp.MyGeneralListener());
		}
		setContentView(R.layout.activity_friend_history_map);
		mMapView = (MapView) findViewById(R.id.bmapView);
		progDialog = new ProgressDialog(this);
		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MKSearchListener() {
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// The progress dialog is shared with NormalOverlay. It is closed here whether or
				// not the lookup found an address.
				progDialog.dismiss();
				if (error != 0 || res == null) {
					new userDialog(FriendHistoryMap.this).showErrorDlg("地址", "没有找到该点的地址", null);
				} else {
					new userDialog(FriendHistoryMap.this).showErrorDlg("地址", res.strAddr, null);
				}
			}

			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}

			public void onGetPoiDetailSearchResult(int type, int error) {
			}
		});

		// Uses whichever friend iterates first, so the caller must leave only the chosen friend in
		// FriendsDIC.
		friend = ArrayListValues.FriendsDIC.values().iterator().next();
		Intent intent = getIntent();
		HistoryCondition condition = new HistoryCondition();
		condition.desUserName = friend.Mtel;
		condition.uid = friend.uid;
		condition.curMtel = AppSettings.getPhone(this);
		// The period and precision come from the starting screen as strings and are passed through
		// unchanged.
		condition.startTime = intent.getStringExtra("s_datetime");
		condition.endTime = intent.getStringExtra("e_datetime");
		condition.Precision = intent.getStringExtra("Precision");
		final String postdata = new Gson().toJson(condition);

		progDialog.setMessage("正在获取历史轨迹...");
		progDialog.show();
		new Thread(new Runnable() {
			public void run() {
				String result = "";
				try {
					String url = "http://t2.service.example/UserCenter/ClientDoWith/getFriendHistory.aspx";
					result = HttpString.doPost(url, postdata);
				} catch (Exception err) {
					Log.e(tag, "获取历史轨迹失败 " + err.getMessage());
				}
				handler.sendMessage(Message.obtain(handler, 100, result));
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progDialog.dismiss();
			String result = (String) msg.obj;
			// An exception on the worker thread leaves the reply empty. An empty reply is not
			// "No_data", so it goes on to FriendHistory.from.
			if (result.contains("No_data")) {
				new userDialog(FriendHistoryMap.this).showErrorDlg("没有数据", "这段时间内没有好友的位置记录", null);
				return;
			}
			List<FriendHistory> list = FriendHistory.from(result);
			if (list == null) {
				new userDialog(FriendHistoryMap.this).showErrorDlg("获取数据失败", "获取历史轨迹失败，请检查网络连接是否正常", null);
			} else {
				showHistory(list);
			}
		}
	};

	private void showHistory(List<FriendHistory> list) {
		// The shared list is replaced, not appended to, so it holds only the track now shown.
		HistoryTxtLocArrayList.arrayHistoryTxtLOC.clear();
		HistoryTxtLocArrayList.arrayHistoryTxtLOC.addAll(list);
		NormalOverlay overlay = new NormalOverlay(getResources().getDrawable(R.drawable.icon_marka),
				this, mMapView, mSearch, progDialog);
		// The marker title is the nickname, or the phone number when no nickname is set.
		String name = friend.friendname.equals("") ? friend.Mtel : friend.friendname;
		for (FriendHistory h : list) {
			// The map works in microdegrees, so a latitude of 39.982402 becomes 39982402.
			GeoPoint pt = new GeoPoint((int) (h.Latitude * 1E6), (int) (h.Longitude * 1E6));
			overlay.addItem(new OverlayItem(pt, name, name + " " + h.CreateTime));
		}
		mMapView.getOverlays().add(overlay);
		// Centres the map on the first record of the track.
		mMapView.getController().setCenter(overlay.mGeoList.get(0).getPoint());
	}
}
