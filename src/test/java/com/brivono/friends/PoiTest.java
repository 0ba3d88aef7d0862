/*
 * Tests PoiNearbyFriends, which lists places near a given point page by page. open() starts the
 * screen at a latitude in E6 units, with the longitude fixed. rows() checks every shown row
 * against a distance recomputed from the same centre. page() presses a paging button and waits
 * either for the expected page label or for a new toast, because a refused turn leaves the label
 * unchanged.
 */
package com.brivono.friends;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.*;
import com.DorvoVo.FriendPoiModel;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PoiTest extends AppTest {
	static PoiNearbyFriends open(int lat) {
		return Robolectric.buildActivity(PoiNearbyFriends.class, new Intent().putExtra("title", "t").putExtra("lat", lat).putExtra("lng", 116305304)).setup().get();
	}

	static void rows(ListView l, int n, String key) {
		assertEquals(n, l.getCount());
		for (int i = 0; i < n; i++) {
			FriendPoiModel m = (FriendPoiModel) l.getAdapter().getItem(i);
			// The centre here is the point that open(39982402) gives, so the distance can be
			// recomputed for each row's coordinates.
			int d = (int) new FunDistanceBetweenTwoPoint().getDistance(39.982402, 116.305304, m.lat, m.lng);
			assertTrue(d <= 1000);
			android.view.View r = l.getAdapter().getView(i, null, l);
			// All non-digits are stripped from the distance text, so "123米" becomes "123" and is
			// compared with the computed metres.
			assertEquals(d + "", ((TextView) r.findViewById(R.id.tv_distance)).getText().toString().replaceAll("\\D", ""));
			assertTrue(((TextView) r.findViewById(R.id.tv_poititle)).getText().toString().contains(key));
			assertTrue(((TextView) r.findViewById(R.id.tv_poiaddr)).getText().toString().startsWith("北京市 "));
		}
	}

	static void page(PoiNearbyFriends p, int button, String shown, int n) throws Exception {
		TextView pg = p.findViewById(R.id.tv_pageindex);
		int toasts = ShadowToast.shownToastCount();
		p.findViewById(button).performClick();
		// A page turn the screen refuses shows a toast instead, so either outcome ends the wait.
		// The assert that follows then pins down which one happened.
		until(() -> pg.getText().toString().equals(shown) || ShadowToast.shownToastCount() > toasts);
		assertEquals(shown, pg.getText().toString());
		// Single-page results (label ending "/1") come from the second keyword, and the others
		// from the first. The expected title word is chosen on that basis.
		rows(p.findViewById(R.id.lvPoi), n, shown.endsWith("/1") ? "酒店" : "餐厅");
	}

	/** Job B: places near a point, each page in turn both ways, the ends refused; a one-page keyword. */
	@Test
	public void listsPlacesNearAPoint() throws Exception {
		PoiNearbyFriends p = open(39982402);
		ListView l = p.findViewById(R.id.lvPoi);
		TextView pg = p.findViewById(R.id.tv_pageindex);
		until(() -> l.getAdapter() != null);
		assertEquals("1/3", pg.getText().toString());
		// The first search shows one toast while the first page still loads.
		assertEquals("the default key finds none", 1, ShadowToast.shownToastCount());
		rows(l, 10, "餐厅");
		page(p, R.id.bt_nextpage, "2/3", 10);
		// The third page holds the last 3 results, so the search found 10 + 10 + 3 = 23 places.
		page(p, R.id.bt_nextpage, "3/3", 3);
		// Pressing next on the last page keeps "3/3" and adds a toast, bringing the count to 2.
		page(p, R.id.bt_nextpage, "3/3", 3);
		assertEquals("the last page", 2, ShadowToast.shownToastCount());
		page(p, R.id.bt_prepage, "2/3", 10);
		page(p, R.id.bt_prepage, "1/3", 10);
		// Pressing back on the first page is refused in the same way, which brings the count to 3.
		page(p, R.id.bt_prepage, "1/3", 10);
		assertEquals("the first page", 3, ShadowToast.shownToastCount());
		((Spinner) p.findViewById(R.id.spinner_poi)).setSelection(1);
		until(() -> l.getCount() == 3);
		assertEquals("1/1", pg.getText().toString());
		page(p, R.id.bt_nextpage, "1/1", 3);
		assertEquals("the only page", 4, ShadowToast.shownToastCount());
	}

	/** Job B: a search the stand-in refuses (no centre) shows the error dialog; its button closes the screen. */
	@Test
	public void refusedSearchClosesTheScreen() throws Exception {
		// byPoint is static, so it is cleared before opening at latitude 0, a search the server
		// refuses.
		PoiNearbyFriends.byPoint = null;
		PoiNearbyFriends p = open(0);
		until(() -> dialog() != null && dialog().isShowing());
		// The refused search shows the error dialog and leaves the list with no adapter. Its
		// button then finishes the screen.
		assertNull(((ListView) p.findViewById(R.id.lvPoi)).getAdapter());
		clickOk();
		until(p::isFinishing);
	}
}
