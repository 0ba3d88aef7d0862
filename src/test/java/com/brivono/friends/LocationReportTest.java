/*
 * Tests LocationReportService, which uploads the phone's GPS fix, together with starLoctActivity,
 * which starts it. giveFix grants location permission, sets a last known GPS fix and clears the
 * static upload state that tests share. startService opens the launcher, takes the service Intent
 * it started and drives that service through create and startCommand. The tests check that an
 * upload reaches a friend's list, that a failed upload posts a notification that opens
 * NetCheckMsgWindow, and what the window's button does.
 */
package com.brivono.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class LocationReportTest extends AppTest {
	private Application app;

	@Before
	public void giveFix() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.991234);
		fix.setLongitude(116.312345);
		fix.setAccuracy(25);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// lastGeoPoint and NetErrorMsgNum are static, so they are reset here to keep one test's
		// upload from showing in the next.
		FriendLocationApp.lastGeoPoint = null;
		FriendLocationApp.NetErrorMsgNum = 0;
	}

	private ServiceController<LocationReportService> startService() {
		starLoctActivity start = Robolectric.buildActivity(starLoctActivity.class).setup().get();
		Intent intent = shadowOf(start).getNextStartedService();
		assertEquals(LocationReportService.class.getName(), intent.getComponent().getClassName());
		// The launcher must have started exactly this service. The service is then created and
		// given its first start with startId 1.
		return Robolectric.buildService(LocationReportService.class, intent).create().startCommand(0, 1);
	}

	/** The launcher starts the service, not again while it runs; with an activated phone its fix reaches the friends' list, and a destroyed service reports no more. */
	@Test
	public void reportsPositionToFriends() throws Exception {
		long a = register("13800000011"), b = register("13800000012");
		befriend(a, b, "13800000012");
		ServiceController<LocationReportService> service = startService();
		// One idle pass is enough to let the first start run. Without an activated phone it must
		// upload nothing.
		until(() -> true);
		assertNull("no activated phone: nothing uploaded", FriendLocationApp.lastGeoPoint);

		activate("13800000011", a);
		// A second start command after activation makes the service upload the fix.
		service.startCommand(0, 2);
		until(() -> friendsOf("13800000012").contains("\"Latitude\":39.991234"));
		assertTrue(friendsOf("13800000012").contains("\"Longitude\":116.312345,\"Precision\":25"));
		// The stored point is in E6 units: 39.991234 × 10^6 = 39991234.
		assertEquals(39991234, FriendLocationApp.lastGeoPoint.getLatitudeE6());

		// The service is reported as already running, so opening the launcher again must start no
		// second copy.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, LocationReportService.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
		shadowOf(app).clearStartedServices();
		Robolectric.buildActivity(starLoctActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedService());

		service.destroy();
		FriendLocationApp.lastGeoPoint = null;
		// After destroy, moving the main looper five minutes ahead must trigger no further upload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertNull(FriendLocationApp.lastGeoPoint);
	}

	/** An upload answered with a login page raises the notification that opens NetCheckMsgWindow. */
	@Test
	public void loginPageRaisesNetworkWarning() throws Exception {
		HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		portal.createContext("/", ex -> {
			byte[] page = ("<!DOCTYPE html><html><body>" + "login ".repeat(100) + "</body></html>").getBytes();
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		portal.start();
		// Only the proxy port is changed. Uploads then reach this local server, which answers
		// every path with an HTML page.
		System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
		activate("13800000013", 1);
		startService();
		NetCheckMsgWindow window = warningWindow("WIFI 未登录，不能访问网络!现在改变网络设置?");
		portal.stop(0);
		// The service stores the failure text in the "friendlocation" preferences under
		// "curerror", starting with the reply it got.
		assertTrue(app.getSharedPreferences("friendlocation", 0).getString("curerror", "").startsWith("上传失败！返回异常:<!DOCTYPE"));
		window.findViewById(R.id.btn_openwifi).performClick();
		// The window's button opens the wireless settings and closes the window.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(window.isFinishing());
	}

	/** An upload with the server stopped (connection refused) raises the warning too. */
	@Test
	public void refusedConnectionRaisesNetworkWarning() throws Exception {
		// With the server stopped, the upload's connection is refused.
		server.stop();
		activate("13800000013", 1);
		startService();
		warningWindow("连接网络出现错误");
		// The stored reason names the upload host that could not be reached.
		assertTrue(app.getSharedPreferences("friendlocation", 0).getString("curerror", "").contains("原因：Connection to http://t2.gps-server.example/"));
	}

	/** Waits for notification 292, opens NetCheckMsgWindow from it and checks the text it shows. */
	private NetCheckMsgWindow warningWindow(String text) throws Exception {
		// The notification is posted from background work, so the test waits until it exists
		// before reading it.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(nm).getNotification(292) != null);
		Notification n = shadowOf(nm).getNotification(292);
		// The notification's contentIntent holds the Intent that opens the warning window, and
		// that Intent is used to build the window.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		NetCheckMsgWindow window = Robolectric.buildActivity(NetCheckMsgWindow.class, open).setup().get();
		assertEquals(text, ((TextView) window.findViewById(R.id.tv_netmsg)).getText().toString());
		return window;
	}
}
