/*
 * Shows a finished collage, saves it as a JPEG to the DCIM folder as soon as the screen is built,
 * and offers buttons that hand the saved image to other apps. The bitmap comes from the
 * application's swap bitmap, or else from the BitmapIoCache entry "tmp". onResume reloads it from
 * that entry when the entry exists, and onDestroy recycles it, clears the swap bitmap and removes
 * the entry. The save goes through SaveToSD with a listener that fills saveUri and msgs, posts
 * updateThread to the UI thread and closes the progress dialog.
 */
package com.miribex.collagelab.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.collagelab.R;
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.lib.activity.FragmentActivityTemplate;
import com.miribex.lib.activity.ProcessDialogFragment;
import com.miribex.lib.bitmap.output.save.SaveDIR;
import com.miribex.lib.bitmap.output.save.SaveDoneListener;
import com.miribex.lib.bitmap.output.save.SaveToSD;
import com.miribex.lib.bitmap.output.share.ShareToFacebook;
import com.miribex.lib.bitmap.output.share.ShareToInstagram;
import com.miribex.lib.bitmap.output.share.ShareToNoTagApp;
import com.miribex.lib.bitmap.output.share.ShareToWeibo;
import com.miribex.lib.io.BitmapIoCache;
import com.miribex.lib.packages.OtherAppPackages;
import com.miribex.lib.sysutillib.ScreenInfoUtil;

import java.util.Locale;

public class ShareActivity extends FragmentActivityTemplate {
	final static String TAG = "ShareActivity";

	String shareTag = "#X-Collage";
	/**
	 * The bitmap this screen owns; each place that replaces it first recycles the old one unless
	 * it is already recycled, and onDestroy recycles it last.
	 */
	Bitmap shareBitmap;
	/**
	 * Set only by a successful save, so the share buttons and the preview click see null if they
	 * fire before the save finishes or after it fails.
	 */
	Uri saveUri;

	CollageLabApplication application = null;
	private ProcessDialogFragment dlg;

	TextView txtSaveSuccess;

	boolean isFirstEnter = false;
	/**
	 * Holds the save-path text built in onSaveDone; updateThread reads it.
	 */
	String msgs = null;

	/**
	 * Posted through runOnUiThread so the TextView is only touched on the UI thread; a failed save
	 * leaves msgs null, so the data_error text is shown.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {
			if (msgs != null) {
				txtSaveSuccess.setText(msgs);
			} else {
				txtSaveSuccess.setText(getResources().getString(
						R.string.data_error));
			}
		}
	};

	View vTopBack_Share, vHome;

	ImageView img_collage, img_facebook, img_instagram, img_twitter, img_line,
			img_tumblr, img_qq, img_weibo, img_qzone, img_more, imgAutoSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		application = (CollageLabApplication) getApplication();
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen; returning false for every key reports the event as not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ad view is static on the application class; it is shown here and hidden in onPause,
		// so it is visible only while this screen is in front.
		if (CollageLabApplication.adView != null) {
			CollageLabApplication.adView.setVisibility(View.VISIBLE);
		}
		// When the "tmp" entry exists, the view is cleared and the old bitmap recycled before the
		// cached copy replaces it, so the view never draws a recycled bitmap.
		if (BitmapIoCache.hasBitmapExists("tmp")) {
			img_collage.setImageBitmap(null);
			if (shareBitmap != null) {
				if (false == shareBitmap.isRecycled()) {
					shareBitmap.recycle();
				}
				shareBitmap = null;
			}
			shareBitmap = BitmapIoCache.getBitmap("tmp");
		}
		// Anything other than a live bitmap here ends the screen with the image_fail toast.
		if (shareBitmap != null && shareBitmap.isRecycled() == false) {
			img_collage.setImageBitmap(null);
			img_collage.setImageBitmap(shareBitmap);
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.image_fail),
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (CollageLabApplication.adView != null) {
			CollageLabApplication.adView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected class BtnBackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	class BtnHomeOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// If HomeActivity is already in the task, CLEAR_TOP finishes the activities above it,
			// this one included.
			Intent intent = new Intent(ShareActivity.this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ShareActivity.this.startActivity(intent);
		}
	}

	public void initView() {

		vTopBack_Share = findViewById(R.id.vTopBack_share);
		vTopBack_Share.setOnClickListener(new BtnBackOnClickListener());

		vHome = findViewById(R.id.ly_home);
		vHome.setOnClickListener(new BtnHomeOnClickListener());

		img_collage = (ImageView) findViewById(R.id.img_collage);

		// On the first call shareBitmap is still null, so this only matters if initView runs
		// again.
		if (shareBitmap != null && shareBitmap.isRecycled() == false) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
		// Sources are tried in order: the application's swap bitmap, then the "tmp" cache entry;
		// if neither gives a live bitmap the method shows a toast and returns.
		shareBitmap = application.getSwapBitmap();
		if (null == shareBitmap || shareBitmap.isRecycled()) {
			if (BitmapIoCache.hasBitmapExists("tmp")) {
				img_collage.setImageBitmap(null);
				if (shareBitmap != null) {
					if (false == shareBitmap.isRecycled()) {
						shareBitmap.recycle();
					}
					shareBitmap = null;
				}
				shareBitmap = BitmapIoCache.getBitmap("tmp");
			}
			if (null == shareBitmap || shareBitmap.isRecycled()) {
				Toast.makeText(this,
						getResources().getString(R.string.image_fail),
						Toast.LENGTH_LONG).show();
				// Returning here leaves every share button without a listener, and no save is
				// started.
				return;
			}
		}
		if (shareBitmap != null) {
			if (shareBitmap.isRecycled() == false) {
				img_collage.setImageBitmap(shareBitmap);
			}
		}
		ViewGroup.LayoutParams lp = img_collage.getLayoutParams();
		// The preview is always 160 dp tall; a square image gets 160 dp width and any other shape
		// 120 dp, e.g. 1080x1440 gives 120x160 dp.
		if (shareBitmap.getWidth() != shareBitmap.getHeight()) {
			lp.height = ScreenInfoUtil.dip2px(this, 160);
			lp.width = ScreenInfoUtil.dip2px(this, 120);
		} else {
			lp.height = ScreenInfoUtil.dip2px(this, 160);
			lp.width = ScreenInfoUtil.dip2px(this, 160);
		}
		img_collage.setLayoutParams(lp);
		img_collage.setOnClickListener(new TxtSaveOnClickListener());
		txtSaveSuccess = (TextView) findViewById(R.id.txtSaveSuccess);

		// Starts the save at once; saveUri is only filled in later by the listener, so buttons
		// tapped meanwhile pass null.
		onShareSaveClick(shareBitmap);
		img_facebook = (ImageView) findViewById(R.id.img_facebook);
		img_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					ShareToFacebook.shareImageFromUri(ShareActivity.this,
							saveUri);
			}
		});
		img_instagram = (ImageView) findViewById(R.id.img_instagram);
		img_instagram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Square images go to Instagram through the saved uri; other shapes pass the
				// bitmap itself with true as the last argument.
				if (shareBitmap != null && !shareBitmap.isRecycled()) {
					if (shareBitmap.getWidth() == shareBitmap.getHeight()) {
						ShareToInstagram.shareImageFromUri(ShareActivity.this,
								saveUri);
					} else {
						ShareToInstagram.shareImage(ShareActivity.this,
								shareBitmap, true);
					}
				}
			}
		});
		img_twitter = (ImageView) findViewById(R.id.img_twitter);
		img_twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					ShareToNoTagApp.shareImageFromUri(ShareActivity.this,
							OtherAppPackages.twitterPackage, saveUri);
			}
		});
		img_line = (ImageView) findViewById(R.id.img_line);
		img_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					ShareToNoTagApp.shareImageFromUri(ShareActivity.this,
							OtherAppPackages.linePackage, saveUri);
			}
		});
		img_tumblr = (ImageView) findViewById(R.id.img_tumblr);
		img_tumblr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					ShareToNoTagApp.shareImageFromUri(ShareActivity.this,
							OtherAppPackages.tumblrPackage, saveUri);
			}
		});
		img_qq = (ImageView) findViewById(R.id.img_qq);
		img_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					ShareToNoTagApp.shareImageFromUri(ShareActivity.this,
							OtherAppPackages.qqPackage, saveUri);
			}
		});
		img_weibo = (ImageView) findViewById(R.id.img_weibo);
		img_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					ShareToWeibo.shareImageFromUri(ShareActivity.this, saveUri);
			}
		});

		img_qzone = (ImageView) findViewById(R.id.img_qqzone);
		img_qzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					ShareToNoTagApp.shareImageFromUri(ShareActivity.this,
							OtherAppPackages.qzonePackage, saveUri);
			}
		});

		img_more = (ImageView) findViewById(R.id.img_more);
		img_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The "more" target uses the overload without a package name.
					ShareToNoTagApp.shareImageFromUri(ShareActivity.this,
							saveUri);
			}
		});

		shareapplayout1 = (LinearLayout) findViewById(R.id.shareapplayout1);
		ly_qq = (LinearLayout) findViewById(R.id.ly_qq);
		ly_weibo = (LinearLayout) findViewById(R.id.ly_weibo);
		ly_qzone = (LinearLayout) findViewById(R.id.ly_qzone);
		ly_more = (LinearLayout) findViewById(R.id.ly_more);
		ly_thirdrow = (LinearLayout) findViewById(R.id.ly_thirdrow);
		ly_secondrow = (LinearLayout) findViewById(R.id.ly_secondrow);

		// Must run after the layout fields above are assigned, because SetShareLayout reads them.
		SetShareLayout();
	}

	LinearLayout shareapplayout1, ly_qq, ly_weibo, ly_qzone,
			ly_more, ly_thirdrow, ly_secondrow;
	TableRow tr_follow, tr_rate;
	View install_instabox, install_photomirror, install_blendpic, install_lidow;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The view is cleared before recycling so it no longer holds the bitmap.
		img_collage.setImageBitmap(null);
		if (null != shareBitmap && shareBitmap.isRecycled() == false) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
		shareBitmap = null;
		// Clearing the swap bitmap and the "tmp" entry means a later start of this screen finds no
		// image unless they are set again.
		application.setSwapBitmap(null);
		BitmapIoCache.remove("tmp");
	}

	public static enum ShareAppName {
		Facebook, Instagram, Twitter, Line, Tumblr, QQ, Weibo, Qzone, More
	};

	private void onShareSaveClick(Bitmap share) {
		// Both listener callbacks close this dialog, whether the save succeeds or fails.
		showProcessDialog();
		// A null or recycled argument falls back to the application's swap bitmap, which then
		// replaces shareBitmap.
		if (share == null || share.isRecycled()) {
			shareBitmap = application.getSwapBitmap();
		} else {
			shareBitmap = share;
		}
		SaveToSD.saveImage(this, shareBitmap, SaveDIR.DCIM,
				Bitmap.CompressFormat.JPEG, new SaveDoneListener() {
					@Override
					public void onSaveDone(String filePath, Uri fileUri) {
						saveUri = fileUri;
						msgs = getResources().getString(R.string.save_path)
								+ filePath;
						runOnUiThread(updateThread);
						dismissProcessDialog();
					}

					@Override
					public void onSavingException(Exception e) {
						// On failure msgs is left unchanged; on a first save it is still null, so
						// updateThread shows the data_error text.
						runOnUiThread(updateThread);
						dismissProcessDialog();
					}
				});
	}

	protected class TxtSaveOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Tapping the preview opens the saved file in an image viewer only once a save has
			// produced a uri; before that the tap does nothing.
			if (saveUri != null) {
				Intent mIntent = new Intent(Intent.ACTION_VIEW);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.setDataAndType(saveUri, "image/*");
				startActivity(mIntent);
			}
		}
	}

	// Chinese locales get a third row of share targets (QQ, Qzone) and a taller panel
	private void SetShareLayout() {
		// Only the language code is compared, so any "zh" locale, such as zh_CN or zh_TW, takes
		// this branch.
		if (Locale.getDefault().getLanguage().compareTo("zh") == 0) {
			ly_thirdrow.setVisibility(View.VISIBLE);

			// Each move is guarded by a parent check: ly_more leaves the second row only while it
			// is still there, and ly_qq is added only when absent, so repeated calls never add a
			// view to a row that already holds it.
			if (ly_thirdrow.findViewById(R.id.ly_more) == null
					&& ly_secondrow.findViewById(R.id.ly_more) != null) {
				ly_secondrow.removeView(ly_more);
				ly_thirdrow.addView(ly_more);
			}
			if (ly_secondrow.findViewById(R.id.ly_qq) == null) {
				ly_secondrow.addView(ly_qq);
			}
			FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) shareapplayout1
					.getLayoutParams();
			// With three rows the panel is 260 dp tall; with two it is 180 dp.
			lf.height = ScreenInfoUtil.dip2px(this, 260);
		} else {
			// The other branch hides the third row, takes QQ out of the second row and puts
			// ly_more back in the second row.
			ly_thirdrow.setVisibility(View.GONE);
			if (ly_secondrow.findViewById(R.id.ly_qq) != null) {
				ly_secondrow.removeView(ly_qq);
			}
			if (ly_thirdrow.findViewById(R.id.ly_more) != null) {
				ly_thirdrow.removeView(ly_more);
			}
			if (ly_secondrow.findViewById(R.id.ly_more) == null) {
				ly_secondrow.addView(ly_more);
			}
			FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) shareapplayout1
					.getLayoutParams();
			lf.height = ScreenInfoUtil.dip2px(this, 180);
		}
	}
}
