/*
 * Shows the signed-in user's friends in a list that is fetched over HTTP on a background thread.
 * onCreate either sends the user to activation when no user name is known, or wires up the buttons
 * and starts loadFriendsData. The reload button runs the shared runnable instead. Both workers
 * parse the reply into FriendModel objects and fill listData and the shared
 * ArrayListValues.FriendsDIC. They then post a numeric code to handler, which runs on the main
 * thread, dismisses the progress dialog, and either binds a fresh adapter or shows a message.
 */
package com.brivono.friends;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.DorvoVo.ArrayListValues;
import com.DorvoVo.FriendModel;
import com.http.HttpPostDo;

import java.util.ArrayList;
import java.util.List;

public class FriendsOption extends Activity {
	/**
	 * Counts friends added across every load; the shown code only ever increases it.
	 */
	int lsindex = 0;
	private ProgressDialog progDialog = null;
	/**
	 * Backing rows for the adapter, cleared and refilled by the worker threads before code 100 is
	 * posted.
	 */
	private ArrayList<FriendModel> listData = new ArrayList<FriendModel>();
	private String tag = "FriendsOption";
	protected static final String TAG = "选中的项";
	private Button bt_reloadlist, btn_FriendsLoc, bt_friendcheck, bt_apply;
	private ListView lv;
	private MyFriendOptionAdapter mAdapter;
	private int checkNum;// 记录选中的条目数量
	private TextView tv_show;// 用于显示选中的条目数量
	/**
	 * Static, so the last number read outlives this instance; each fetch reads it again before
	 * building the request.
	 */
	private static String phone="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_option);
        Log.d("FriendsOption","激活检查111111 ");
        // With no user name, the activity skips all of the view setup below, so lv, the buttons
        // and progDialog stay null in that case.
        phone =FriendLocationApp.CurUserName;
        if(TextUtils.isEmpty(phone))
        {
        	startActiveActivity(FriendsOption.this);
        }else
        {
	    Log.d("FriendsOption","激活检查 完成 ");
		lv = (ListView) findViewById(R.id.lvFriends);
		bt_reloadlist = (Button) findViewById(R.id.bt_reloadlist);
		bt_reloadlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);// 打开上下文菜单
				Log.i(TAG, "openContextMenu");

			}
		});
		btn_FriendsLoc = (Button) findViewById(R.id.btn_FriendsLoc);
		btn_FriendsLoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		bt_friendcheck = (Button) findViewById(R.id.bt_friendcheck);
		bt_apply = (Button) findViewById(R.id.bt_apply);

		bt_friendcheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				startActivity(new Intent(FriendsOption.this,
						FriendAskCheck.class));
			}
		});

		bt_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				startActivity(new Intent(FriendsOption.this, FriendASK.class));

			}
		});

		// Tapping reload fetches again on a new thread through the shared runnable, which shows
		// the progress dialog itself.
		bt_reloadlist.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(runnable).start();
			}
		});

		// The ids 0 and 1 reach openFriendSetWin through onContextItemSelected, and only id 1
		// matches a case there, which opens FriendASK.
		lv.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("长按菜单-ContextMenu");
				menu.add(1, 0, 0, "弹出长按菜单0");
				menu.add(1, 1, 0, "弹出长按菜单1");
			}
		});
		lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Static flag read from outside this listener: it is true from the first scroll
				// state change until the list settles back to idle.
				FriendsOption.lvIsScroll = true;
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
					FriendsOption.lvIsScroll = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

		// Must exist before loadFriendsData runs, because that method configures and shows it; the
		// reload runnable reuses the same dialog.
		progDialog = new ProgressDialog(this);

		loadFriendsData();
        }
	}

	/**
	 * Last parsed friend list, kept so reLoadFriendDTC can rebuild listData and FriendsDIC without
	 * a new request.
	 */
	List<FriendModel> flist;

	/**
	 * Shows the spinner on the calling thread and then fetches on a new thread, so it must be
	 * called from the main thread.
	 */
	private void loadFriendsData() {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				String friendlist="";
				try {
					Log.d("FriendsOption","激活检查");
					// Reads the stored phone rather than the user name checked in onCreate; when
					// it is empty, the worker starts activation and posts 484.
					phone =AppSettings.getPhone(FriendsOption.this);
					if(TextUtils.isEmpty(phone))
			        {
						startActivity(new Intent(FriendsOption.this, ActiveActivity.class));
						handler.sendMessage(Message.obtain(handler, 484));
			        }else{
					Log.d("FriendsOption","开始friendlist");
					friendlist = HttpPostDo
							.posturl("http://api.locator.example/usercenter/clientdowith/GetFriendsLalo.aspx?mtel="+phone);
					Log.d("FriendsOption","获取完成");
					
					// A null or empty reply is treated like No_data and posts 464, which offers to
					// add friends.
					if (friendlist != null && !friendlist.equals("")) {
						if(friendlist.contains("No_data"))
						{
							Log.d(friendlist, "有到这里");
							handler.sendMessage(Message.obtain(handler,464));
						}else	
						{
						// Both collections are cleared only after parsing succeeds, so a parse
						// exception leaves the previous contents in place and ends as 444.
						flist = FriendModel.from(friendlist);
						ArrayListValues.FriendsDIC.clear();
						listData.clear();
						
						Log.d("FriendsOption", "开始for");
						for (FriendModel lid : flist) {
							// FriendsDIC is keyed by the uid as text; for example, uid 42 becomes
							// the key "42".
							String dickey = String.valueOf(lid.uid);
							listData.add(lid);
							ArrayListValues.FriendsDIC.put(dickey, lid);
							lsindex++;
						}
						Log.d("FriendsOption", "开始handler.sendMessage");
						// The data is filled on this worker thread, and the adapter is built from
						// it only once handler receives 100 on the main thread.
						handler.sendMessage(Message.obtain(handler, 100));
						}
					} else {
						handler.sendMessage(Message.obtain(handler,464));
					
					}
					
			 }
			} catch (Exception err) {
					// Any failure, including a network or parse exception, ends with 444 so that
					// the dialog is dismissed.
					Log.i("FriendsOption", friendlist + "\n" + err.getMessage());
					handler.sendMessage(Message.obtain(handler, 444));
				}
			}
		};
		
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取好友列表...");
		progDialog.show();
		
		Thread t= new Thread(runnable);
		Log.d("FriendsOption","开始执行线程");
		t.start();
	}

	/**************************************************
	*重新获取好友列表
	**************************************************/
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// This runs on a worker thread, so the dialog is shown by posting to handler's
			// main-thread queue.
			handler.post(new Runnable() {
				public void run() {
					progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progDialog.setIndeterminate(false);
					progDialog.setCancelable(true);
					progDialog.setMessage("正在获取好友列表...");
					progDialog.show();
				}
			});
			String friendlist="";
			try {
				// If reading the phone throws, the worker posts 484, shows the activation check
				// and stops without sending a request.
				phone =AppSettings.getPhone(FriendsOption.this);
				ArrayListValues.FriendsDIC.clear();
			} catch (Exception e) {
				try {
					handler.sendMessage(Message.obtain(handler, 484));
					checkActived(showActiveStatus);
					return;
				} catch (Exception err) {
					Log.i(tag, friendlist + "\n" + err.getMessage());
					handler.sendMessage(Message.obtain(handler, 444));
					return;
				}
			}
			try {
				friendlist = HttpPostDo
						.posturl("http://api.locator.example/usercenter/clientdowith/GetFriendsLalo.aspx?mtel="+phone);
				Log.i(tag, "friendlist:("+friendlist+")");
				// Comparing from the literal's side keeps a null reply from failing here; a null
				// reply then fails at contains below and ends as 444.
				if("Fail to convert net stream!".equals(friendlist)==true)
				{
					handler.sendMessage(Message.obtain(handler, 474));
				}else
				{
				// Unlike loadFriendsData, this path does not catch an empty reply here, so it goes
				// on to parsing.
				if(friendlist.contains("No_data"))
				{
					handler.sendMessage(Message.obtain(handler,464));
					
				}else{
					flist = FriendModel.from(friendlist);
					ArrayListValues.FriendsDIC.clear();
					listData.clear();
				
				for (FriendModel lid : flist) {
					String dickey = String.valueOf(lid.uid);
					listData.add(lid);
					ArrayListValues.FriendsDIC.put(dickey, lid);
					lsindex++;
				}
				handler.sendMessage(Message.obtain(handler, 100));
				
			}
		}
		}catch (Exception e) {
			Log.i(tag, friendlist + "\n" + e.getMessage());
			handler.sendMessage(Message.obtain(handler, 444));
		}
		}
	};

	/**
	 * Created with the activity on the main thread, so every code is handled there. Each branch
	 * dismisses progDialog, and code 100 builds a new adapter over listData rather than notifying
	 * the old one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {

				Log.d("FriendsOption", "执行了handler");
				// 创建适配器对象
				mAdapter = new MyFriendOptionAdapter(listData, FriendsOption.this);

				// 给ListView设置适配器
				lv.setAdapter(mAdapter);

				progDialog.dismiss();

			}
			if (msg.what == 444) {
				if(progDialog!=null)
				  progDialog.dismiss();
				 new userDialog(FriendsOption.this).showErrorDlg("获取数据失败", "获取好友列表失败，请检查网络连接是否正常", null);
			    }
			if (msg.what == 474) {
				if(progDialog!=null)
					  progDialog.dismiss();
					 new userDialog(FriendsOption.this).showErrorDlg("获取数据失败", "获取好友列表失败,errid:474", null); 
			}
			if (msg.what == 484) {
				if(progDialog!=null)
					  progDialog.dismiss();
					 new userDialog(FriendsOption.this).showErrorDlg("获取数据失败", "获取好友列表失败,errid:484", null); 
			}
			if (msg.what == 464) {
			    if(progDialog!=null)
				  progDialog.dismiss();
			     // askfriend, passed as the first listener, opens FriendASK and closes this
			     // screen.
			     new userDialog(FriendsOption.this).showMsgBox("没有数据", "您还没有好友！现在添加？", askfriend, null);
		    }

		}

	};
	/**
	 * Does nothing when flist is null or empty, so the previous listData and FriendsDIC stay as
	 * they are.
	 */
	private void reLoadFriendDTC() {
		if(!(flist == null) && !(flist.size()==0)){
		ArrayListValues.FriendsDIC.clear();
		listData.clear();
		Log.d("FriendsOption", "开始for");
		for (FriendModel lid : flist) {
			String dickey = String.valueOf(lid.uid);
			listData.add(lid);
			ArrayListValues.FriendsDIC.put(dickey, lid);
			lsindex++;
			}
		}

	}
	/**
	 * Rebuilds FriendsDIC from flist, then removes each friend whose position is unselected in
	 * MyFriendAdapter's selection list. For example, with three friends and only the second
	 * selected, one key remains and the method returns true. With no keys left, it starts a reload
	 * and returns false.
	 */
	private boolean countResult() {
		reLoadFriendDTC();
		for (int i = 0; i < listData.size(); i++) {
			if (!MyFriendAdapter.getIsSelected().get(i)) {
					String itemstr=String.valueOf(listData.get(i).uid);
					try{
			    	ArrayListValues.FriendsDIC.remove(itemstr);
					}catch(Exception err){}
		}
	}
	    if (ArrayListValues.FriendsDIC.size() > 0) {
	    	return true;
	    }
	    new Thread(runnable).start();
	    return false;
	}
	
	DialogInterface.OnClickListener askfriend = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface paramDialogInterface,int paramInt) {
			Log.i(tag, "关闭激活窗口");
			startActivity(new Intent(FriendsOption.this,FriendASK.class));
			finish();
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_friends_option, menu);

		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is passed straight through as the window code, so context-menu and
		// options-menu choices share openFriendSetWin.
		openFriendSetWin(item.getItemId());
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menuitem_askfriend:
			openFriendSetWin(1);
			break;

		case R.id.menuitem_friendcheck:
			openFriendSetWin(2);
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A value of 1 opens FriendASK and 2 opens FriendAskCheck; any other value does nothing.
	 */
	private void openFriendSetWin(int set) {
		if (set == 1) {
			startActivity(new Intent(FriendsOption.this, FriendASK.class));
		} else if (set == 2) {
			startActivity(new Intent(FriendsOption.this, FriendAskCheck.class));
		}
	}


	/**
	 * Closes this screen and opens ActiveActivity; it is handed to checkActived when reading the
	 * phone fails.
	 */
	DialogInterface.OnClickListener showActiveStatus = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface paramDialogInterface,int paramInt) {
			finish();
			startActivity(new Intent(FriendsOption.this,ActiveActivity.class));
			
		}
	};
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start work from any Context, not only an Activity.
	 */
	private void startActiveActivity(Context context) {
		Intent start = new Intent();
		start.setClass(context,ActiveActivity.class);
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(start);
	}
	/**
	 * Reads the phone again through the application context. When it is empty, it only reports
	 * that activation is missing; otherwise it asks about re-activating and hands nolis to the
	 * dialog.
	 */
	private void checkActived(DialogInterface.OnClickListener nolis) {
		  String _phone =AppSettings.getPhone(getApplicationContext());
		  if(TextUtils.isEmpty(_phone)){
			  new userDialog(FriendsOption.this).showErrorDlg("没有激活", "你好，正在激活"+_phone,null);
		  }else
		   {
			   new userDialog(FriendsOption.this).showMsgBox("已激活", "软件已经激活，您要重新激活吗？", null, nolis);
			   
		   }
	  }
	   public static boolean lvIsScroll = false;
	
	/**
	 * Refreshes the rows from the current adapter and writes checkNum into tv_show.
	 */
	private void dataChanged() {
		// 通知listView刷新数据
		mAdapter.notifyDataSetChanged();
		// 将选中的项目数在控件上显示出来
		tv_show.setText("已选中" + checkNum + "项");

	}
	
}
