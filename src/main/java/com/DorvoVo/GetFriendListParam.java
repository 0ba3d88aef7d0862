/*
 * Carries a phone number and token as request parameters.
 */
package com.DorvoVo;

public class GetFriendListParam {
	
	public String Phone = "";  // 手机号码
	public String token = "";

}
