/*
 * Checks the entered phone, password, repeated password and contact locally, then posts them as
 * JSON to the registration endpoint on a worker thread while a spinner shows. The worker maps the
 * reply to a message code, and the handler, on the UI thread, dismisses the spinner and shows the
 * matching dialog. Only a successful registration moves on to ActiveActivity, through the closeav
 * button listener; the login button goes there directly.
 */
package com.brivono.friends;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.http.HttpString;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegister extends Activity implements View.OnClickListener {

	private Button btnLogin, btn_register;
	private EditText tv_mtel, tv_pwd, tv_pwdck;

	private EditText etcontactor;
	private ProgressDialog progDialog = null;
	private String tag = "UserRegister";

	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userregister);
		tv_mtel = (EditText) findViewById(R.id.etUsr);
		tv_pwd = (EditText) findViewById(R.id.etPwd);
		tv_pwdck = (EditText) findViewById(R.id.etPwdCheck);
		etcontactor = (EditText) findViewById(R.id.etcontactor);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btn_register = (Button) findViewById(R.id.btnRegister);

		setListeners();

		progDialog = new ProgressDialog(this);
	}

	void setListeners() {
		btnLogin.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	/**
	 * Raw reply of the last registration request, written by the worker thread.
	 */
	private String docheck_result = "";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return; // 用户已离开，不再弹出对话框
			}
			// The spinner is dismissed first for every message, so it does not stay above the
			// result dialog.
			if (progDialog != null) {
				progDialog.dismiss();
			}
			// 100 means the server replied "succ", 444 any other non-empty reply such as an
			// existing account, and 454 an empty reply, "fail" or an exception.
			if (msg.what == 100) {
				userDialog udlg = new userDialog(UserRegister.this);
				udlg.showErrorDlg("恭喜！注册成功", "你已注册成功，现在进入登录激活", closeav);
			}
			if (msg.what == 444) {
				new locUtility().showErrorDlg("注册失败", "帐号已存在！",
						UserRegister.this);
			}
			if (msg.what == 454) {
				new locUtility().showErrorDlg("注册失败", "请查看网络连接是否正确",
						UserRegister.this);
			}
		}
	};

	/**
	 * Runs when the user confirms the success dialog; finish() keeps back from returning to the
	 * filled form.
	 */
	DialogInterface.OnClickListener closeav = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Log.i(tag, "关闭激活窗口");
			Intent intent = new Intent();
			intent.setClass(UserRegister.this, ActiveActivity.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Packs the form into the JSON body the registration endpoint reads; a JSONException leaves
	 * the body empty.
	 */
	private String getPostData(String Mtel, String pwd, String overdate,
			String perJmId, String Contactor) {
		String s = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("Mtel", Mtel);
			jo.put("pwd", pwd);
			jo.put("overdate", overdate);
			jo.put("perJmId", perJmId);
			jo.put("Contactor", Contactor);
			s = jo.toString();
		} catch (JSONException jsonerr) {
			jsonerr.printStackTrace();
		}
		return s;
	}

	public void onClick(View v) {
		if (btnLogin == v) {
			startActivity(new Intent(UserRegister.this, ActiveActivity.class));
			finish();
		} else if (btn_register == v) {
			final String mtel = tv_mtel.getText().toString();
			final String pwd = tv_pwd.getText().toString();
			final String pwdck = tv_pwdck.getText().toString();
			final String contactorStr = etcontactor.getText().toString();
			// Checks stop at the first failure, in this order: missing phone or password, then a
			// mismatched repeat, then a missing contact. Only when all pass is the request
			// started.
			if (mtel.equals("") || pwd.equals("")) {
				new locUtility().showErrorDlg("输入错误", "请输入手机号和密码",
						UserRegister.this);
			} else if (!pwd.equals(pwdck)) {
				new locUtility().showErrorDlg("输入错误", "两次输入的密码不一致",
						UserRegister.this);
			} else {

				if (contactorStr == null || contactorStr.equals("")) {
					new locUtility().showErrorDlg("输入错误",
							"必须填写联系方式,我们不会公开您的个人信息", UserRegister.this);

				} else {
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								Log.d(tag, "开始dopost");
								String url = "http://t2.service.example/usercenter/clientdowith/userReg.aspx";
								String data = getPostData(mtel, pwd,
										"2013-01-01", "0", contactorStr);
								docheck_result = HttpString.doPost(url, data);
								Log.d(tag, "完成dopost" + docheck_result);
								// An empty reply or "fail" gives 454, "succ" gives 100, and
								// anything else, e.g. "exists", gives 444.
								if (TextUtils.isEmpty(docheck_result)|| "fail".equals(docheck_result)) {
									handler.sendMessage(Message.obtain(handler,454));
								} else {
									Log.d(tag, "开始handler.sendMessage");
									if (docheck_result.equals("succ")) {
										handler.sendMessage(Message.obtain(handler,100));
									} else {
										handler.sendMessage(Message.obtain(handler,444));
									}
								}
							} catch (Exception err) {
								Log.d(tag, "用户注册失败 :" + err.getMessage());
								handler.sendMessage(Message.obtain(handler,454));
							}

						}
					});
					// The spinner is cancelable, but cancelling it does not stop the thread; the
					// result dialog still appears unless the activity is finishing.
					progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progDialog.setIndeterminate(false);
					progDialog.setCancelable(true);
					progDialog
							.setMessage("正提交您的注册信息，如果长时间没有响应，请检查网络连接，然后重试...");
					progDialog.show();
					Log.d("FriendListActivity", "开始执行线程");
					t.start();
				}
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_userregister, menu);
		return true;
	}

}
