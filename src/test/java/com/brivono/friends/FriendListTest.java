/*
 * Tests the friend list, the friends map and the shake screen. friends() seeds an account with
 * friends B and C, gives only B a position, and activates the first account. shows() checks that a
 * map displays exactly B, at that position. friendList follows each button to the screen it
 * starts, bestFeelMap checks the best-feel map before and after the server records a best-feel
 * friend, and shake feeds accelerometer readings to two shake screens and checks that only the one
 * left open moves on.
 */
package com.brivono.friends;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class FriendListTest extends AppTest {
	static final String B = "13800000002", C = "13800000003";

	/**
	 * The next started activity is read (and so consumed) and its class asserted. The Intent is
	 * returned so that the test can build that screen from it.
	 */
	static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * od becomes C's overdate, so a past date makes C an expired friend. Only B reports a
	 * position, which is why the maps show one marker. The returned pair is the first account's
	 * uid and B's uid.
	 */
	static long[] friends(String od) throws Exception {
		long a = register("13800000001"), b = register(B);
		befriend(a, b, B);
		befriend(a, register(C, od), C);
		post("ReceiveGPSData.aspx", "{Latitude:31.25,Longitude:121.5,Mtel:'" + B + "',Precision:10,LBS:'',Speed:'0',des:'',direction:'0'}");
		activate("13800000001", a);
		return new long[] {a, b};
	}

	static void shows(Activity m) {
		MapView v = m.findViewById(R.id.FriendsmapView);
		assertEquals(1, v.getOverlays().size());
		ItemizedOverlay<?> o = (ItemizedOverlay<?>) v.getOverlays().get(0);
		assertEquals(1, o.size());
		assertEquals(B, o.getItem(0).getTitle());
		// The snippet must be a timestamp of the form yyyy-MM-dd HH:mm:ss, and the marker's text
		// repeats it after the phone.
		assertTrue(o.getItem(0).getSnippet().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(B + " " + o.getItem(0).getSnippet(), ((TextView) marker(v, 0).getChildAt(1)).getText().toString());
		for (GeoPoint p : new GeoPoint[] {o.getItem(0).getPoint(), v.getMapCenter()})
			assertEquals("31250000,121500000", p.getLatitudeE6() + "," + p.getLongitudeE6());
	}

	/** FriendList: no phone opens ActiveActivity; else the friends' rows and where their buttons lead. */
	@Test
	public void friendList() throws Exception {
		// With no current user name, FriendList sends the user to ActiveActivity straight away.
		FriendLocationApp.CurUserName = "";
		next(Robolectric.buildActivity(FriendList.class).setup().get(), ActiveActivity.class);
		friends("2013-01-01");
		var f = Robolectric.buildActivity(FriendList.class).setup().get();
		// Once a user is activated, opening the list starts nothing by itself.
		assertNull(shadowOf(f).getNextStartedActivity());
		ListView lv = f.findViewById(R.id.lvFriends);
		until(() -> lv.getAdapter() != null);
		var ad = lv.getAdapter();
		assertEquals(2, ad.getCount());
		View rb = ad.getView(0, null, lv), rc = ad.getView(1, null, lv);
		assertEquals(" " + B, "" + rb.<TextView>findViewById(R.id.item_tv).getText());
		// The expired friend's row carries a suffix, and all four of its buttons are disabled.
		assertEquals(" " + C + "(服务过期)", "" + rc.<TextView>findViewById(R.id.item_tv).getText());
		for (int id : new int[] {R.id.btnloc, R.id.btnhis, R.id.btninfo, R.id.btnname}) {
			assertTrue(rb.findViewById(id).isEnabled());
			assertFalse(rc.findViewById(id).isEnabled());
		}
		rb.findViewById(R.id.btnloc).performClick();
		// The map screen is built from the very Intent that the location button started.
		shows(Robolectric.buildActivity(FriendsMapView.class, next(f, FriendsMapView.class)).setup().get());
		rb.findViewById(R.id.btninfo).performClick();
		var i = next(f, PoiNearbyFriends.class);
		// B's position is handed on in E6 units, the same numbers the map shows.
		assertEquals(31250000, i.getIntExtra("lat", 0));
		assertEquals(121500000, i.getIntExtra("lng", 0));
		rb.findViewById(R.id.btnhis).performClick();
		next(f, GetHistoryDate.class);
		f.findViewById(R.id.bt_friendmg).performClick();
		next(f, FriendsOption.class);
		f.findViewById(R.id.bt_yaoyiyao).performClick();
		next(f, YaoyiyaoActivity.class);
		// Checkbox state is kept by position, not in the view. When row 0's view is reused for row
		// 1, row 1 must come out unchecked, so the map reads {0=true, 1=false}.
		View r = ad.getView(0, null, lv);
		r.findViewById(R.id.item_cb).performClick();
		ad.getView(1, r, lv); // the list hands row 0's view to row 1
		assertEquals("{0=true, 1=false}", MyFriendAdapter.getIsSelected().toString());
	}

	/** FriendsMapView bestfeel: a dialog with no best-feel friend, else only that one. */
	@Test
	public void bestFeelMap() throws Exception {
		long[] u = friends("2099-12-31");
		var i = new Intent().putExtra("bestfeel", "true");
		// No best-feel friend is set yet, so this screen only shows a dialog.
		Robolectric.buildActivity(FriendsMapView.class, i).setup();
		until(() -> msg().equals("您还没有设置我最关心的好友"));
		post("setBestFeelFriend.aspx", "{meid:" + u[0] + ",friendid:" + u[1] + ",pw:'pw'}");
		var m = Robolectric.buildActivity(FriendsMapView.class, i).setup().get();
		// The overlays appear only after the background reply, so the test waits for them before
		// shows checks them.
		until(() -> !((MapView) m.findViewById(R.id.FriendsmapView)).getOverlays().isEmpty());
		shows(m);
	}

	/** YaoyiyaoActivity: a weak shake does nothing; a strong one leads to the best-feel map, unless the screen is closed. */
	@Test
	public void shake() throws Exception {
		// Both screens are only created at this point, so the media entry and the accelerometer
		// can be registered before start and resume, when the screens begin to use them.
		var ac = Robolectric.buildActivity(YaoyiyaoActivity.class).create();
		var closed = Robolectric.buildActivity(YaoyiyaoActivity.class).create();
		var y = ac.get();
		// Registering media info with a 100 ms duration lets Robolectric's MediaPlayer prepare and
		// play the shake sound.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + y.getPackageName() + "/" + R.raw.yao), new ShadowMediaPlayer.MediaInfo(100, 0));
		var sm = y.getSystemService(SensorManager.class);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ac.start().resume().visible();
		closed.start().resume().visible();
		var v = y.getSystemService(Vibrator.class);
		// The vibrator must still be off after the first reading (10) and before the second (15)
		// is sent. Only after both readings is it checked to be vibrating.
		for (float x : new float[] {10, 15}) {
			assertFalse(shadowOf(v).isVibrating());
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, 0, 0}).build());
		}
		assertTrue(shadowOf(v).isVibrating());
		// The second screen is exited through its own button and destroyed, so any work it still
		// has pending must start nothing.
		closed.get().findViewById(R.id.btn_exityaoyiyao).performClick();
		closed.pause().stop().destroy();
		until(((AnimationDrawable) y.findViewById(R.id.ImageView01).getBackground())::isRunning);
		assertEquals(View.VISIBLE, y.findViewById(R.id.tv_yaomsg).getVisibility());
		// The player is a private field, so it is read by reflection.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(y, "mediaPlayer01")).isPlaying());
		until(y::isFinishing);
		assertEquals("true", next(y, FriendsMapView.class).getStringExtra("bestfeel"));
		// The sleep and one idle pass give the closed screen's delayed work the chance to run
		// before checking that it opened no map.
		Thread.sleep(300);
		until(() -> true);
		assertNull("the closed screen opens no map", shadowOf(closed.get()).getNextStartedActivity());
	}
}
