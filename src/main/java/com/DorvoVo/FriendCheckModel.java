/*
 * Data holder for a friend request record, filled by Gson from a JSON array through the static
 * from method.
 */
package com.DorvoVo;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FriendCheckModel {
	
	public	String askmtel ="";
	public	String beaskmtel ="";
	public	String loginname ="";
	public	String truename ="";
	public	long  Askid = 0;
	public	long  Beaskuser = 0;
	public	long  Askuser = 0;
	public	String Message ="";
	public	int  Status = 0;
	public	String  asktime = "";
	
	
	/**
	 * Gson matches JSON keys to these field names exactly, so renaming a field stops it being
	 * filled. Any parse failure is logged and turned into null, and Gson also returns null for
	 * null or empty input, so callers must check for null.
	 */
	public static List<FriendCheckModel> from(String json){
		List<FriendCheckModel> FriendCheckList = null;
		try {
			Gson gson = new Gson();
			FriendCheckList = gson.fromJson(json,new TypeToken<List<FriendCheckModel>>(){}.getType());
		} catch (Exception e) {
			 
			Log.d("FriendCheckModel","List<FriendCheckModel> from(String json)"+e.getMessage());
			FriendCheckList = null;
			
		}
		return FriendCheckList;
		
		
	}
	
	
	
	
	
	

}
