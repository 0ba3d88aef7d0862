/*
 * Plain holder for a titled map point and its phone number.
 */
package com.DorvoVo;

public class HistoryTxtLocation {
	public String title = "";
	public double lat = 0;
	public double lng = 0;
	public String  Mtel = "";
}
