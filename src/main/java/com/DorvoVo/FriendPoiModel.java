/*
 * A nearby place with name, address, distance text and coordinates, decoded in bulk from a JSON
 * array.
 */
package com.DorvoVo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FriendPoiModel {
	public String distance;
	public String poiname;
	public String addr;
	public Double  lat;
	public Double lng;
	/**
	 * No field has a default, so missing keys stay null. Returns null when parsing fails.
	 */
	public static List<FriendPoiModel> from(String json){
		List<FriendPoiModel>  list = null;
		try {
			Gson gson = new Gson();
			list = gson.fromJson(json,new TypeToken<List<FriendPoiModel>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			list=null;
		}
		
		return list;
		
		
	} 
	
	

}
