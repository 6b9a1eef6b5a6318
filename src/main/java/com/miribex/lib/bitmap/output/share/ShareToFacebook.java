package com.miribex.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

import com.miribex.lib.packages.OtherAppPackages;

/**
 * Sends an image to Facebook, without a caption.
 */
public class ShareToFacebook {

	public static void shareImageFromUri(Activity activity, Uri uri) {
		ShareToApp.shareImageFromUri(activity, OtherAppPackages.facebookPackage, "sharefb", "", uri);
	}
}
