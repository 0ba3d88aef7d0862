/*
 * Robolectric tests, built on AppTest's helpers, cover several small parts of the app: the
 * contact-update screen against the server's userActive.aspx reply, a message window and a bottom
 * dialog, ServicePieceManager's dispatch to its pieces, and the JSON model parsers. Each test
 * builds its own activities and objects, so the tests share only what AppTest provides.
 */
package com.brivono.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.DorvoVo.FriendModel;
import com.DorvoVo.OverdateModel;
import com.DorvoVo.versioninfo;
import com.brivono.friends.beans.ActiveResult;
import com.brivono.friends.beans.UrgencyTelUpload;

import gn.android.ServicePiece;
import gn.android.ServicePieceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SmallScreensTest extends AppTest {

	/** UpdateUserContactor: empty contact, success (its button closes the screen), refusal. */
	@Test
	public void updateContact() throws Exception {
		// Registration and activation come before the screen is built, because the account line is
		// checked right after setup with no wait.
		long uid = register("13800000021");
		activate("13800000021", uid);
		UpdateUserContactor screen = Robolectric.buildActivity(UpdateUserContactor.class).setup().get();
		assertEquals("帐号：13800000021", ((TextView) screen.findViewById(R.id.tvuserid)).getText().toString());
		// Saving with the contact field still empty must bring the fill-in prompt, not a server
		// call's result.
		screen.findViewById(R.id.ivcSave).performClick();
		until(() -> msg().equals("请填写联系方式！"));
		((EditText) screen.findViewById(R.id.etcontactor)).setText("13911112222");
		screen.findViewById(R.id.ivcSave).performClick();
		until(() -> msg().equals("更新联系方式成功！"));
		// Confirms the save reached the server: a later userActive.aspx reply for the same account
		// carries the new number as UrgencyTel1.
		assertTrue(post("userActive.aspx", "{Mtel:'13800000021',pwd:'pw'}").contains("\"UrgencyTel1\":\"13911112222\""));
		clickOk();
		assertTrue(screen.isFinishing());

		// Activating again with a uid one above the registered one sets up the refusal case. The
		// next save is expected to fail.
		activate("13800000021", uid + 1);
		screen = Robolectric.buildActivity(UpdateUserContactor.class).setup().get();
		((EditText) screen.findViewById(R.id.etcontactor)).setText("1");
		screen.findViewById(R.id.ivcSave).performClick();
		until(() -> msg().equals("更新联系方式失败！"));
	}

	/** MessageShowWindow's button closes it; Friends_addreslist opens; the bottom dialog shows and closes. */
	@Test
	public void smallScreensAndDialog() {
		Activity msgWin = Robolectric.buildActivity(MessageShowWindow.class).setup().get();
		msgWin.findViewById(R.id.bt_closemsgwin).performClick();
		assertTrue(msgWin.isFinishing());
		// Friends_addreslist only has to get through setup without finishing itself.
		assertFalse(Robolectric.buildActivity(Friends_addreslist.class).setup().get().isFinishing());

		// The dialog uses the message window's WindowManager, so the expected height below comes
		// from the same display.
		WindowManager wm = msgWin.getWindowManager();
		new UserDefineDialog_cls(msgWin, "标题", "内容", R.drawable.ic_flygpslogo).showUserDefineDialog(wm);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("标题", ((TextView) d.findViewById(R.id.tv_dialoptitle)).getText().toString());
		assertEquals("内容", ((TextView) d.findViewById(R.id.tv_userdefinedialog_msg)).getText().toString());
		WindowManager.LayoutParams lp = d.getWindow().getAttributes();
		assertEquals(Gravity.BOTTOM, lp.gravity);
		// The dialog is expected to take a fifth of the display height, truncated to int; for
		// example, a 480-pixel display gives 96.
		assertEquals((int) (wm.getDefaultDisplay().getHeight() * 0.2), lp.height);
		d.findViewById(R.id.iv_close).performClick();
		assertFalse(d.isShowing());
	}

	/**
	 * A ServicePiece that records its lifecycle calls in order. It claims intents whose action
	 * equals target, keeps the service it is given, and answers onBind with its binder, which may
	 * be null.
	 */
	static class Piece implements ServicePiece {
		final String target;
		final IBinder binder;
		Service service;
		final List<String> calls = new ArrayList<String>();

		Piece(String target, IBinder binder) {
			this.target = target;
			this.binder = binder;
		}

		public void onCreate() { calls.add("create"); }
		public void onDestroy() { calls.add("destroy"); }
		/**
		 * Returns START_STICKY so the manager's result shows whether some piece handled the start.
		 */
		public int onStartCommand(Intent intent, int flags, int startId) { calls.add("start"); return Service.START_STICKY; }
		public boolean isTarget(Intent intent) { return target.equals(intent.getAction()); }
		public void setService(Service service) { this.service = service; }
		public IBinder onBind(Intent intent) { return binder; }
	}

	/** ServicePieceManager hands the lifecycle to its pieces as its comments say. */
	@Test
	public void servicePieces() {
		ServicePieceManager manager = new ServicePieceManager();
		IBinder binder = new Binder();
		// a has no binder, and b and b2 share action b, so the test can see which of two matching
		// pieces is chosen.
		Piece a = new Piece("a", null), b = new Piece("b", binder), b2 = new Piece("b", new Binder());
		manager.add(a);
		manager.add(b);
		manager.add(b2);
		Service service = Robolectric.setupService(LocationReportService.class);
		manager.setService(service);
		// A piece added after setService is expected to receive the service at once.
		Piece late = new Piece("c", null);
		manager.add(late);
		assertSame(service, late.service);
		manager.onCreate();
		// b and b2 both claim action b, but only b, added first, is expected to get the start;
		// both get create.
		assertEquals(Service.START_STICKY, manager.onStartCommand(new Intent("b"), 0, 1));
		// An action no piece claims gives START_NOT_STICKY.
		assertEquals(Service.START_NOT_STICKY, manager.onStartCommand(new Intent("x"), 0, 2));
		assertEquals("[create, start]", b.calls.toString());
		assertEquals("[create]", b2.calls.toString());
		// The intent has no action, yet b's binder is expected: the first non-null one in add
		// order, since a's is null.
		assertSame(binder, manager.onBind(new Intent()));
		// After remove(b), onDestroy must not reach b, so its record stays [create, start].
		manager.remove(b);
		manager.onDestroy();
		assertEquals("[create, start]", b.calls.toString());
		// Even with a still added, the manager's own isTarget is expected to answer false for
		// action a.
		assertFalse(manager.isTarget(new Intent("a")));
	}

	/** The JSON models parse and write as their comments say; bad JSON gives null. */
	@Test
	public void jsonModels() {
		// A Latitude given as null stays null, while the absent Longitude is expected to keep its
		// default of 116.305304.
		List<FriendModel> friends = FriendModel.from("[{\"Mtel\":\"1\",\"uid\":7,\"overdate\":true,\"Latitude\":null}]");
		assertEquals(7, friends.get(0).uid);
		assertTrue(friends.get(0).overdate);
		assertNull(friends.get(0).Latitude);
		assertEquals(116.305304, friends.get(0).Longitude, 0);
		// Text that is not JSON, such as No_data, gives null rather than an exception.
		assertNull(FriendModel.from("No_data"));
		ActiveResult active = ActiveResult.from("{\"aResult\":true,\"uid\":\"3\"}");
		assertTrue(active.aResult);
		assertEquals("3", active.uid);
		assertNull(ActiveResult.from(""));
		// A versioncode that is not a number makes the whole parse give null.
		assertNull(versioninfo.from("{\"versioncode\":\"x\"}"));
		// An empty object still reports isOverdate true, so true is the field's default.
		assertTrue(OverdateModel.from("{}").isOverdate);
		// A fresh UrgencyTelUpload writes empty phone fields and activesos as the string true, in
		// this field order.
		assertEquals("{\"mtel\":\"\",\"activesos\":\"true\",\"UrgencyTel1\":\"\",\"UrgencyTel2\":\"\"}",
				new UrgencyTelUpload().toJson());
	}
}
