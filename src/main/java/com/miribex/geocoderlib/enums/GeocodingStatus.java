package com.miribex.geocoderlib.enums;

/**
 * Status of a geocoding answer.
 */
public enum GeocodingStatus {
	OK, ZERO_RESULTS, INVALID_REQUEST
}
