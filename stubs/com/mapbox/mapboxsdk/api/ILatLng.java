package com.mapbox.mapboxsdk.api;

// Plain stand-in of the Mapbox Android SDK (com.mapbox.mapboxsdk) for running the app here.
public interface ILatLng {

	double getLatitude();

	double getLongitude();
}
