/*
 * Builds an AdLoader that creates a new AdMob banner on each call and loads it into the given
 * container.
 */
package com.miribex.lib.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Gives the AdLoader to use: an AdMob banner.
 */
public class AdLoaderFactory {

	public static AdLoader getDefaultAdLoader() {
		return new AdLoader() {
			@Override
			public void loadAdView(Activity activity, ViewGroup container, String adUnitId) {
				AdView adView = new AdView(activity);
				// Unit id and size are set before loadAd, which needs both; repeated calls add one
				// more banner each time.
				adView.setAdUnitId(adUnitId);
				adView.setAdSize(AdSize.BANNER);
				container.addView(adView);
				adView.loadAd(new AdRequest.Builder().build());
			}
		};
	}
}
