/*
 * Shows the text passed in the msg extra and offers two ways out: open the wireless settings
 * through locUtility, or just close.
 */
package com.brivono.friends;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 网络不可用的通知打开的窗口
 */
public class NetCheckMsgWindow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_check_msg_window);
		final String msg = getIntent().getStringExtra("msg");
		((TextView) findViewById(R.id.tv_netmsg)).setText(msg);
		((Button) findViewById(R.id.btn_openwifi)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The window closes right after starting the settings screen, so going back from
				// settings does not return here.
				locUtility.setNetworkMethod(NetCheckMsgWindow.this, msg);
				finish();
			}
		});
		((Button) findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
