/*
 * Version details decoded from one JSON object: name, code, update text, package name and two
 * download fields.
 */
package com.DorvoVo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class versioninfo {
  public String  versionname;
  public String verupdate;
  public int   versioncode;
  public String  download;
  public String  packagename;
  public String  download2;
  /**
   * Returns null when the JSON is malformed. versioncode stays 0 when absent and the strings stay
   * null.
   */
  public static versioninfo from(String json){
		versioninfo vsinfo = null;
		try {
			Gson gson = new Gson();
			vsinfo = gson.fromJson(json,new TypeToken<versioninfo>(){}.getType());
			
			
		} catch (Exception e) {
			e.printStackTrace();
			vsinfo = null;
			
		}
		return vsinfo;
		
		
	}
	
  
}
