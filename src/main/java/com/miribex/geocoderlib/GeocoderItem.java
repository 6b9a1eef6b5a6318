package com.miribex.geocoderlib;

/**
 * One place found for a position.
 */
public class GeocoderItem {
	private String mFormattedAddress;

	public GeocoderItem(String formattedAddress) {
		mFormattedAddress = formattedAddress;
	}

	public String getFormattedAddress() {
		return mFormattedAddress;
	}
}
