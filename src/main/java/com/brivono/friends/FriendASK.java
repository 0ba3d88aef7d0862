/*
 * Sends a friend request for a phone number. The send button requires a number, then posts the
 * saved uid and password with the number and an optional message on a worker thread. It signals
 * the handler with 100 when the reply is exactly "succ" and with 104 otherwise. The handler shows
 * a success dialog whose button closes the screen through closeav, or a failure dialog that leaves
 * the screen open for another try.
 */
package com.brivono.friends;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.http.HttpString;

import org.json.JSONObject;

/**
 * 按手机号申请加为好友
 */
public class FriendASK extends Activity {
	private String tag = "FriendASK";
	private EditText etmtel, etaskcourse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_ask);
		etmtel = (EditText) findViewById(R.id.etmtel);
		etaskcourse = (EditText) findViewById(R.id.etaskcourse);
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btnView)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String friendmtel = etmtel.getText().toString();
				final String message = etaskcourse.getText().toString();
				if (TextUtils.isEmpty(friendmtel)) {
					new userDialog(FriendASK.this).showErrorDlg("输入错误", "请输入好友的手机号", null);
					return;
				}
				new Thread(new Runnable() {
					public void run() {
						boolean succ = false;
						try {
							JSONObject jo = new JSONObject();
							jo.put("meid", AppSettings.getUID(FriendASK.this));
							jo.put("pw", AppSettings.getPWD(FriendASK.this));
							jo.put("friendmtel", friendmtel);
							jo.put("message", message);
							String url = "http://t2.service.example/UserCenter/ClientDoWith/askFriend.aspx";
							// Any other reply text, and any exception, counts as failure.
							succ = HttpString.doPost(url, jo.toString()).equals("succ");
						} catch (Exception err) {
							Log.e(tag, "申请失败 " + err.getMessage());
						}
						handler.sendMessage(Message.obtain(handler, succ ? 100 : 104));
					}
				}).start();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				new userDialog(FriendASK.this).showErrorDlg("发送成功", "好友申请已发送，等待对方验证", closeav);
			} else {
				new userDialog(FriendASK.this).showErrorDlg("发送失败", "好友申请没有发送成功，请检查手机号", null);
			}
		}
	};

	/**
	 * Passed only with the success dialog, so the screen closes after the user dismisses that
	 * dialog.
	 */
	DialogInterface.OnClickListener closeav = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
}
