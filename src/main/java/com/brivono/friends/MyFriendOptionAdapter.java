/*
 * Binds FriendModel rows to management list items that each carry a most-cared-about checkbox
 * (state 2), a nickname button and a delete button. The checkbox mirrors state on every bind. A
 * user change opens a confirmation dialog, and confirming starts a thread that posts JSON with the
 * own id, the friend id and the password to set or undo the flag. The thread reports the outcome
 * as a message code to the handler field, which dismisses the loading dialog, shows the result
 * and, on success, flips state for the row saved in currposition and redraws. Delete confirms
 * first, posts on a thread, and its own handler removes the friend.
 */
package com.brivono.friends;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.DorvoVo.ArrayListValues;
import com.DorvoVo.FriendModel;
import com.http.HttpString;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友管理界面适配器
 */
public class MyFriendOptionAdapter extends BaseAdapter 
{
	private String tag = "MyFriendOptionAdapter";
	private FriendViewOptionholder holder = null;
    private LayoutInflater inflater = null;
    private ArrayList<FriendModel> list;
    private static HashMap<Integer, Boolean> isSelected;
    private Context context;
    /**
     * Written by getSetBestFeelPostData just before a request is sent; the handler reads it to
     * know which row the reply concerns, and each later request overwrites it.
     */
    protected static int currposition = 0;
    
    public MyFriendOptionAdapter(ArrayList<FriendModel> list,Context context)
    {
        this.context = context;        
        this.list = list;
        inflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        initData();
    }
     
    private void initData(){
        for(int i=0;i<list.size();i++) {
            getIsSelected().put(i,false);
        }
    }
     
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
         
    	
        // Only a new row view inflates the layout and looks up its children; recycled views return
        // their holder through the tag.
        if (convertView==null){
        	holder = new FriendViewOptionholder();
            convertView = inflater.inflate(R.layout.friendlist_item_option, null);
            holder.tv = (TextView)convertView.findViewById(R.id.item_tv);
            holder.cb = (CheckBox)convertView.findViewById(R.id.cb_bestfeel);
            holder.btndel = (Button)convertView.findViewById(R.id.btndel);
            holder.btnname = (Button)convertView.findViewById(R.id.btnname); 
            convertView.setTag(holder);
        }
        else{
        	holder = (FriendViewOptionholder) convertView.getTag() ;
        }
        
        String overdatestr = "";
        if(list.get(position).overdate)
        	overdatestr = "(服务过期)";
        
        // Both branches are needed because a recycled box may still show the value of a previously
        // bound row.
        if(list.get(position).state == 2 ) //我最关心的好友
        {
        	holder.cb.setChecked(true);		// 保持回添状态    
        }
        else
        {
        	holder.cb.setChecked(false);
        }
       holder.tv.setText(list.get(position).friendname + " " + list.get(position).Mtel  + overdatestr);
       holder.uid = list.get(position).uid;
       // A fresh listener on every bind keeps its position equal to the row now shown.
       holder.cb.setOnCheckedChangeListener(new checkBoxCheckChangeListener(position));
	   holder.btnname.setOnClickListener(new btnNameClick(position));
	   holder.btndel.setOnClickListener(new btnDelFriendClick(position));
	  
	   // Only the nickname button depends on expiry; delete stays enabled for expired friends.
	   if(list.get(position).overdate)
	   {
	   		holder.btnname.setEnabled(false);
	   }
	   else
	   {
	    	holder.btnname.setEnabled(true);
	   }
	   
        return convertView;
    }
    
    class checkBoxCheckChangeListener implements CompoundButton.OnCheckedChangeListener
    {
    	/**
    	 * Remembers the box that fired last, so the cancel listener reverts that same box.
    	 */
    	CompoundButton cb;
    	boolean isProgramChbuttonView = false; // 判断是不是代码进行哦那会CheckBox的状态处理，如果是else执行后，下次不在取反
    	
    	private int position ;
    	checkBoxCheckChangeListener(int pos)
    	{
    		 position = pos;
    	}
    	
    	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    	{
    		Log.i(tag,"lvisscroll:" + String.valueOf(FriendsOption.lvIsScroll));

    		// Changes that arrive while FriendsOption.lvIsScroll is true are ignored.
    		if(!FriendsOption.lvIsScroll)
    		{
    			cb = buttonView;
    		    Log.i(tag,"onch_posintion:" + String.valueOf(position)
    		    		+"  " + String.valueOf(cb.isChecked())+" "+String.valueOf(list.get(position).state));
    		    
    		// The flag is true only right after undoSetbestfeel has reverted the box; that one
    		// change is swallowed and the flag is cleared.
    		if(!isProgramChbuttonView)
    		{
    			// A dialog opens only when the box disagrees with the model: with state 1 and the
    			// box now checked it asks to set, with state 2 and the box now unchecked it asks
    			// to undo. Confirming calls setBestFeel, and cancelling runs undoSetbestfeel.
    			if(buttonView.isChecked() != (list.get(position).state == 2) ) //状态变化了
    			{
    				Log.i(tag,"onCheckedChanged");
    				
    			    if(isChecked)
    			    {
    			    	
    			    	new userDialog(context).showMsgBox("设置我最关心", "你真的要将该好友设置为我最关心的吗？",setbestfeel,undoSetbestfeel);
    			    }
    			    else	// 取消我最关心
    			    {
    			    	new userDialog(context).showMsgBox("取消我最关心", "你真的取消该好友我最关心的吗？",undobestfeel,undoSetbestfeel);
    			    }
    			
    			
    			}
    		}
    		else
    		{
    			isProgramChbuttonView = false;
    			
    		}
    		
    		}
    	}
    	
    	/**
    	 * Shows the loading dialog and returns at once, always false; the real outcome arrives
    	 * later on the handler. The set argument picks between the set and the undo endpoint.
    	 */
    	private boolean setBestFeel(boolean set)
    	{
    	
    		
    		showLoadingDlg("正在设置[我最关心]", "正在保存设置请稍候.....");
            
            Thread t = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						
				        String seturl = "http://t2.service.example/UserCenter/ClientDoWith/setBestFeelFriend.aspx" ;
				       
				        if(!set)				       
				        	seturl =  "http://t2.service.example/UserCenter/ClientDoWith/undoBestFeelFriend.aspx";
				        	
						// Built on the worker thread, which is also where currposition gets
						// written.
						String conditiondata = getSetBestFeelPostData();

						// Only the exact reply "succ" counts as success; any other reply sends
						// 1004, and any exception sends 1007.
						if(HttpString.doPost(seturl, conditiondata).equals("succ"))
						{
							handler.sendMessage(Message.obtain(handler, 1001));							
						}
						else
						{
							handler.sendMessage(Message.obtain(handler,1004));
						}
							
						
					} catch (Exception ex) {
						Log.e(tag, String.valueOf(ex.getMessage()));
						handler.sendMessage(Message.obtain(handler,1007));
					}
					
				}
			});
			
			t.start();
			
    		return false;
    	}
    	
        /**
         * Flips the box back without contacting the server; setting the flag first makes the
         * resulting callback skip the dialog.
         */
        DialogInterface.OnClickListener undoSetbestfeel = new DialogInterface.OnClickListener() { // 取消
			public void onClick(DialogInterface dialog, int which) {
				isProgramChbuttonView = true;
				cb.setChecked(!cb.isChecked());
				
			}
		};

        DialogInterface.OnClickListener setbestfeel = new DialogInterface.OnClickListener() { // 设置
			public void onClick(DialogInterface dialog, int which) {
				setBestFeel(true);
				
			}
		};
		
        DialogInterface.OnClickListener undobestfeel = new DialogInterface.OnClickListener() { // 取消我最关心
			public void onClick(DialogInterface dialog, int which) {
				setBestFeel(false);
				
			}
		};
		
    	 /**
    	  * Builds the request body and records this position in currposition for the handler; a
    	  * JSONException leaves the empty string as the body.
    	  */
    	 private String getSetBestFeelPostData() // 设置我最关心
    		{
    			String postdata = "";
    			
    			try {
    				
    				JSONObject jo = new JSONObject();
    				jo.put("meid", AppSettings.getUID(context));
    				jo.put("friendid", list.get(position).uid);
    				jo.put("pw", AppSettings.getPWD(context));
    				currposition = position;
    				postdata = jo.toString();
    				
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			
    			return postdata;
    		}
    }
    
    
    /**
     * Creates an indeterminate, cancelable progress dialog once and reuses it; later calls show it
     * again without changing its title or message.
     */
    void showLoadingDlg(String title, String msg)
    {
  	  if (mLoadingDlg==null)
  		  mLoadingDlg = ProgressDialog.show(context, title, msg, true,
  				  true);
  	  else
  		  mLoadingDlg.show();
  	  
    }
    void dismissLoadingDlg()
    {
  	  if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
  		  mLoadingDlg.dismiss();		
  	  }
    }
    
    ProgressDialog mLoadingDlg = null;
    
    /**
     * Created on the thread that builds the adapter, so results posted by the worker threads are
     * handled there, where views may be touched.
     */
    Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			dismissLoadingDlg();
			
			if(msg.what == 1001)
			{
				new userDialog(context).showErrorDlg("设置成功", "操作已成功", null);
				// Toggles state: 2 becomes 1, and any other value becomes 2.
				list.get(currposition).state =  list.get(currposition).state == 2 ? 1: 2;
				if(list.get(currposition).state == 2)
				{
					// When the row has just become 2, the first other row with state 2 is reset to
					// 1 and the loop stops there.
					for(int i = 0 ; i< list.size(); i++ )
					{
						if(i != currposition && list.get(i).state == 2 ) // 清除原来的（我最关心的）
						{
							list.get(i).state = 1;
							break;
						}
					}
				}
				notifyDataSetChanged();
			}
			if(msg.what == 1004)
			{
				new userDialog(context).showErrorDlg("设置失败", "操作不成功", null);
				// Redraws so the checkbox returns to the unchanged model state.
				notifyDataSetChanged();
			}
			if(msg.what == 1007)
			{
				new userDialog(context).showErrorDlg("设置失败", "操作出现错误", null);
				notifyDataSetChanged();
			}
		}
	};
    
    class btnNameClick implements View.OnClickListener
    {
    	private int position ;
    	btnNameClick(int pos)
    	{
    		position = pos;
    	}
    	public void onClick(View v) 
    	{
    		getItemValue(position);
    		context.startActivity(new Intent(context,SetFriendNickName.class));
    		
    	}
    }
    
    /**
     * Clears FriendsDIC so it holds only this friend, keyed by its uid as a string; the toast
     * falls back to the phone number when the name is empty.
     */
    private void getItemValue(int pos)
    {
        ArrayListValues.FriendsDIC.clear();
        String dickey = String.valueOf(list.get(pos).uid);
        FriendModel option = list.get(pos);
        
    	Toast.makeText(context,"你选中的是:"+ (option.friendname.equals("")? option.Mtel: option.friendname), Toast.LENGTH_LONG).show();
        ArrayListValues.FriendsDIC.put(dickey, option);
    }
    
    class btnDelFriendClick implements View.OnClickListener
    {
    	private int position ; 
    	
    	/**
    	 * Runs when the delete dialog is confirmed; the network call runs off the main thread.
    	 */
    	DialogInterface.OnClickListener delFriendClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
		            Thread t = new Thread(new Runnable() {
						
						@Override
						public void run() {
							try 
							{
								// The own id comes from FriendLocationApp.CurUserID here, while
								// the most-cared-about body uses AppSettings.getUID.
								long uid = FriendLocationApp.CurUserID;
								FriendModel option = list.get(position);
								long fid =  option.uid;
								String data =getDelFriendPostData(uid,fid);
							    String url = "http://t2.service.example/UserCenter/ClientDoWith/delFriend.aspx";
							    
							 	if(HttpString.doPost(url, data).equals("succ"))
							 	{
							 		// Sending through handler_delFriend makes it the target even
							 		// though the message was obtained for handler; the FriendModel
							 		// travels in obj, so removal targets that object, not a
							 		// position that may have shifted.
							 		handler_delFriend.sendMessage(Message.obtain(handler, 2001, option));
							 	}
							 	else
							 	{
							 		handler_delFriend.sendMessage(Message.obtain(handler, 2004));
							 	}
							 	
							} catch (Exception e) {
								handler_delFriend.sendMessage(Message.obtain(handler, 2004));
							} 
							
						}
					});
					
					t.start();
		            
			}
		};
		
		Handler handler_delFriend = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(msg.what == 2001)
				{	
						
					new userDialog(context).showErrorDlg("删除成功", "删除好友成功！" , null);
						
					// Removes by object equality with the model the worker thread read.
					list.remove(msg.obj);
					notifyDataSetChanged();
				}
				if(msg.what == 2004)
				{
					new userDialog(context).showErrorDlg("删除失败", "删除好友失败！", null);
				}
				
			}
		};
    	
    	btnDelFriendClick(int pos)
    	{
    		position = pos;
    	}
    	public void onClick(View v) 
    	{
    		// A null negative listener means cancelling the dialog does nothing.
    		new userDialog(context).showMsgBox("删除好友", "你真的要删除该好友"+(list.get(position).friendname) + "吗？",delFriendClick,null);
    		
    	}
    	
    	/**
    	 * A JSONException leaves the empty string as the body that is posted.
    	 */
    	private String getDelFriendPostData(long uid, long fid)
    	{
    		String postdata = "";
    		
    		try {
    		    
    		    	JSONObject jo = new JSONObject();
    		    	jo.put("meid", uid);
    		    	jo.put("friendid", fid);
    		    	jo.put("pw", AppSettings.getPWD(context));
    		    	postdata = jo.toString();		    		
    			
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		
    		return postdata;
    	}
    }

    
   
    /**
     * Static access to the map the constructor fills with false per position.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
 
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MyFriendOptionAdapter.isSelected = isSelected;
    }
	

}
