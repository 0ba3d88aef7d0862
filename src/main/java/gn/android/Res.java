/*
 * Looks up a string resource by its id through the given Context.
 */
package gn.android;

import android.content.Context;

public class Res {
	public static String getString(int resMsg, Context context) {
		return context.getResources().getString(resMsg);

	}
}
