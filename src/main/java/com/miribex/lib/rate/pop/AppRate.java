package com.miribex.lib.rate.pop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.miribex.lib.otherapp.OtherApp;

/**
 * The "rate this app" dialog. init() shows it once the app has been used for enough days and
 * launches; the counts live in the "apprate" preferences, so they outlast the process.
 */
public class AppRate {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private Activity mActivity;
	private SharedPreferences mPrefs;
	private String mTitle, mMessage, mOkText, mCancelText, mContactText;
	private int mMinDays, mMinLaunches;
	private DialogInterface.OnClickListener mListener;

	public AppRate(Activity activity) {
		mActivity = activity;
		mPrefs = activity.getSharedPreferences("apprate", Context.MODE_PRIVATE);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void setBtOkText(String text) {
		mOkText = text;
	}

	public void setBtCancelText(String text) {
		mCancelText = text;
	}

	/** The neutral button shows only when this is set. */
	public void setBtContactUs(String text) {
		mContactText = text;
	}

	public AppRate setMinDaysUntilPrompt(int days) {
		mMinDays = days;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(int launches) {
		mMinLaunches = launches;
		return this;
	}

	/** Told of every button; it may be set after init(), as it is read at the click. */
	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		mListener = listener;
	}

	/**
	 * Counts a launch and shows the dialog when it is due. Showing starts the count again, so it
	 * comes back later if dismissed with Back, and it does not stack; OK or Cancel end it for good.
	 */
	public void init() {
		if (mPrefs.getBoolean("done", false)) {
			return;
		}
		long now = System.currentTimeMillis();
		long first = mPrefs.getLong("first", now);
		int launches = mPrefs.getInt("launches", 0) + 1;
		if (launches >= mMinLaunches && now - first >= mMinDays * DAY) {
			mPrefs.edit().putInt("launches", 0).putLong("first", now).commit();
			showRate();
		} else {
			mPrefs.edit().putInt("launches", launches).putLong("first", first).commit();
		}
	}

	/** Shows the dialog now. */
	public void showRate() {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which != DialogInterface.BUTTON_NEUTRAL) {
					mPrefs.edit().putBoolean("done", true).commit();
				}
				if (which == DialogInterface.BUTTON_POSITIVE) {
					OtherApp.openMarket(mActivity, mActivity.getPackageName());
				}
				if (mListener != null) {
					mListener.onClick(dialog, which);
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle(mTitle).setMessage(mMessage)
				.setPositiveButton(mOkText, click).setNegativeButton(mCancelText, click);
		if (mContactText != null) {
			builder.setNeutralButton(mContactText, click);
		}
		builder.show();
	}
}
