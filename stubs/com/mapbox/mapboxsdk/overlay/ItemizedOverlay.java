package com.mapbox.mapboxsdk.overlay;

import android.graphics.Canvas;

import com.mapbox.mapboxsdk.views.MapView;

// Plain stand-in of the Mapbox Android SDK (com.mapbox.mapboxsdk) for running the app here.
/** An overlay of markers, drawn in order; the last drawn is the first hit. */
public abstract class ItemizedOverlay extends Overlay {

	protected abstract int size();

	protected abstract Marker getItem(int index);

	@Override
	public void draw(Canvas canvas, MapView map) {
		for (int i = 0; i < size(); i++) {
			getItem(i).draw(canvas, map);
		}
	}

	/** Index of the topmost marker drawn at (x, y), or -1. */
	protected int hitTest(float x, float y, MapView map) {
		for (int i = size() - 1; i >= 0; i--) {
			if (getItem(i).getBounds(map).contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}
}
