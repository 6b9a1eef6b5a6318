// Stands in for AdMob's ad request (Google Mobile Ads SDK): it asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
