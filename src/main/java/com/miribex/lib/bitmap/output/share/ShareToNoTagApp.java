package com.miribex.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

/**
 * Sends an image without a caption, to one app or to any app the user picks.
 */
public class ShareToNoTagApp {

	public static void shareImageFromUri(Activity activity, String targetPkg, Uri uri) {
		ShareToApp.shareImageFromUri(activity, targetPkg, "share", "", uri);
	}

	/** Offers every app that takes an image. */
	public static void shareImageFromUri(Activity activity, Uri uri) {
		shareImageFromUri(activity, null, uri);
	}
}
