// Stands in for AdMob's banner sizes (Google Mobile Ads SDK).
package com.google.android.gms.ads;

public class AdSize {
	/** 320x50 dp. */
	public static final AdSize BANNER = new AdSize();
}
