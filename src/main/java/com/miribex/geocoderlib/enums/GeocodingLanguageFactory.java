/*
 * Supplies the language for geocoding requests, taken from the device's default locale when
 * called.
 */
package com.miribex.geocoderlib.enums;

import java.util.Locale;

public class GeocodingLanguageFactory {

	/** The device's language. */
	public static Locale getGeocodingLanguageByLocale() {
		return Locale.getDefault();
	}
}
