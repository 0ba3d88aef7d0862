/*
 * Holds the app-wide current user in static fields, along with the shared map manager. onCreate
 * loads the activated phone and uid from AppSettings, so a returning user is known before any
 * screen starts. ActiveActivity overwrites both after a new activation.
 */
package com.brivono.friends;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Date;

public class FriendLocationApp extends Application {
	public static String CurUserName = "";
	public static long CurUserID = 0;
	public static int NetErrorMsgNum = 0;
	public static GeoPoint lastGeoPoint = null;
	public static Date lastSendTime = null;

	/**
	 * Created once by the first screen that needs the map SDK.
	 */
	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// 取已激活的帐号
		CurUserName = AppSettings.getPhone(this);
		CurUserID = AppSettings.getUID(this);
	}

	public static class MyGeneralListener implements MKGeneralListener {
	}
}
