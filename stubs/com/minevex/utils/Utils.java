// Stand-in for the maker's utility library: centred toasts and the store listing of the maker's
// apps, written from MainAppActivity's calls.
package com.minevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

public class Utils {

	public static Toast getCenterToast(Context context) {
		Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}

	public static void showToastMessage(Toast toast, String text, int duration) {
		toast.setText(text);
		toast.setDuration(duration);
		toast.show();
	}

	/** Opens the store listing of the maker's apps: Amazon's store or Google's. */
	public static void showApps(boolean amazonBuild, Activity activity) {
		String uri = amazonBuild
				? "amzn://apps/android?showAll=1&p=" + activity.getPackageName()
				: "market://search?q=pub:Minevex";
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}
}
