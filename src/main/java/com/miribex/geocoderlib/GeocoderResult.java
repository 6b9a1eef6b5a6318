package com.miribex.geocoderlib;

import com.miribex.geocoderlib.enums.GeocodingStatus;

import java.util.List;

/**
 * The geocoding service's answer: its status and the places found, best first.
 */
public class GeocoderResult {
	private GeocodingStatus mStatus;
	private List<GeocoderItem> mItems;

	public GeocoderResult(GeocodingStatus status, List<GeocoderItem> items) {
		mStatus = status;
		mItems = items;
	}

	public GeocodingStatus getStatus() {
		return mStatus;
	}

	public List<GeocoderItem> getItems() {
		return mItems;
	}
}
