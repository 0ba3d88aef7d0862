/*
 * Lets the signed-in user change their contact details: it shows the account phone, prefills the
 * field from the "contactor" intent extra, and on save posts the new value with the stored uid and
 * password as JSON on a worker thread. The worker reports only through handler, with 100 for an
 * exact "succ" reply and 104 for anything else, and the handler shows the matching dialog on the
 * UI thread.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.http.HttpString;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserContactor extends Activity{
	
	private TextView tvuid;
	private ImageButton ivcSave,ivcCancel;
	private EditText evcontactor;
	
	private String tag="UpdateUserContactor";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_contactor);
		tvuid=(TextView)findViewById(R.id.tvuserid);
		ivcSave=(ImageButton)findViewById(R.id.ivcSave);
		ivcCancel=(ImageButton)findViewById(R.id.ivcCancel);
		evcontactor=(EditText)findViewById(R.id.etcontactor);
		tvuid.setText("帐号："+AppSettings.getPhone(this));
		
		// When the extra is absent or empty, the field keeps its layout default.
		String curContactorStr=getIntent().getStringExtra("contactor");
		
		if(!TextUtils.isEmpty(curContactorStr)){
			evcontactor.setText(curContactorStr);
		}
		ivcCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ivcSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkVersion();
			}
		});
	}
	
	/**
	 * Runs validation and the request off the UI thread; every path except the empty-field case
	 * ends in exactly one message to handler.
	 */
	private void checkVersion(){
		Thread t_getversion=new Thread(new Runnable() {
			public void run() {
				try{
					String url="http://t2.service.example/UserCenter/ClientDoWith/updateContactor.aspx";
					// An empty field stops here before any network call; the dialog goes through
					// runOnUiThread because this code runs on the worker thread.
					if(TextUtils.isEmpty(evcontactor.getText())){
						runOnUiThread(new Runnable() {
							public void run() {
								userDialog udlg=new userDialog(UpdateUserContactor.this);
								udlg.showErrorDlg("未填写!", "请填写联系方式！", null);
							}
						});
						return;
					}
					String postdata=getVersionPostData();
					
					String resultver=HttpString.doPost(url, postdata);
					// A null or empty body counts as failure, as does any reply other than the
					// literal "succ": "fail" or an error page both give 104.
					if(resultver==null||resultver.equals("")){
						handler.sendMessage(Message.obtain(handler,104));
					}else{
						Log.d(tag, resultver);
						try{
							if(resultver.equals("succ")){
								handler.sendMessage(Message.obtain(handler,100));
							}else{
								handler.sendMessage(Message.obtain(handler,104));
							}
						}catch(Exception err){
							handler.sendMessage(Message.obtain(handler,104));
						}
					}
				}catch(Exception err){
					handler.sendMessage(Message.obtain(handler,104));
				}
			}
		});
		t_getversion.start();
	}
	
	/**
	 * On a JSONException this returns an empty string, which is still posted and then judged by
	 * the reply.
	 */
	private String getVersionPostData(){
		String s="";
		try{
			JSONObject jo=new JSONObject();
			jo.put("pwd", AppSettings.getPWD(this));
			jo.put("uid", AppSettings.getUID(this));
			jo.put("contactor", evcontactor.getText());
			
			s=jo.toString();
		}catch(JSONException jsonerr){
			Log.e(tag, "getpostdata error");
		}
		return s;
	}
	
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			if(isFinishing()){
				return; // 用户已离开，不再弹出对话框
			}
			// Only success attaches oklis, so the screen closes after the user confirms; on
			// failure the button just closes the dialog and the edit can be retried.
			if(msg.what==100){
				userDialog udlg=new userDialog(UpdateUserContactor.this);
				udlg.showErrorDlg("更新成功!", "更新联系方式成功！",oklis);
			}else {
				userDialog udlg=new userDialog(UpdateUserContactor.this);
				udlg.showErrorDlg("更新失败!", "更新联系方式失败！",null);
			}
		}
	};
	
	DialogInterface.OnClickListener oklis=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	
	
}
