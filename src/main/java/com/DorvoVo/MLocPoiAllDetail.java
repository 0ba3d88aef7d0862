/*
 * Place entry with address, distance, name, phone and x/y coordinates, decoded from a JSON array.
 */
package com.DorvoVo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MLocPoiAllDetail {
	public String addr ;
	public double dis;
	public String name;
	public String tel;
	public double x ;
	public double  y;
	/**
	 * Returns a list of entries, or null on a parse error. Numeric fields missing from the JSON
	 * stay 0.
	 */
	public static List<MLocPoiAllDetail> from(String json){
		List<MLocPoiAllDetail> detailList = null;
		try {
      		Gson gson = new Gson();
      		detailList = gson.fromJson(json,new TypeToken<List<MLocPoiAllDetail>>(){}.getType());
      		 
      	} catch (Exception e) {
      		e.printStackTrace();
      		detailList = null;
      		
      	} 
      	return detailList;
      	
      }
	
	
	
 
	
}
