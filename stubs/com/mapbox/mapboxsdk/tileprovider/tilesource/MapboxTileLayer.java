package com.mapbox.mapboxsdk.tileprovider.tilesource;

import com.mapbox.mapboxsdk.geometry.BoundingBox;

// Plain stand-in of the Mapbox Android SDK (com.mapbox.mapboxsdk) for running the app here.
/** A hosted map style; the layer covers the Web-Mercator world. */
public class MapboxTileLayer implements ITileLayer {

	public MapboxTileLayer(String mapId) {
		// the id names hosted tiles, which are not fetched here
	}

	@Override
	public BoundingBox getBoundingBox() {
		return new BoundingBox(85.0511, 180, -85.0511, -180);
	}
}
