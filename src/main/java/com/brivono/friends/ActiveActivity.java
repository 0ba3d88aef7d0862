/*
 * Lets a user activate the app with a phone number and password. The click handler checks that
 * both fields are filled, posts them as JSON on a worker thread, and passes the parsed reply to
 * the main-thread handler. On success the handler saves the phone, password and user id through
 * AppSettings, copies them into the static current-user fields of FriendLocationApp, and closes
 * the screen. A null reply or a refusal shows an error dialog instead. The register button opens
 * UserRegister without contacting the server.
 */
package com.brivono.friends;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivono.friends.beans.ActiveResult;
import com.http.HttpString;

import org.json.JSONObject;

/**
 * 激活（登录）：帐号和密码交给服务器核对，成功后保存为当前用户
 */
public class ActiveActivity extends Activity implements View.OnClickListener {

	private EditText et_phone, et_pwd;
	private Button btnActive, btnRegister;
	private ProgressDialog progDialog = null;
	private String tag = "ActiveActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active);
		et_phone = (EditText) findViewById(R.id.etPhone);
		et_pwd = (EditText) findViewById(R.id.etRepeat);
		btnActive = (Button) findViewById(R.id.ivSave);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnActive.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		progDialog = new ProgressDialog(this);
	}

	/**
	 * Runs on the main thread, so it may touch views. A null reply means the request threw.
	 * Otherwise aResult tells success apart from a server-side refusal, which carries its own err
	 * text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progDialog.dismiss();
			ActiveResult result = (ActiveResult) msg.obj;
			if (result == null) {
				new locUtility().showErrorDlg("激活失败", "请查看网络连接是否正确", ActiveActivity.this);
			} else if (!result.aResult) {
				new locUtility().showErrorDlg("激活失败", result.err, ActiveActivity.this);
			} else {
				// The phone and password are read again from the fields when the reply arrives,
				// not taken from what was sent.
				String phone = et_phone.getText().toString();
				long uid = Long.parseLong(result.uid);
				AppSettings.saveActiveUser(ActiveActivity.this, phone, et_pwd.getText().toString(), uid);
				FriendLocationApp.CurUserName = phone;
				FriendLocationApp.CurUserID = uid;
				Toast.makeText(ActiveActivity.this, "激活成功", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};

	public void onClick(View v) {
		if (btnRegister == v) {
			startActivity(new Intent(ActiveActivity.this, UserRegister.class));
			finish();
			return;
		}
		final String mtel = et_phone.getText().toString();
		final String pwd = et_pwd.getText().toString();
		if (TextUtils.isEmpty(mtel) || TextUtils.isEmpty(pwd)) {
			new locUtility().showErrorDlg("输入错误", "请输入手机号和密码", ActiveActivity.this);
			return;
		}
		progDialog.setMessage("正在激活...");
		progDialog.show();
		// The network call runs off the main thread. Any exception leaves result null, which the
		// handler reports as a connection problem. The handler does not check the message code
		// 100.
		new Thread(new Runnable() {
			public void run() {
				ActiveResult result = null;
				try {
					JSONObject jo = new JSONObject();
					jo.put("Mtel", mtel);
					jo.put("pwd", pwd);
					String url = "http://t2.service.example/UserCenter/ClientDoWith/userActive.aspx";
					result = ActiveResult.from(HttpString.doPost(url, jo.toString()));
				} catch (Exception err) {
					Log.d(tag, "激活失败 :" + err.getMessage());
				}
				handler.sendMessage(Message.obtain(handler, 100, result));
			}
		}).start();
	}
}
