/*
 * Helpers for showing an error dialog with no button action and for opening the wireless settings.
 */
package com.brivono.friends;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class locUtility {

	public void showErrorDlg(String title, String msg, Context context) {
		new userDialog(context).showErrorDlg(title, msg, null);
	}

	/**
	 * 打开网络设置; from a service too, so in a new task.
	 */
	public static void setNetworkMethod(Context context, String msg) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Needed because the context may not be an activity, and starting an activity from a
		// non-activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
