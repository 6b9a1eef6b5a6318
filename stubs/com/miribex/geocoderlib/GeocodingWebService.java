// Stands in for the geocoding web service that geocoderlib asks for the address of a position:
// it answers from the platform's android.location.Geocoder instead.
package com.miribex.geocoderlib;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.miribex.geocoderlib.enums.GeocodingStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodingWebService {

	/** Throws IOException when the service cannot be reached. */
	public static GeocoderResult reverseGeocode(Context context, Locale language, double lat, double lon)
			throws IOException {
		List<GeocoderItem> items = new ArrayList<GeocoderItem>();
		List<Address> addresses;
		try {
			addresses = new Geocoder(context, language).getFromLocation(lat, lon, 5);
		} catch (IllegalArgumentException e) {
			return new GeocoderResult(GeocodingStatus.INVALID_REQUEST, items);
		}
		if (addresses != null) {
			for (Address a : addresses) {
				StringBuilder text = new StringBuilder();
				for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
					text.append(i > 0 ? ", " : "").append(a.getAddressLine(i));
				}
				items.add(new GeocoderItem(text.toString()));
			}
		}
		return new GeocoderResult(items.isEmpty() ? GeocodingStatus.ZERO_RESULTS : GeocodingStatus.OK, items);
	}
}
