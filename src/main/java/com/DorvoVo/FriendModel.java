/*
 * Latest known state of one friend (name, phone, position, speed, expiry flag). It is decoded from
 * a JSON array and is the value type of the static table in ArrayListValues.
 */
package com.DorvoVo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FriendModel {
	 
	public String friendname = "";
	/**
	 * These are boxed Doubles, so an explicit JSON null leaves them null rather than at the
	 * default.
	 */
	public Double Longitude = 116.305304;
	public Double Latitude = 39.982402;
	public int Precision = 0 ;
	public String Lastgpstime = "";
	public String Mtel = "";
	public long uid = 0 ;  
	public String LBS = "";  
	public boolean overdate = false;  
	public Double Speed = 0.0;
	public int state = 0;
	
	/**
	 * Returns the parsed list, or null after printing the stack trace on any failure.
	 */
	public static List<FriendModel> from(String json){
		List<FriendModel> friendList = null;
		try {
			Gson gson = new Gson();
			friendList = gson.fromJson(json,new TypeToken<List<FriendModel>>(){}.getType());
			
			
		} catch (Exception e) {
			e.printStackTrace();
			friendList = null;
			
		}
		return friendList;
		
		
		
		
		
	}
  

}
