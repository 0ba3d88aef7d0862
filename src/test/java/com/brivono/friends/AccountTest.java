/*
 * Drives the registration and activation screens against the LocatorServer that AppTest starts,
 * and checks the dialogs, the next started activity and what AppSettings stores. fillRegister and
 * fillActive each build a fresh screen, type into its fields and press its button. The reply
 * arrives on a background thread and appears only once the main looper runs, so the test waits
 * with until before asserting. Checks that a screen makes locally are asserted at once, because no
 * request is involved.
 */
package com.brivono.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTest {

	/**
	 * A new UserRegister is built on every call. Dialogs from earlier calls stay in Robolectric's
	 * dialog history, and msg() reads only the latest one.
	 */
	private static UserRegister fillRegister(String mtel, String pwd, String pwdck, String contactor) {
		UserRegister reg = Robolectric.buildActivity(UserRegister.class).setup().get();
		((EditText) reg.findViewById(R.id.etUsr)).setText(mtel);
		((EditText) reg.findViewById(R.id.etPwd)).setText(pwd);
		((EditText) reg.findViewById(R.id.etPwdCheck)).setText(pwdck);
		((EditText) reg.findViewById(R.id.etcontactor)).setText(contactor);
		reg.findViewById(R.id.btnRegister).performClick();
		return reg;
	}

	private static ActiveActivity fillActive(Intent intent, String mtel, String pwd) {
		ActiveActivity act = Robolectric.buildActivity(ActiveActivity.class, intent).setup().get();
		((EditText) act.findViewById(R.id.etPhone)).setText(mtel);
		((EditText) act.findViewById(R.id.etRepeat)).setText(pwd);
		act.findViewById(R.id.ivSave).performClick();
		return act;
	}

	/** Register a new phone, activate it, and FriendsOption then loads the (empty) friend list. */
	@Test
	public void registerThenActivate() throws Exception {
		UserRegister reg = fillRegister("13800000001", "secret", "secret", "13900000000");
		// The success dialog's button is what starts ActiveActivity and finishes the register
		// screen, so clickOk must come before the two checks below.
		until(() -> msg().equals("你已注册成功，现在进入登录激活"));
		clickOk();
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(ActiveActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(reg.isFinishing());

		ActiveActivity act = fillActive(next, "13800000001", "secret");
		until(act::isFinishing);
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("13800000001", AppSettings.getPhone(app));
		assertEquals("secret", AppSettings.getPWD(app));
		// The uid is 1 because this is the first account on the server that was started for this
		// test.
		assertEquals(1, AppSettings.getUID(app));
		assertEquals(1, FriendLocationApp.CurUserID);

		Activity opt = Robolectric.buildActivity(FriendsOption.class).setup().get();
		until(() -> msg().equals("您还没有好友！现在添加？"));
		// With an empty list the screen only asks through a dialog and does not move on by itself.
		assertNull(shadowOf(opt).getNextStartedActivity());
	}

	/** The server's refusals and the screens' own checks, each before or instead of a request. */
	@Test
	public void refusalsAndChecks() throws Exception {
		// The account is created first through the test's own requests, so the screen's attempt
		// meets a duplicate.
		register("13800000002");
		fillRegister("13800000002", "pw", "pw", "110");
		until(() -> msg().equals("帐号已存在！"));
		// A plain Intent is enough here. The wrong password must leave AppSettings without a
		// stored phone.
		fillActive(new Intent(), "13800000002", "wrong");
		until(() -> msg().equals("帐号或密码错误"));
		assertEquals("", AppSettings.getPhone(RuntimeEnvironment.getApplication()));

		// These three checks fail before any request is sent, so msg() is read without until.
		fillRegister("", "pw", "pw", "110");
		assertEquals("请输入手机号和密码", msg());
		fillRegister("13800000003", "pw", "other", "110");
		assertEquals("两次输入的密码不一致", msg());
		fillRegister("13800000003", "pw", "pw", "");
		assertEquals("必须填写联系方式,我们不会公开您的个人信息", msg());
		fillActive(new Intent(), "13800000003", "");
		assertEquals("请输入手机号和密码", msg());
		// The server was never told about this phone; activation answers aResult false, which
		// proves the local checks really stopped the request.
		assertTrue(post("userActive.aspx", "{Mtel:'13800000003',pwd:'pw'}").contains("\"aResult\":false"));

		UserRegister left = fillRegister("13800000005", "pw", "pw", "110");
		left.finish(); // the user backs out before the reply
		// The sleep gives the background request time to finish, and until(() -> true) runs one
		// idle pass so any posted result is delivered. The finished screen must still show no
		// success dialog.
		Thread.sleep(300);
		until(() -> true);
		assertNotEquals("no dialog on the screen left", "你已注册成功，现在进入登录激活", msg());

		// With the server stopped, the connection fails and the screen shows its network error
		// dialog.
		server.stop();
		fillRegister("13800000004", "pw", "pw", "110");
		until(() -> msg().equals("请查看网络连接是否正确"));
	}
}
