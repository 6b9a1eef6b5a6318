package com.miribex.lib.otherapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Checks for other apps and opens them, or their store page when they are missing.
 */
public class OtherApp {

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Starts startActivityName (a full class name, which may sit outside packageName) of an
	 * installed app, or failing that its launcher activity; otherwise opens its store page.
	 */
	public static void openIntentOrInMarket(Activity activity, String packageName, String startActivityName) {
		try {
			if (isInstalled(activity, packageName)) {
				try {
					activity.startActivity(new Intent().setComponent(new ComponentName(packageName, startActivityName)));
				} catch (Exception e) {
					activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName));
				}
				return;
			}
		} catch (Exception e) {
		}
		openMarket(activity, packageName);
	}

	/** The store app's page for packageName, or the web store when no store app answers. */
	public static void openMarket(Activity activity, String packageName) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
			} catch (ActivityNotFoundException e2) {
			}
		}
	}
}
