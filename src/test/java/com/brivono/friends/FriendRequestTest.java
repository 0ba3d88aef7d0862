/*
 * Tests friend requests from A to B through FriendASK and FriendAskCheck. ask() opens FriendASK,
 * fills a phone and a message and sends them. checkAsB() activates B and opens the check screen,
 * where the test accepts or refuses the single pending request. Friendships are then read straight
 * from the server with friendsOf, and finally through FriendsOption.
 */
package com.brivono.friends;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;
import com.DorvoVo.FriendModel;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FriendRequestTest extends AppTest {
	static final String A = "13800000001", B = "13800000002";

	static FriendASK ask(String mtel) {
		FriendASK f = Robolectric.buildActivity(FriendASK.class).setup().get();
		((EditText) f.findViewById(R.id.etmtel)).setText(mtel);
		((EditText) f.findViewById(R.id.etaskcourse)).setText("hi B");
		f.findViewById(R.id.btnView).performClick();
		return f;
	}

	static ListView checkAsB() throws Exception {
		// B is given uid 2 because each test registers A first and B second on a fresh server.
		activate(B, 2);
		return Robolectric.buildActivity(FriendAskCheck.class).setup().get().findViewById(R.id.lvFriends);
	}

	/** Job B: A asks B by phone, B accepts; both are friends and B's friend list shows A. */
	@Test
	public void askAndAccept() throws Exception {
		activate(A, register(A));
		register(B);
		FriendASK f = ask(B);
		until(() -> msg().equals("好友申请已发送，等待对方验证"));
		clickOk();
		until(f::isFinishing);
		ListView lv = checkAsB();
		// The adapter is filled after the reply, so the test waits for the one pending request to
		// appear.
		until(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertTrue(((TextView) row.findViewById(R.id.title)).getText().toString().startsWith(A));
		assertTrue(((TextView) row.findViewById(R.id.info)).getText().toString().startsWith("hi B"));
		// Accepting removes the request from the list. Both sides' friend lists on the server must
		// then contain the other phone.
		row.findViewById(R.id.view_btn).performClick();
		until(() -> lv.getAdapter().getCount() == 0);
		assertTrue(friendsOf(A).contains(B));
		assertTrue(friendsOf(B).contains(A));
		ListView fl = Robolectric.buildActivity(FriendsOption.class).setup().get().findViewById(R.id.lvFriends);
		until(() -> fl.getAdapter() != null);
		// Opened while B is active, FriendsOption lists A as B's first friend.
		assertEquals(A, ((FriendModel) fl.getAdapter().getItem(0)).Mtel);
	}

	/** Job B: a refused request leaves no friendship; empty or unknown phone; no requests left. */
	@Test
	public void refuseAndErrors() throws Exception {
		activate(A, register(A));
		register(B);
		// An empty phone is refused before any request, so msg() is read at once.
		ask("");
		assertEquals("请输入好友的手机号", msg());
		// An unknown phone reaches the server and comes back refused.
		ask("13900000000");
		until(() -> msg().equals("好友申请没有发送成功，请检查手机号"));
		ask(B);
		until(() -> msg().equals("好友申请已发送，等待对方验证"));
		ListView lv = checkAsB();
		until(() -> lv.getAdapter().getCount() == 1);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.view_btnrefuse).performClick();
		until(() -> lv.getAdapter().getCount() == 0);
		// A refused request leaves A with no friends at all.
		assertEquals("No_data", friendsOf(A));
		checkAsB();
		// A second check with nothing pending shows a toast rather than a list.
		until(() -> "没有待验证的好友申请".equals(ShadowToast.getTextOfLatestToast()));
	}
}
