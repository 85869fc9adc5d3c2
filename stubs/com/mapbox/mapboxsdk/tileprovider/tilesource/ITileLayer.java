package com.mapbox.mapboxsdk.tileprovider.tilesource;

import com.mapbox.mapboxsdk.geometry.BoundingBox;

// Plain stand-in of the Mapbox Android SDK (com.mapbox.mapboxsdk) for running the app here.
/** A source of map tiles; the stand-in map draws no tiles, it only keeps to the source's extent. */
public interface ITileLayer {

	BoundingBox getBoundingBox();
}
