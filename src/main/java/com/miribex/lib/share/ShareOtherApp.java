package com.miribex.lib.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.miribex.lib.bitmap.output.save.SaveToSD;
import com.miribex.lib.otherapp.OtherApp;
import com.miribex.lib.packages.OtherAppPackages;

/**
 * Small helpers for other apps: install checks, a text share, a save to the gallery.
 */
public class ShareOtherApp {

	public static boolean isAppInstall(Context context, String packageName) {
		return OtherApp.isInstalled(context, packageName);
	}

	public static boolean isInstagramInstall(Activity activity) {
		return isAppInstall(activity, OtherAppPackages.instagramPackage);
	}

	/**
	 * Shares text through the chooser; a non-null targetPkg limits it to that app.
	 */
	public static void toOtherApp(Activity activity, String targetPkg, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (targetPkg != null) {
			intent.setPackage(targetPkg);
		}
		try {
			activity.startActivity(Intent.createChooser(intent, subject));
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Saves the bitmap as a JPEG in DCIM/camera, as the share screen does; the file is named by app
	 * and time, not by title. A null bitmap is only told to the user.
	 */
	public static void saveToCameraRoll(Activity activity, String title, Bitmap bitmap) {
		SaveToSD.saveImage(activity, bitmap, null);
	}
}
