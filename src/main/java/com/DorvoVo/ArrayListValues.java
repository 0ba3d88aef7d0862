/*
 * Holds one process-wide static table of FriendModel objects keyed by string.
 */
package com.DorvoVo;

import java.util.Hashtable;

public class ArrayListValues {
	public static Hashtable<String,FriendModel> FriendsDIC = new Hashtable<String,FriendModel>() ;
	
}
