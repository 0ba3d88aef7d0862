/*
 * Shows a custom dialog without a title bar, anchored to the bottom of the screen and filled from
 * the constructor's title and message. The caller passes its WindowManager so the dialog can be
 * sized from the display.
 */
package com.brivono.friends;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

public class UserDefineDialog_cls {
	private int iconId;
	private Context context;
	private String title="";
	private String msg="";
	public UserDefineDialog_cls(Context context,String title,String msg,int iconId){
		this.context=context;
		this.iconId=iconId;
		this.title=title;
		this.msg=msg;
	}
	/**
	 * Kept in a field so the close button's listener can dismiss the dialog made by the latest
	 * showUserDefineDialog call.
	 */
	Dialog dialog;
	public  void showUserDefineDialog(WindowManager windowManager){
		dialog = new Dialog(context);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_layout);
		ImageButton iv_close=(ImageButton)dialog.findViewById(R.id.iv_close);
		
		TextView tv=(TextView)dialog.findViewById(R.id.tv_userdefinedialog_msg);
		TextView tv_title=(TextView)dialog.findViewById(R.id.tv_dialoptitle);
		
		tv_title.setText(title);
		tv.setText(msg);
		iv_close.setOnClickListener(new View.OnClickListener() {  
			
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		}); 
		
		tv.setText(msg);
		  
		Window dialogWindow = dialog.getWindow();  
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
	    dialogWindow.setGravity(Gravity.BOTTOM);  

	    dialogWindow.setAttributes(lp);

	   Display display = windowManager.getDefaultDisplay();

	    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  
	    // Height is a fifth of the display height and width the full display width, so a 1080 by
	    // 1920 display gives a 1080 by 384 pixel dialog.
	    p.height = (int) (display.getHeight() * 0.2); 
	    p.width = display.getWidth();//设置dialog的宽度为当前手机屏幕的宽度
	    dialogWindow.setAttributes(p);
		dialog.show();
	}
}
