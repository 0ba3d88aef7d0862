/*
 * One recorded position of a user, with precision, speed and direction, decoded by the static from
 * method from a JSON array.
 */
package com.DorvoVo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FriendHistory {
	public long    GPSID = 0; 
	/**
	 * Gson runs the implicit constructor, so an object lacking these keys keeps this fixed
	 * coordinate rather than zero.
	 */
	public double  Longitude = 116.305304;
	public double Latitude = 39.982402;
	public  double Precision = 0 ;
	public String CreateTime = "";
	public String Mtel = "";
	public String  LBS = "lbs";
	public double speed = 0;
	public double direction = 0;
	public long uid = 0;
	public String des = "";
	
	
	/**
	 * Prints the stack trace and returns null instead of throwing when the JSON cannot be parsed.
	 */
	public static  List<FriendHistory> from(String json){
		List<FriendHistory> friendList = null;
		try {
			Gson gson = new Gson();
			friendList = gson.fromJson(json,new TypeToken<List<FriendHistory>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			friendList = null;
			
		}
		return friendList;
		
	}

}
