/*
 * Tests FriendsOption, the friend management screen, together with SetFriendNickName. open()
 * builds the screen and keeps it in the fields a and lv, which row, text and cb read, so open must
 * run first. The tests seed friends on the server, act through row buttons and dialogs, and
 * confirm each change both on screen and in the server's reply, read through st and
 * FriendModel.from. yes presses the positive button, while AppTest's clickOk presses the negative
 * one.
 */
package com.brivono.friends;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.*;
import com.DorvoVo.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class FriendsOptionTest extends AppTest {
	static final String ME = "13800000001", F = "13800000002", G = "13800000003";
	FriendsOption a;
	ListView lv;

	void open() {
		a = Robolectric.buildActivity(FriendsOption.class).setup().get();
		lv = a.findViewById(R.id.lvFriends);
	}

	/**
	 * Each call builds a fresh row view from the adapter, so it reflects the adapter's current
	 * data rather than a view that was built earlier.
	 */
	View row(int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	String text(int i) {
		return ((TextView) row(i).findViewById(R.id.item_tv)).getText().toString();
	}

	CheckBox cb(int i) {
		return row(i).findViewById(R.id.cb_bestfeel);
	}

	static void yes() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * In bestFeel, 2 is the state a best-feel friend has on the server and 1 the state of an
	 * ordinary friend.
	 */
	static int st(int i) {
		return FriendModel.from(friendsOf(ME)).get(i).state;
	}

	void next(Class<?> c) {
		assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job A: list (expired friend), reload after a server change, nickname, delete, back. */
	@Test
	public void manageFriends() throws Exception {
		long me = register(ME), f = register(F), g = register(G, "2013-01-01");
		befriend(me, f, F);
		befriend(me, g, G);
		activate(ME, me);
		open();
		until(() -> lv.getAdapter() != null);
		assertEquals(" " + F, text(0));
		assertEquals(" " + G + "(服务过期)", text(1));
		assertTrue(row(0).findViewById(R.id.btnname).isEnabled());
		assertFalse(row(1).findViewById(R.id.btnname).isEnabled());
		// The nickname is changed on the server behind the app's back. Only pressing reload makes
		// the list show it.
		post("setFriendNickName.aspx", "{meid:" + me + ",pw:'pw',friendid:" + f + ",nickname:'Bob'}");
		a.findViewById(R.id.bt_reloadlist).performClick();
		until(() -> text(0).equals("Bob " + F));
		row(0).findViewById(R.id.btnname).performClick();
		// The nickname screen is built from the Intent the row's button started, and its title
		// shows the current display text.
		SetFriendNickName s = Robolectric.buildActivity(SetFriendNickName.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("好友：Bob " + F, ((TextView) s.findViewById(R.id.tv_friendname)).getText().toString());
		((EditText) s.findViewById(R.id.et_nickname)).setText("Ann");
		s.findViewById(R.id.ivSave).performClick();
		until(s::isFinishing);
		assertEquals("设置昵称成功", ShadowToast.getTextOfLatestToast());
		// After saving, the list shows the new nickname without a reload, and the server stores it
		// too.
		assertEquals("Ann " + F, text(0));
		assertEquals("Ann", FriendModel.from(friendsOf(ME)).get(0).friendname);
		// Deleting the expired friend after confirming also empties that friend's own list, so the
		// friendship is removed on both sides.
		row(1).findViewById(R.id.btndel).performClick();
		yes();
		until(() -> lv.getAdapter().getCount() == 1);
		assertEquals(1, FriendModel.from(friendsOf(ME)).size());
		assertEquals("No_data", friendsOf(G));
		a.findViewById(R.id.btn_FriendsLoc).performClick();
		// The friends-location button closes this screen.
		assertTrue(a.isFinishing());
	}

	/** Job A: best-cared friend is marked, moved to another friend, unmarked; "否" puts the check back. */
	@Test
	public void bestFeel() throws Exception {
		long me = register(ME), f = register(F), g = register(G);
		befriend(me, f, F);
		befriend(me, g, G);
		activate(ME, me);
		open();
		until(() -> lv.getAdapter() != null);
		cb(0).performClick();
		yes();
		// Marking the first friend makes it best-feel (state 2). Marking the second moves the
		// mark: the first goes back to 1 and is unchecked on screen.
		until(() -> cb(0).isChecked());
		assertEquals(2, st(0));
		CheckBox c = cb(1);
		c.performClick();
		yes();
		until(() -> cb(1).isChecked());
		assertFalse(cb(0).isChecked());
		assertEquals(1, st(0));
		assertEquals(2, st(1));
		// Clicking the marked box again and confirming removes the mark, so no friend has state 2.
		c.performClick();
		yes();
		until(() -> !cb(1).isChecked());
		assertEquals(1, st(1));
		CheckBox d = cb(0);
		d.performClick();
		// Declining with the negative button must put the checkbox back to unchecked.
		clickOk();
		until(() -> !d.isChecked());
	}

	/** Job A: no friends: the options menu opens FriendASK and FriendAskCheck, "是" leads to FriendASK. */
	@Test
	public void noFriends() throws Exception {
		activate(ME, register(ME));
		open();
		until(() -> msg().equals("您还没有好友！现在添加？"));
		// The options menu is built with RoboMenu and its items are selected directly, so no real
		// menu has to be opened.
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onOptionsItemSelected(m.findItem(R.id.menuitem_askfriend));
		next(FriendASK.class);
		a.onOptionsItemSelected(m.findItem(R.id.menuitem_friendcheck));
		next(FriendAskCheck.class);
		// Confirming the no-friends dialog finishes the screen and starts FriendASK.
		yes();
		until(a::isFinishing);
		next(FriendASK.class);
	}

	/** Job A errors: server down at the list; nickname empty and failing. */
	@Test
	public void errors() throws Exception {
		// uid 1 is set without registering, because the server is stopped before the first
		// request.
		activate(ME, 1);
		server.stop();
		open();
		until(() -> msg().equals("获取好友列表失败，请检查网络连接是否正常"));
		// FriendsDIC is filled with one empty FriendModel under key "2", so the nickname screen
		// has a friend to work on without an Intent.
		ArrayListValues.FriendsDIC.clear();
		ArrayListValues.FriendsDIC.put("2", new FriendModel());
		SetFriendNickName s = Robolectric.buildActivity(SetFriendNickName.class).setup().get();
		s.findViewById(R.id.ivSave).performClick();
		// An empty nickname is refused locally, before any request.
		assertEquals("请填写好友的昵称！", msg());
		((EditText) s.findViewById(R.id.et_nickname)).setText("Ann");
		s.findViewById(R.id.ivSave).performClick();
		// With the server down the save fails, and the screen stays open.
		until(() -> msg().equals("设置昵称失败！"));
		assertFalse(s.isFinishing());
	}
}
