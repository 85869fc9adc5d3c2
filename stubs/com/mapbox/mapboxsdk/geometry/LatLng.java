package com.mapbox.mapboxsdk.geometry;

import com.mapbox.mapboxsdk.api.ILatLng;

// Plain stand-in of the Mapbox Android SDK (com.mapbox.mapboxsdk) for running the app here.
/** A position in degrees; two are equal when both coordinates are. */
public class LatLng implements ILatLng {
	private final double latitude, longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public LatLng(LatLng other) {
		this(other.latitude, other.longitude);
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LatLng && Double.compare(((LatLng) o).latitude, latitude) == 0
				&& Double.compare(((LatLng) o).longitude, longitude) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
	}
}
