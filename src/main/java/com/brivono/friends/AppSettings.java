/*
 * Reads and writes the activated account and the upload interval in one private preferences file.
 * Each getter falls back to a default when nothing is saved, so before activation the phone and
 * password are empty, the uid is 0 and the interval is 5 minutes.
 */
package com.brivono.friends;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The activated account and the service settings, kept in SharedPreferences.
 */
public class AppSettings {
	private static final String PREFS = "friendlocation";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getPhone(Context context) {
		return prefs(context).getString("phone", "");
	}

	public static String getPWD(Context context) {
		return prefs(context).getString("pwd", "");
	}

	public static long getUID(Context context) {
		return prefs(context).getLong("uid", 0);
	}

	/**
	 * 上传位置的间隔，单位分钟
	 */
	public static int getLocationInterval(Context context) {
		return prefs(context).getInt("locinterval", 5);
	}

	/**
	 * commit writes synchronously, so the account is on disk before the activating screen closes
	 * and FriendLocationApp can read it on the next start.
	 */
	public static void saveActiveUser(Context context, String phone, String pwd, long uid) {
		prefs(context).edit().putString("phone", phone).putString("pwd", pwd)
				.putLong("uid", uid).commit();
	}

	/**
	 * 保存最近一次上传失败的原因
	 */
	public static void saveCURERROR(Context context, String err) {
		prefs(context).edit().putString("curerror", err).commit();
	}
}
