package com.mapbox.mapboxsdk.overlay;

import android.graphics.Canvas;

import com.mapbox.mapboxsdk.views.MapView;

// Plain stand-in of the Mapbox Android SDK (com.mapbox.mapboxsdk) for running the app here.
/** Something drawn over the map; it may take taps made on it. */
public abstract class Overlay {

	public abstract void draw(Canvas canvas, MapView map);

	/** A tap at (x, y) in the view; true when this overlay took it. */
	public boolean onSingleTapUp(float x, float y, MapView map) {
		return false;
	}

	/** A long press at (x, y) in the view; true when this overlay took it. */
	public boolean onLongPress(float x, float y, MapView map) {
		return false;
	}
}
