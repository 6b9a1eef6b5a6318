package com.miribex.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.miribex.lib.io.BitmapIoCache;
import com.miribex.lib.otherapp.OtherApp;
import com.miribex.lib.sysutillib.R;

import java.io.File;

/**
 * Sends an image to one app with ACTION_SEND, the caption (tag) as its text.
 */
public class ShareToApp {

	/**
	 * Writes the bitmap to a JPEG named after label and shares that file. The bitmap stays the
	 * caller's: it is not recycled.
	 */
	public static void shareImage(Activity activity, String targetPkg, String label, String tag, Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			Toast.makeText(activity, R.string.warning_no_image, Toast.LENGTH_LONG).show();
			return;
		}
		String path = BitmapIoCache.putJPG(label, bitmap);
		if (path == null) {
			Toast.makeText(activity, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
			return;
		}
		shareImageFromUri(activity, targetPkg, label, tag, Uri.fromFile(new File(path)));
	}

	/**
	 * A null targetPkg offers every app that takes an image. A null uri (the save has not finished)
	 * or a missing app is only told to the user.
	 */
	public static void shareImageFromUri(Activity activity, String targetPkg, String label, String tag, Uri uri) {
		if (uri == null) {
			Toast.makeText(activity, R.string.warning_no_image, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		if (tag != null && tag.length() > 0) {
			intent.putExtra(Intent.EXTRA_TEXT, tag);
		}
		if (targetPkg == null) {
			intent = Intent.createChooser(intent, null);
		} else if (OtherApp.isInstalled(activity, targetPkg)) {
			intent.setPackage(targetPkg);
		} else {
			Toast.makeText(activity, R.string.share_app_not_installed, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.share_app_not_installed, Toast.LENGTH_LONG).show();
		}
	}
}
