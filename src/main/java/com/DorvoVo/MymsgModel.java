/*
 * A message record with id, type, time and content, decoded from a JSON array into an ArrayList.
 */
package com.DorvoVo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class MymsgModel {
	
	public	long     msgid;
	public	String   msgtype;
	public	String   msgdatetime;
	public	String   msgcont;
	/**
	 * Stays "fail" unless the JSON supplies a flag value.
	 */
	public  String   flag = "fail" ;
	/**
	 * Returns null rather than throwing when the JSON is malformed.
	 */
	public static ArrayList<MymsgModel> from(String json){
		ArrayList<MymsgModel> MsgList = null;
	   	try {
	  		Gson gson = new Gson();
	  		MsgList = gson.fromJson(json,new TypeToken<ArrayList<MymsgModel>>(){}.getType());
	  		 
	  	} catch (Exception e) {
	  		e.printStackTrace();
	  		MsgList = null;
	  		
	  	} 
	  	return MsgList;
	  	
	  }
	

}
