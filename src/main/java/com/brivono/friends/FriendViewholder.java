/*
 * Plain holder for one friend row's views, plus that friend's uid and an overdue flag.
 */
package com.brivono.friends;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class FriendViewholder {
	TextView tv = null;
	CheckBox cb = null;
	Button btnname;
	Button btnloc;
	Button btnhis;
	Button btninfo;
	long uid = 0;
	boolean overdate = false;

}
