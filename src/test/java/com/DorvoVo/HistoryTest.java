/*
 * Robolectric tests of the friend-history flow from GetHistoryDate to FriendHistoryMap. The setup
 * registers two users, makes them friends and activates the first. It posts two GPS records for
 * the second user, with precision 30 and 800, and leaves only that friend in FriendsDIC because
 * FriendHistoryMap reads the first entry there. search fills the date, time and precision in
 * GetHistoryDate, presses search, and builds the map screen from the intent that was started.
 * overlay returns the marker overlay once the map has any.
 */
package com.DorvoVo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;
import com.baidu.mapapi.map.MapView;
import com.brivono.friends.*;
import java.util.Calendar;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HistoryTest extends AppTest {
	FriendModel f = new FriendModel();

	@Before
	public void friend() throws Exception {
		long a = register("13800000001");
		f.uid = register(f.Mtel = "13800000002");
		befriend(a, f.uid, f.Mtel);
		activate("13800000001", a);
		for (String s : new String[] {"39.982402,Precision:30", "39.983,Precision:800"})
			post("ReceiveGPSData.aspx", "{Latitude:" + s + ",Longitude:116.305304,Altitude:0,Mtel:'" + f.Mtel + "',LBS:'',Speed:0,des:'',direction:0}");
		ArrayListValues.FriendsDIC.clear();
		ArrayListValues.FriendsDIC.put(String.valueOf(f.uid), f);
	}

	/**
	 * Sets the date and time hoursAgo hours back from now and selects the spinner row given by
	 * precision.
	 */
	static FriendHistoryMap search(int hoursAgo, int precision) throws Exception {
		GetHistoryDate g = Robolectric.buildActivity(GetHistoryDate.class).setup().get();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, -hoursAgo);
		g.findViewById(R.id.ethisdate).performClick();
		// The pickers open as dialogs, so each one is found as the latest dialog and confirmed
		// with its positive button.
		until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(Dialog.BUTTON_POSITIVE).performClick();
		g.findViewById(R.id.ethistime).performClick();
		until(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
		t.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		t.getButton(Dialog.BUTTON_POSITIVE).performClick();
		((Spinner) g.findViewById(R.id.sp_Precision)).setSelection(precision);
		until(() -> true);
		g.findViewById(R.id.btnSearch).performClick();
		return Robolectric.buildActivity(FriendHistoryMap.class, shadowOf(g).getNextStartedActivity()).setup().get();
	}

	static NormalOverlay overlay(MapView v) throws Exception {
		until(() -> !v.getOverlays().isEmpty());
		return (NormalOverlay) v.getOverlays().get(0);
	}

	/** Job A: a friend's records of a chosen period on the map; a marker's popup, its three actions, a map click hides it. */
	@Test
	public void showsFriendHistoryOnTheMap() throws Exception {
		// Spinner row 4 lets both records through in posting order. Item 1 is the 39.983 record,
		// 39983000 in microdegrees, and the map centres on the first record, 39982402.
		FriendHistoryMap h = search(1, 4);
		MapView v = h.findViewById(R.id.bmapView);
		NormalOverlay o = overlay(v);
		assertEquals(2, o.size());
		assertEquals(39983000, o.getItem(1).getPoint().getLatitudeE6());
		assertEquals(39982402, v.getMapCenter().getLatitudeE6());
		assertEquals(800, HistoryTxtLocArrayList.arrayHistoryTxtLOC.get(1).Precision, 0);
		marker(v, 0).performClick();
		ViewGroup row = (ViewGroup) v.getChildAt(v.getChildCount() - 1);
		assertEquals(3, row.getChildCount());
		// The first popup action opens PoiNearbyFriends with the marker's snippet as the title and
		// the point in microdegrees.
		row.getChildAt(0).performClick();
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(PoiNearbyFriends.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("title").startsWith(f.Mtel + " "));
		assertEquals(o.getItem(0).getSnippet(), i.getStringExtra("title"));
		assertEquals(39982402, i.getIntExtra("lat", 0));
		assertEquals(116305304, i.getIntExtra("lng", 0));
		// The second action starts an address lookup. The progress dialog shows until the address
		// dialog replaces it.
		row.getChildAt(1).performClick();
		AlertDialog p = dialog();
		assertTrue(p.isShowing());
		until(() -> msg().contains("北京市"));
		assertEquals("地址", shadowOf(dialog()).getTitle());
		assertFalse(p.isShowing());
		// The third action detaches the popup, and later a click on the map itself does the same.
		row.getChildAt(2).performClick();
		assertNull(row.getParent());
		marker(v, 1).performClick();
		ViewGroup again = (ViewGroup) v.getChildAt(v.getChildCount() - 1);
		assertEquals(3, again.getChildCount());
		v.performClick();
		assertNull(again.getParent());
		// The first user's friend list is expected to carry the precision 800 of the second
		// record.
		assertTrue(friendsOf("13800000001").contains("\"Precision\":800"));
	}

	/** Job A: the precision and the period filter the records; no records and a failed query show dialogs. */
	@Test
	public void filtersAndFailures() throws Exception {
		// Spinner row 0 keeps only the precision-30 record.
		assertEquals(1, overlay(search(1, 0).findViewById(R.id.bmapView)).size());
		assertEquals(30, HistoryTxtLocArrayList.arrayHistoryTxtLOC.get(0).Precision, 0);
		// A period starting five hours back is expected to find no records and to show the no-data
		// message.
		search(5, 4);
		until(() -> msg().equals("这段时间内没有好友的位置记录"));
		// With the friend's uid changed to 99, the query is expected to fail and show the
		// network-failure text.
		f.uid = 99;
		search(1, 4);
		until(() -> msg().startsWith("获取历史轨迹失败"));
	}
}
