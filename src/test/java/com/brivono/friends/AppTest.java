/*
 * Base for the app's tests. Before each test it starts a LocatorServer on a free port, routes the
 * JVM's HTTP traffic through it, and wraps the default ProxySelector so that a request made on the
 * main thread throws, as on a device. Helpers let a test seed server state through the same
 * endpoints the app calls (register, befriend), set the phone's active user (activate), and run
 * the main looper until an asynchronous result shows (until). The static ownRequest flag is raised
 * around the test's own requests so they pass the selector. stopServer restores the previous
 * selector.
 */
package com.brivono.friends;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.http.HttpString;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.LocatorServer;

/**
 * Each test gets a fresh stand-in server, reached through the JVM's proxy settings. As on a phone,
 * a request that the app makes on the main thread throws NetworkOnMainThreadException; the test's
 * own requests (post, friendsOf) are let through.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * This field is protected so that tests can stop the server mid-test to make the network
	 * unreachable.
	 */
	protected LocatorServer server;
	private ProxySelector proxies;
	/**
	 * The flag is set and cleared on the test thread around its own requests. The selector reads
	 * it only when it runs on that same thread.
	 */
	private static boolean ownRequest;

	@Before
	public void startServer() {
		// Port 0 lets the OS choose a free port, so each test gets its own server.
		server = LocatorServer.start(0);
		server.useAsProxy();
		// The previous default is kept so that the wrapper can delegate to it and stopServer can
		// put it back.
		proxies = ProxySelector.getDefault();
		Thread main = Thread.currentThread();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// The test thread is also the main looper thread in Robolectric. A request the app
				// makes from UI code therefore throws here, while requests from background threads
				// are passed on.
				if (Thread.currentThread() == main && !ownRequest) {
					throw new NetworkOnMainThreadException();
				}
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				proxies.connectFailed(uri, sa, e);
			}
		});
	}

	@After
	public void stopServer() {
		server.stop();
		ProxySelector.setDefault(proxies);
	}

	/** Runs the main looper until the background work the app started has shown its result. */
	protected static void until(BooleanSupplier done) throws InterruptedException {
		// The loop allows up to 1000 rounds with a 10 ms sleep each, about 10 s plus idle time.
		// Idling first lets results that are already posted be handled before each check.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		// One last check after the final round, which fails with "timed out".
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The line the map shows for marker i: the marker view, whose text is child 1. */
	protected static ViewGroup marker(MapView v, int i) {
		// This relies on the map's first child being a ViewGroup that holds the marker views in
		// overlay order.
		return (ViewGroup) ((ViewGroup) v.getChildAt(0)).getChildAt(i);
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The latest alert dialog's message, "" when none. */
	protected static String msg() {
		AlertDialog d = dialog();
		// If there is no dialog, or the dialog has no message, the result is "", so callers can
		// compare with equals without a null check.
		return d == null || shadowOf(d).getMessage() == null ? "" : shadowOf(d).getMessage().toString();
	}

	protected static void clickOk() {
		// After pressing the negative button, the main looper is idled so the click's effects,
		// such as finishing or starting the next screen, run before the test continues.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String post(String endpoint, String json) throws Exception {
		// The flag lets this main-thread request past the selector. The finally clears it even
		// when the request throws, so later app requests are still caught.
		ownRequest = true;
		try {
			return HttpString.doPost("http://t2.service.example/UserCenter/ClientDoWith/" + endpoint, json);
		} finally {
			ownRequest = false;
		}
	}

	/** Registers through the server (with the test's own date) and returns the uid. */
	protected static long register(String mtel, String overdate) throws Exception {
		// The account is registered and then activated, and the uid comes from the activation
		// reply. The password is always "pw", which activate and befriend rely on.
		post("userReg.aspx", "{Mtel:'" + mtel + "',pwd:'pw',overdate:'" + overdate + "',perJmId:'0',Contactor:'110'}");
		JsonObject r = JsonParser.parseString(post("userActive.aspx", "{Mtel:'" + mtel + "',pwd:'pw'}")).getAsJsonObject();
		return r.get("uid").getAsLong();
	}

	protected static long register(String mtel) throws Exception {
		// A far-future overdate keeps the account unexpired. Tests pass a past date to get an
		// expired friend.
		return register(mtel, "2099-12-31");
	}

	/** Activates the account on this phone as ActiveActivity does. */
	protected static void activate(String mtel, long uid) {
		// This sets the same stored settings and static fields that the screens read to find the
		// current user.
		AppSettings.saveActiveUser(RuntimeEnvironment.getApplication(), mtel, "pw", uid);
		FriendLocationApp.CurUserName = mtel;
		FriendLocationApp.CurUserID = uid;
	}

	protected static void befriend(long a, long b, String bMtel) throws Exception {
		// A asks B, B reads its pending asks, and B accepts the first one with Status 1. B must
		// have no other pending ask, because element 0 is taken.
		post("askFriend.aspx", "{meid:" + a + ",pw:'pw',friendmtel:'" + bMtel + "',message:'hi'}");
		long askid = JsonParser.parseString(post("getFriendAsk.aspx", "{meid:" + b + ",pw:'pw'}"))
				.getAsJsonArray().get(0).getAsJsonObject().get("Askid").getAsLong();
		post("checkFriendAsk.aspx", "{meid:" + b + ",pw:'pw',Askid:" + askid + ",Status:1}");
	}

	protected static String friendsOf(String mtel) {
		ownRequest = true;
		try {
			// The raw reply is returned. Tests search it for phones and coordinates, and it is
			// "No_data" when there are no friends.
			return com.http.HttpPostDo.posturl("http://api.locator.example/UserCenter/ClientDoWith/GetFriendsLalo.aspx?mtel=" + mtel);
		} finally {
			ownRequest = false;
		}
	}
}
