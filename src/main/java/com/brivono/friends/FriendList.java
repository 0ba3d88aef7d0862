/*
 * Shows the current user's friends. onCreate wires the manage and shake buttons and opens
 * ActiveActivity when no user is activated. onResume fetches the list each time the screen
 * returns, so the list refreshes after activation or after managing friends. The worker thread
 * posts by phone number and sends the handler code 464 for "No_data", or code 100 with the parsed
 * list, which the handler gives to MyFriendAdapter.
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
import android.widget.ListView;

import com.DorvoVo.FriendModel;
import com.http.HttpPostDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表：每个好友的位置、轨迹、周边和昵称
 */
public class FriendList extends Activity {
	private String tag = "FriendList";
	private ListView lv;
	private ProgressDialog progDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);
		lv = (ListView) findViewById(R.id.lvFriends);
		((Button) findViewById(R.id.bt_friendmg)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FriendList.this, FriendsOption.class));
			}
		});
		((Button) findViewById(R.id.bt_yaoyiyao)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FriendList.this, YaoyiyaoActivity.class));
			}
		});
		progDialog = new ProgressDialog(this);
		// FriendLocationApp fills this from saved settings at start, so it is empty only before
		// the first activation.
		if (TextUtils.isEmpty(FriendLocationApp.CurUserName)) {
			startActivity(new Intent(FriendList.this, ActiveActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 激活后回到这里，或管理好友后回到这里，都重新取列表
		if (!TextUtils.isEmpty(FriendLocationApp.CurUserName)) {
			loadFriendsData(FriendLocationApp.CurUserName);
		}
	}

	private void loadFriendsData(final String phone) {
		progDialog.setMessage("正在获取好友列表...");
		progDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String friendlist = HttpPostDo
						.posturl("http://api.locator.example/usercenter/clientdowith/GetFriendsLalo.aspx?mtel=" + phone);
				Log.i(tag, "friendlist:(" + friendlist + ")");
				// A failed request returns the HttpPostDo failure text. That text is not
				// "No_data", so it goes to the parser.
				if (friendlist.contains("No_data")) {
					handler.sendMessage(Message.obtain(handler, 464));
				} else {
					handler.sendMessage(Message.obtain(handler, 100, FriendModel.from(friendlist)));
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			progDialog.dismiss();
			if (msg.what == 464) {
				new userDialog(FriendList.this).showErrorDlg("没有数据", "您还没有好友", null);
			} else if (msg.obj == null) {
				new userDialog(FriendList.this).showErrorDlg("获取数据失败", "获取好友列表失败，请检查网络连接是否正常", null);
			} else {
				// The adapter gets its own copy of the list.
				lv.setAdapter(new MyFriendAdapter(new ArrayList<FriendModel>((List<FriendModel>) msg.obj), FriendList.this));
			}
		}
	};
}
