package com.miribex.lib.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.miribex.lib.sysutillib.R;

/**
 * Lets the user write to the developer by e-mail.
 */
public class Feedback {
	private static final String MAIL = "feedback@example.com";
	private Activity mActivity;

	public Feedback(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Runs on every resume. No caller reads a message from the developer, so nothing is fetched.
	 */
	public void getMessage() {
	}

	/** Opens a mail to the developer with the app's name and version in the subject. */
	public void startFeedback() {
		String subject = mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()).toString();
		try {
			subject += " " + mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + MAIL));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject + " feedback");
		try {
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, R.string.share_no_mail_app, Toast.LENGTH_LONG).show();
		}
	}
}
