/*
 * Query criteria for a history lookup, covering user name, phone, start and end times, precision
 * and uid, decoded from a JSON array.
 */
package com.DorvoVo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HistoryCondition {
	public String desUserName = ""; 
	public String curMtel = ""; 
	public String startTime = ""; 
	public String endTime = "";   
	public String  Precision =""; 
	public long uid = 0;
	
	/**
	 * Returns the parsed list, or null after printing the stack trace when the input is malformed.
	 * Keys absent from the JSON keep their empty-string or zero defaults.
	 */
	public static   List<HistoryCondition> from(String json){
		List<HistoryCondition> conditionList = null;
		try {
			Gson gson = new Gson();
			conditionList = gson.fromJson(json,new TypeToken<List<HistoryCondition>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			conditionList = null;
			
		}
		return conditionList;
		
		
		
		
	}

}
