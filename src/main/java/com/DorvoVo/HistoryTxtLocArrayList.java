/*
 * Process-wide list of FriendHistory points that NormalOverlay reads by marker index.
 */
package com.DorvoVo;

import java.util.ArrayList;

public class HistoryTxtLocArrayList {

	public static ArrayList<FriendHistory> arrayHistoryTxtLOC = new ArrayList<FriendHistory>() ;
}
