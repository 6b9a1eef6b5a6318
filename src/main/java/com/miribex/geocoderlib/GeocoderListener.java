package com.miribex.geocoderlib;

import com.miribex.geocoderlib.enums.GeocodingStatus;

/**
 * Outcome of ValidateAddress.validate, told on the UI thread.
 */
public interface GeocoderListener {
	void onConnectionFailed();

	void onAddressZeroResult();

	/** A status other than OK and ZERO_RESULTS; onAddressGotFailedStatus follows with its name. */
	void onAddressGotStatus(GeocodingStatus status);

	/** All places found; onAddressGotResult follows with the first. */
	void onAddressGotResults(GeocoderResult result);

	void onAddressGotResult(GeocoderItem result);

	void onAddressGotFailedStatus(String message);
}
