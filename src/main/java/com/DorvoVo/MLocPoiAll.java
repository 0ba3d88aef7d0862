/*
 * Wraps a single string field p decoded from one JSON object.
 */
package com.DorvoVo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class MLocPoiAll {
	public String p ;
	/**
	 * Parses one object, not a list. Returns null when parsing fails or the input is null or
	 * empty.
	 */
	public static MLocPoiAll from(String json){
		MLocPoiAll poiAll = null;
		try {
      		Gson gson = new Gson();
      		poiAll = gson.fromJson(json,new TypeToken<MLocPoiAll>(){}.getType());
      		 
      	} catch (Exception e) {
      		e.printStackTrace();
      		poiAll = null;
      		
      	} 
      	return poiAll;
      	
      }
}
