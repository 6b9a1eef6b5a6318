package com.miribex.lib.ad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Puts a banner ad into a container.
 */
public interface AdLoader {
	void loadAdView(Activity activity, ViewGroup container, String adUnitId);
}
