package com.miribex.geocoderlib;

import java.util.Locale;

/**
 * Options of a lookup: the language of the addresses.
 */
public class GeocoderOptions {
	private Locale mLanguage = Locale.getDefault();

	public Locale getLanguage() {
		return mLanguage;
	}

	public void setLanguage(Locale language) {
		mLanguage = language;
	}
}
