package com.brivono.friends;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

public class MessageShowWindow extends Activity{
	private Button bt_closemsgwin;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_show_window);
		
		bt_closemsgwin = (Button)findViewById(R.id.bt_closemsgwin);
		bt_closemsgwin.setOnClickListener(
				new View.OnClickListener(){

					@Override
					public void onClick(View v) { 
							MessageShowWindow.this.finish();
 
					}}
				);	
 
	
}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_message_show_window, menu);
		return true;
	}
}
