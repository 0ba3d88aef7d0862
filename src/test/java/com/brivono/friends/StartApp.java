/*
 * Asks the package manager for every launcher activity of the app's own package and builds each
 * one through setup. For each, it prints the title, the visible views of its window, the latest
 * toast, every activity it started and the first service it started. Nothing is asserted; the
 * output is only for reading.
 */
package com.brivono.friends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: opens each launcher screen of the manifest as a user would, with the stand-in server
 * behind the app's URLs, and prints what it shows and the screen it leads to.
 */
public class StartApp extends AppTest {

	@Test
	public void openLauncherScreens() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
			Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			// The launcher intent is copied with the component set, so the activity receives the
			// same action and category a launcher would send.
			Activity activity = Robolectric.buildActivity(screen, new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
			until(() -> true);
			System.out.println("== " + activity.getTitle() + " (" + screen.getSimpleName() + ")");
			print(activity.getWindow().getDecorView(), "  ");
			// ShadowToast keeps the latest toast for the whole test, so a toast from an earlier
			// screen can be printed again under a later one.
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			Intent next;
			// getNextStartedActivity removes each intent it returns, so the loop drains every
			// started activity in order. Services are read once, so only the first is printed.
			while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
				System.out.println("  leads to: " + next.getComponent().getShortClassName());
			}
			Intent service = shadowOf(activity).getNextStartedService();
			if (service != null) {
				System.out.println("  starts service: " + service.getComponent().getShortClassName());
			}
		}
	}

	private static void print(View v, String indent) {
		// An invisible or gone view hides its whole subtree, because this return comes before the
		// children are visited.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			System.out.println(indent + v.getClass().getSimpleName() + ": " + tv.getText() + (tv.getHint() == null ? "" : " (" + tv.getHint() + ")"));
		} else if (!(v instanceof ViewGroup) || v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
			System.out.println(indent + v.getClass().getSimpleName());
		}
		if (v instanceof ViewGroup) {
			// Children keep their parent's indent, so the output is a flat list rather than
			// showing nesting.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
