/*
 * Edits the nickname of the friend placed first in ArrayListValues.FriendsDIC. The save button
 * rejects an empty name, then posts the saved uid and password with the friend's uid and the new
 * name on a worker thread. It sends the handler 100 when the reply is exactly "succ" and 104
 * otherwise, with the name attached. Only on success does the handler write the name into the
 * friend object and close the screen.
 */
package com.brivono.friends;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.DorvoVo.ArrayListValues;
import com.DorvoVo.FriendModel;
import com.http.HttpString;

import org.json.JSONObject;

/**
 * 设置好友昵称，好友由适配器放在 ArrayListValues.FriendsDIC 中
 */
public class SetFriendNickName extends Activity {
	private String tag = "SetFriendNickName";
	private EditText et_nickname;
	private FriendModel friend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_friend_nick_name);
		// The caller must leave only the chosen friend in FriendsDIC. The edit field starts with
		// the current nickname.
		friend = ArrayListValues.FriendsDIC.values().iterator().next();
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		((TextView) findViewById(R.id.tv_friendname)).setText("好友：" + friend.friendname + " " + friend.Mtel);
		et_nickname.setText(friend.friendname);
		((Button) findViewById(R.id.ivCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.ivSave)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String nickname = et_nickname.getText().toString();
				if (TextUtils.isEmpty(nickname)) {
					new userDialog(SetFriendNickName.this).showErrorDlg("未填写!", "请填写好友的昵称！", null);
					return;
				}
				new Thread(new Runnable() {
					public void run() {
						boolean succ = false;
						try {
							JSONObject jo = new JSONObject();
							jo.put("meid", AppSettings.getUID(SetFriendNickName.this));
							jo.put("friendid", friend.uid);
							jo.put("pw", AppSettings.getPWD(SetFriendNickName.this));
							jo.put("nickname", nickname);
							String url = "http://t2.service.example/UserCenter/ClientDoWith/setFriendNickName.aspx";
							succ = HttpString.doPost(url, jo.toString()).equals("succ");
						} catch (Exception err) {
							Log.e(tag, "设置昵称失败 " + err.getMessage());
						}
						handler.sendMessage(Message.obtain(handler, succ ? 100 : 104, nickname));
					}
				}).start();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				// This object is the one held in FriendsDIC, so screens that read that map see the
				// new nickname without a reload.
				friend.friendname = (String) msg.obj;
				Toast.makeText(SetFriendNickName.this, "设置昵称成功", Toast.LENGTH_LONG).show();
				finish();
			} else {
				new userDialog(SetFriendNickName.this).showErrorDlg("设置失败", "设置昵称失败！", null);
			}
		}
	};
}
