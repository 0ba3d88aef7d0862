/*
 * Keeps one friend row's text, check box, delete button and name button together with that
 * friend's uid.
 */
package com.brivono.friends;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class FriendViewOptionholder {
	TextView tv = null;
	CheckBox cb = null;
	Button btndel;
	Button btnname;
	long uid = 0;

}
