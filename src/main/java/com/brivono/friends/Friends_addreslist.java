/*
 * Shows the address-list screen from its layout and fills the options menu from its menu resource;
 * it keeps no state and handles no input.
 */
package com.brivono.friends;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class Friends_addreslist extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_addreslist);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_friends_addreslist, menu);
		return true;
	}

}
