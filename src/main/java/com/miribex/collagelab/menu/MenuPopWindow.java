/*
 * Shows a popup menu whose rows open a rating dialog, start feedback, open an Instagram profile,
 * or share the app. The constructor stores the host activity, the Feedback object and whether
 * feedback was already opened, then calls initView to inflate the layout and wire each row. After
 * that it sizes the popup and makes it focusable and dismissable by outside touches. The
 * hasOpenFeedbackAlready flag is shared between setup and the feedback click, and it decides
 * whether the warning badges are hidden.
 */
package com.miribex.collagelab.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableRow;

import com.miribex.collagelab.R;
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.lib.feedback.Feedback;
import com.miribex.lib.rate.pop.AppRate;
import com.miribex.lib.share.ShareOtherApp;
import com.miribex.lib.store.StoreUtil;
import com.miribex.lib.sysutillib.ScreenInfoUtil;

public class MenuPopWindow extends PopupWindow
{

	private Activity hostActivity;
	private Feedback feedback;
	private LayoutInflater inflater;
	private FrameLayout mFrameout;
	private TableRow adjustFrameLayout;
	private TableRow feedbackFrameLayout;
	private TableRow followFrameLayout;
	private TableRow shareFrameLayout;
	private TableRow aboutFrameLayout;
	private ImageView img_warn;
	/**
	 * This starts from the constructor argument and turns true on the first feedback click, after
	 * which the badges stay hidden.
	 */
	private boolean hasOpenFeedbackAlready = false;
	
	public MenuPopWindow(Activity activity, Feedback feedback, boolean hasOpenFeedback) {
		super(activity);
		hostActivity = activity;
		this.feedback = feedback;
		this.hasOpenFeedbackAlready = hasOpenFeedback;
		// This must run after the fields above are set, because it reads hasOpenFeedbackAlready,
		// and before setContentView, because it creates mFrameout.
		initView();
		
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(mFrameout);
		this.setWidth(ScreenInfoUtil.dip2px(activity, 210));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background lets the popup receive touches outside its content, so
		// setOutsideTouchable can dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	public void initView() {
		inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so the root's XML layout params are not applied
		// and the size comes from setWidth and setHeight in the constructor.
		mFrameout = (FrameLayout) inflater.inflate(R.layout.menu_popwindow, null);
		
		// The root must hold focus for the key listener below to receive the menu key.
		mFrameout.setFocusable(true);
		mFrameout.setFocusableInTouchMode(true);
		mFrameout.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Pressing the menu key while the popup shows closes it; returning false leaves
				// the event unconsumed.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_MENU)
				{
					if (MenuPopWindow.this.isShowing())
						MenuPopWindow.this.dismiss();
				}
				return false;
			}
		});
		
		adjustFrameLayout = (TableRow)mFrameout.findViewById(R.id.adjust_us);
		adjustFrameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A new rating dialog is built on each click, with its title, message and button
				// texts taken from string resources.
				AppRate rate = new AppRate(hostActivity);
    			rate.setMessage(hostActivity.getString(R.string.rate_msg));
    			rate.setBtOkText(hostActivity.getString(R.string.rate_ok));
    			rate.setBtCancelText(hostActivity.getString(R.string.rate_dismiss));
    			rate.setTitle(hostActivity.getString(R.string.rate_title));
    			rate.showRate();
			}
		});
		feedbackFrameLayout = (TableRow)mFrameout.findViewById(R.id.feedback_us);
		feedbackFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// On the first feedback click, both the activity's settings badge and this popup's
				// badge are hidden. img_warn is assigned at the end of initView, which happens
				// before any click can occur.
				if (!hasOpenFeedbackAlready) {
					ImageView img_settingWarn = (ImageView)hostActivity.findViewById(R.id.imgSetting_warn);
					img_settingWarn.setVisibility(View.INVISIBLE);
					img_warn.setVisibility(View.INVISIBLE);
					hasOpenFeedbackAlready = true;
				}
				// The marker "Opend" is written only when the key has no stored value, so it
				// records the first opening and is never overwritten.
				if (StoreUtil.get(CollageLabApplication.getContext(), "feedback_time", "saveValue") == null) {
					StoreUtil.save(CollageLabApplication.getContext(), "feedback_time", "saveValue", "Opend");
				}
				feedback.startFeedback();
			}
		});
		
		followFrameLayout = (TableRow)mFrameout.findViewById(R.id.follow_us);
		followFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// When Instagram is installed, the profile link is sent to that app by package. If
				// starting it throws, the same link is opened with a plain view intent, which is
				// also the path taken when the app is absent.
				boolean isInstall = ShareOtherApp.isInstagramInstall(hostActivity);
				if (isInstall) {
					try {
						Intent	intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://instagram.com/_u/example_account"));
						intent.setPackage("com.instagram.android");
						hostActivity.startActivity(intent);
					} catch (Exception  e) {
						Uri uri = Uri.parse("http://instagram.com/_u/example_account");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						hostActivity.startActivity(intent);
					}
				}
				else {
					Uri uri = Uri.parse("http://instagram.com/_u/example_account");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					hostActivity.startActivity(intent);
				}
			}
		});
		
		shareFrameLayout = (TableRow)mFrameout.findViewById(R.id.share_us);
		shareFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Null is passed as the second argument, along with a fixed title and a message
				// that contains the store listing.
				ShareOtherApp.toOtherApp(hostActivity, null, "X-Collage", 
						"X Collage:  The better way to record life.get it from Google play  "
						+"https://play.google.com/store/apps/details?id=com.miribex.collagelab");
			}
		});
		
		// The badge starts hidden when feedback was opened before; otherwise it stays visible
		// until the first feedback click.
		img_warn = (ImageView)mFrameout.findViewById(R.id.img_warn);
		if (hasOpenFeedbackAlready) {
			img_warn.setVisibility(View.INVISIBLE);
		}
	}
	
	
}
