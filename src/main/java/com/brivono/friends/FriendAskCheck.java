/*
 * Lists pending friend requests and lets the user accept or refuse each one. loadAsks and answer
 * both post the saved credentials built by postData from worker threads. The handler tells their
 * replies apart by code: 100 carries the list reply, 200 a successful answer with its request, and
 * anything else a failed answer. The asks list is shared by the handler and AskAdapter and changes
 * only on the main thread, always followed by notifyDataSetChanged. Loading runs on creation and
 * on each refresh click.
 */
package com.brivono.friends;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DorvoVo.FriendCheckModel;
import com.http.HttpString;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友验证：同意或拒绝别人的好友申请
 */
public class FriendAskCheck extends Activity {
	private String tag = "FriendAskCheck";
	private ListView lv;
	private List<FriendCheckModel> asks = new ArrayList<FriendCheckModel>();
	private AskAdapter adapter = new AskAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_ask_check);
		lv = (ListView) findViewById(R.id.lvFriends);
		lv.setAdapter(adapter);
		((Button) findViewById(R.id.btnback)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_refresh)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAsks();
			}
		});
		loadAsks();
	}

	/**
	 * With a null ask only meid and pw are sent, which makes this the list request. With an ask,
	 * Askid and the status are added for an answer.
	 */
	private String postData(FriendCheckModel ask, int status) throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("meid", AppSettings.getUID(this));
		jo.put("pw", AppSettings.getPWD(this));
		if (ask != null) {
			jo.put("Askid", ask.Askid);
			jo.put("Status", status);
		}
		return jo.toString();
	}

	private void loadAsks() {
		new Thread(new Runnable() {
			public void run() {
				// Stays empty when the request throws, and is then passed to FriendCheckModel.from
				// like any other reply.
				String result = "";
				try {
					String url = "http://t2.service.example/UserCenter/ClientDoWith/getFriendAsk.aspx";
					result = HttpString.doPost(url, postData(null, 0));
				} catch (Exception err) {
					Log.e(tag, "获取好友申请失败 " + err.getMessage());
				}
				handler.sendMessage(Message.obtain(handler, 100, result));
			}
		}).start();
	}

	/**
	 * status: 1 同意, 2 拒绝
	 */
	private void answer(final FriendCheckModel ask, final int status) {
		new Thread(new Runnable() {
			public void run() {
				boolean succ = false;
				try {
					String url = "http://t2.service.example/UserCenter/ClientDoWith/checkFriendAsk.aspx";
					succ = HttpString.doPost(url, postData(ask, status)).equals("succ");
				} catch (Exception err) {
					Log.e(tag, "验证失败 " + err.getMessage());
				}
				// The ask travels with the message so that the handler can drop that same row on
				// success.
				handler.sendMessage(Message.obtain(handler, succ ? 200 : 204, ask));
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				String result = (String) msg.obj;
				// Cleared before each reload so that a refresh replaces the list rather than
				// appending to it. On "No_data" or a failed parse the list stays empty.
				asks.clear();
				if (result.contains("No_data")) {
					Toast.makeText(FriendAskCheck.this, "没有待验证的好友申请", Toast.LENGTH_LONG).show();
				} else {
					List<FriendCheckModel> list = FriendCheckModel.from(result);
					if (list == null) {
						new userDialog(FriendAskCheck.this).showErrorDlg("获取数据失败", "获取好友申请失败，请检查网络连接是否正常", null);
					} else {
						asks.addAll(list);
					}
				}
				adapter.notifyDataSetChanged();
			} else if (msg.what == 200) {
				// Removes through List.remove(Object), matching the object carried in the message.
				asks.remove(msg.obj);
				adapter.notifyDataSetChanged();
				Toast.makeText(FriendAskCheck.this, "验证成功", Toast.LENGTH_LONG).show();
			} else {
				new userDialog(FriendAskCheck.this).showErrorDlg("验证失败", "操作不成功", null);
			}
		}
	};

	class AskAdapter extends BaseAdapter {
		public int getCount() {
			return asks.size();
		}

		public Object getItem(int position) {
			return asks.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled, so the texts and both click listeners are set again on every call.
		 * This binds them to the ask at this position rather than the one the row showed before.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.friendsaskchecklist, null);
			}
			final FriendCheckModel ask = asks.get(position);
			((TextView) convertView.findViewById(R.id.title)).setText(ask.askmtel + " 申请加您为好友");
			((TextView) convertView.findViewById(R.id.info)).setText(ask.Message + " " + ask.asktime);
			convertView.findViewById(R.id.view_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answer(ask, 1);
				}
			});
			convertView.findViewById(R.id.view_btnrefuse).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answer(ask, 2);
				}
			});
			return convertView;
		}
	}
}
