/*
 * Holds a latitude and longitude pair as plain fields, both zero until set, with no range checks
 * on either value.
 */
package com.miribex.geocoderlib.items;

/**
 * A position, latitude and longitude in degrees.
 */
public class Geometry {
	private double mLat;
	private double mLon;

	public double getLocationLat() {
		return mLat;
	}

	public void setLocationLat(double lat) {
		mLat = lat;
	}

	public double getLocationLon() {
		return mLon;
	}

	public void setLocationLon(double lon) {
		mLon = lon;
	}
}
