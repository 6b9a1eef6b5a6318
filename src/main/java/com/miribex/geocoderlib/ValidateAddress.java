/*
 * Looks up the address of a latitude and longitude on a new thread through GeocodingWebService,
 * then posts the answer to the main looper, where report turns it into listener calls. Options may
 * be replaced before validate and are read on the worker thread.
 */
package com.miribex.geocoderlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miribex.geocoderlib.enums.GeocodingStatus;

import java.io.IOException;

/**
 * Finds the address of a position (reverse geocoding) through the geocoding service.
 */
public class ValidateAddress {
	private Context mContext;
	private GeocoderListener mListener;
	/**
	 * By default the lookup uses the device locale.
	 */
	private GeocoderOptions mOptions = new GeocoderOptions();

	public ValidateAddress(Context context, GeocoderListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void setGeocoderOptions(GeocoderOptions options) {
		mOptions = options;
	}

	/** Asks the service off the UI thread and tells the listener on it. */
	public void validate(final double lat, final double lon) {
		// The main looper's handler makes report run on the UI thread whichever thread called
		// validate.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				GeocoderResult result = null;
				try {
					// A thrown IOException leaves result null, which report passes on as
					// onConnectionFailed.
					result = GeocodingWebService.reverseGeocode(mContext, mOptions.getLanguage(), lat, lon);
				} catch (IOException e) {
				}
				final GeocoderResult answer = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						report(answer);
					}
				});
			}
		}.start();
	}

	/**
	 * Null, ZERO_RESULTS, another non-OK status and OK are handled in that order, each calling its
	 * own listener methods.
	 */
	private void report(GeocoderResult result) {
		if (result == null) {
			mListener.onConnectionFailed();
		} else if (result.getStatus() == GeocodingStatus.ZERO_RESULTS) {
			mListener.onAddressZeroResult();
		} else if (result.getStatus() != GeocodingStatus.OK) {
			mListener.onAddressGotStatus(result.getStatus());
			mListener.onAddressGotFailedStatus(result.getStatus().name());
		} else {
			mListener.onAddressGotResults(result);
			// OK hands over the whole result first, then its first item.
			mListener.onAddressGotResult(result.getItems().get(0));
		}
	}
}
