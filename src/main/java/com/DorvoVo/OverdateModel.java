/*
 * Expiry status decoded from one JSON object: a flag, a date string and a remainder text.
 */
package com.DorvoVo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class OverdateModel {
	
	/**
	 * isOverdate defaults to true and remainder to a placeholder text until the JSON overrides
	 * them.
	 */
	public boolean isOverdate = true;
	public String overdate;
	public String remainder = "正在计算";
	
	/**
	 * Returns null after printing the stack trace when parsing fails.
	 */
	public static  OverdateModel from(String json){
		OverdateModel overdateModel = null;
		try {
			Gson gson = new Gson();
			overdateModel = gson.fromJson(json,new TypeToken<OverdateModel>(){}.getType());
			
			
		} catch (Exception e) {
			e.printStackTrace();
			overdateModel = null;
			
		}
		return overdateModel;

		
		
		
	}

}
