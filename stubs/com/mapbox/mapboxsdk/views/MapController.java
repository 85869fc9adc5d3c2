package com.mapbox.mapboxsdk.views;

import com.mapbox.mapboxsdk.api.ILatLng;

// Plain stand-in of the Mapbox Android SDK (com.mapbox.mapboxsdk) for running the app here.
/** Moves a map view: here without animation. */
public class MapController {
	private final MapView map;

	public MapController(MapView map) {
		this.map = map;
	}

	public void animateTo(ILatLng point) {
		map.setCenter(point);
	}

	public void setZoom(float zoom) {
		map.setZoom(zoom);
	}
}
