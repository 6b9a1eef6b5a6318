/*
 * Exercises the extras on the home screen under Robolectric: the settings popup rows (rate,
 * feedback, follow, share), the gift entry and its recommend list, double back to exit, and the
 * rules for when the rate prompt appears. Helpers build Home, read the next started intent after
 * idling, press buttons of the latest alert dialog, and register fake installed packages so that
 * app checks take the installed branch. setUp calls Device.start(null) before each test.
 */
package com.miribex.collagelab.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miribex.collagelab.Device;
import com.miribex.collagelab.R;
import com.miribex.collagelab.activity.HomeActivity;
import com.miribex.lib.recommend.local.LocalRecommendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** Issue 8: the home screen's settings menu, rate prompt, feedback, follow, share and gift. */
@RunWith(RobolectricTestRunner.class)
public class HomeExtrasTest {
	/**
	 * Store path shared by the market and web links checked below.
	 */
	static final String LINK = "details?id=com.miribex.collagelab";

	@Before
	public void setUp() {
		Device.start(null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static HomeActivity home() {
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		// Idling after setup lets posted work, such as the rate prompt, appear.
		idle();
		return a;
	}

	static View menuRow(HomeActivity a, int id) {
		a.findViewById(R.id.imgSetting_temp).performClick();
		// popMenu is a private field read through reflection, so renaming it breaks these tests.
		PopupWindow pop = ReflectionHelpers.getField(a, "popMenu");
		return pop.getContentView().findViewById(id);
	}

	static Intent next(Activity a) {
		idle();
		// Idles first, so a start posted from a click has been recorded.
		return shadowOf(a).getNextStartedActivity();
	}

	static void click(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		idle();
	}

	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Registers the package with the shadow package manager, so lookups by that name find it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void menuOpensAndCloses() {
		HomeActivity a = home();
		PopupWindow pop = ReflectionHelpers.getField(a, "popMenu");
		// The settings icon toggles one popup: the first click shows it and the second hides it.
		a.findViewById(R.id.imgSetting_temp).performClick();
		assertTrue(pop.isShowing());
		a.findViewById(R.id.imgSetting_temp).performClick();
		assertFalse(pop.isShowing());
	}

	@Test
	public void rateFromMenuOpensStorePage() {
		HomeActivity a = home();
		menuRow(a, R.id.adjust_us).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		click(DialogInterface.BUTTON_POSITIVE);
		Intent i = next(a);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The market: scheme is expected here, and withoutMailOrStoreApp covers the web fallback.
		assertEquals("market://" + LINK, i.getDataString());
	}

	@Test
	public void feedbackMailsAndHidesDotsForGood() {
		HomeActivity a = home();
		// The warning dot shows until feedback has been used once.
		assertEquals(View.VISIBLE, a.findViewById(R.id.imgSetting_warn).getVisibility());
		menuRow(a, R.id.feedback_us).performClick();
		Intent i = next(a);
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("mailto", i.getData().getScheme());
		assertTrue(i.getStringExtra(Intent.EXTRA_SUBJECT).contains("CollageLab 1.0"));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.imgSetting_warn).getVisibility());

		// A new Home instance reads the stored state, so the hidden dots survive recreation.
		HomeActivity b = home();
		assertEquals(View.INVISIBLE, b.findViewById(R.id.imgSetting_warn).getVisibility());
		assertEquals(View.INVISIBLE, menuRow(b, R.id.feedback_us).findViewById(R.id.img_warn).getVisibility());
	}

	@Test
	public void followOpensInstagramProfile() {
		HomeActivity a = home();
		menuRow(a, R.id.follow_us).performClick();
		Intent i = next(a);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://instagram.com/_u/example_account", i.getDataString());
		// No package is set while the app is absent, so any handler of the link may open it.
		assertNull(i.getPackage());
		// with the Instagram app on the device, the link goes to it
		install("com.instagram.android");
		menuRow(a, R.id.follow_us).performClick();
		assertEquals("com.instagram.android", next(a).getPackage());
	}

	@Test
	public void shareAppSendsThisAppsLink() {
		HomeActivity a = home();
		menuRow(a, R.id.share_us).performClick();
		// The share row and the ly_share view each start a chooser, and the loop reads both in
		// turn.
		a.findViewById(R.id.ly_share).performClick();
		for (int n = 0; n < 2; n++) {
			Intent chooser = next(a);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser carries the SEND intent in EXTRA_INTENT, and its text must end with the
			// web store link.
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/" + LINK));
		}
	}

	@Test
	public void giftOpensRecommendListAndItsButtons() throws Exception {
		// Installed before Home starts, so the recommend list treats it as installed.
		install("com.miribex.instasquare");
		HomeActivity a = home();
		a.findViewById(R.id.imgGift_temp).performClick();
		Intent i = next(a);
		assertEquals(LocalRecommendActivity.class.getName(), i.getComponent().getClassName());
		LocalRecommendActivity r = Robolectric.buildActivity(LocalRecommendActivity.class, i).setup().visible().get();
		idle();
		// A pixel 5 px in from the top-right corner of the screen must be exactly this colour.
		int top = Device.screenshot(r, "i8_recommend").getPixel(r.getWindow().getDecorView().getWidth() - 5, 5);
		assertEquals(Color.rgb(116, 119, 73), top);

		// first row: an app not installed, whose button opens its store page
		ListView list = r.findViewById(R.id.recommendListView);
		View row = list.getChildAt(0);
		// A row for an app that is not installed labels its button with the install string.
		assertEquals(r.getString(com.miribex.lib.sysoperation.R.string.recommend_install),
				((TextView) row.findViewById(R.id.txt_install)).getText().toString());
		row.findViewById(R.id.install_btn).performClick();
		assertEquals("market://details?id=com.miribex.PhotoFeeling", next(r).getDataString());
		// the installed app comes last, and its button opens it
		list.getAdapter().getView(list.getCount() - 1, row, list).findViewById(R.id.install_btn).performClick();
		// An installed app's button launches it, so the started component belongs to its package.
		assertEquals("com.miribex.instasquare", next(r).getComponent().getPackageName());
	}

	@Test
	public void backTwiceLeavesHome() {
		HomeActivity a = home();
		// The first back only arms the exit.
		back(a);
		assertFalse(a.isFinishing());
		// a second press after the two seconds only arms it again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		back(a);
		assertFalse(a.isFinishing());
		back(a);
		// Two presses within the window finish the activity.
		assertTrue(a.isFinishing());
	}

	static void back(Activity a) {
		// Both down and up are dispatched, as the activity may act on either.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static int launchHome() {
		int shown = ShadowDialog.getShownDialogs().size();
		home();
		// Counts the dialogs shown by one launch, as the total after minus the total before.
		return ShadowDialog.getShownDialogs().size() - shown;
	}

	/** The rate prompt's clock is System.currentTimeMillis, which Robolectric leaves running: move its start back. */
	static void daysPass(int days) {
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("apprate", 0);
		// Moves the stored start back by days × 86,400,000 ms; if none is stored yet, the current
		// time is the base.
		p.edit().putLong("first", p.getLong("first", System.currentTimeMillis()) - days * 86400000L).commit();
	}

	@Test
	public void ratePromptNeedsSixLaunchesAndTwoDays() {
		// The first launch never prompts.
		assertEquals(0, launchHome());
		daysPass(3);
		for (int n = 2; n <= 5; n++) {
			assertEquals("launch " + n, 0, launchHome());
		}
		// The sixth launch, with more than two days passed, shows the prompt once.
		assertEquals("sixth launch", 1, launchHome());
		// dismissed with Back it comes back, but not within the same day however often launched
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		for (int n = 1; n <= 7; n++) {
			// Seven more launches on the same day must each show nothing.
			assertEquals("same day, launch " + n, 0, launchHome());
		}
		daysPass(2);
		// After two more days the prompt returns.
		assertEquals(1, launchHome());
	}

	@Test
	public void ratePromptButtons() {
		for (int n = 1; n <= 5; n++) {
			launchHome();
		}
		daysPass(2);
		HomeActivity a = home();
		// "contact us" opens feedback, and the prompt stays due
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(Intent.ACTION_SENDTO, next(a).getAction());
		// Five more launches with no time passed show nothing.
		for (int n = 1; n <= 5; n++) {
			assertEquals(0, launchHome());
		}
		daysPass(2);
		assertEquals(1, launchHome());
		// declined: never again
		click(DialogInterface.BUTTON_NEGATIVE);
		// Even ten days later, seven launches must show no prompt.
		daysPass(10);
		for (int n = 1; n <= 7; n++) {
			assertEquals(0, launchHome());
		}
	}

	@Test
	public void withoutMailOrStoreApp() {
		// checkActivities makes unresolvable intents fail to start, and only the web store link is
		// given a ResolveInfo.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + LINK)), new android.content.pm.ResolveInfo());
		HomeActivity a = home();
		menuRow(a, R.id.feedback_us).performClick();
		// With no mail app, feedback shows a toast instead.
		assertEquals(a.getString(com.miribex.lib.sysutillib.R.string.share_no_mail_app), ShadowToast.getTextOfLatestToast());
		// rating with no store app opens the web store page
		menuRow(a, R.id.adjust_us).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		// The rate button then falls back to the http store page.
		assertEquals("http://play.google.com/store/apps/" + LINK, next(a).getDataString());
	}

	@Test
	public void recommendListOrder() {
		install("com.miribex.instablend");
		install("com.miribex.instasquare");
		Intent i = new Intent().putExtra("topcolor", "0");
		// Built with only a topcolor extra and without visible(), which is enough for the adapter
		// to fill.
		LocalRecommendActivity r = Robolectric.buildActivity(LocalRecommendActivity.class, i).setup().get();
		ListView list = r.findViewById(R.id.recommendListView);
		StringBuilder order = new StringBuilder();
		for (int n = 0; n < list.getCount(); n++) {
			order.append(((Map<?, ?>) list.getAdapter().getItem(n)).get("packageName")).append(' ');
		}
		// Apps that are not installed come first in a fixed order, and installed ones follow in
		// that list's own order, not in the order they were installed.
		assertEquals("com.miribex.PhotoFeeling com.miribex.stylephotomirror com.miribex.styleinstabox "
				+ "com.miribex.instasquare com.miribex.instablend ", order.toString());
	}
}
