package com.mapbox.mapboxsdk.views.util;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.api.ILatLng;
import com.mapbox.mapboxsdk.views.MapView;

// Plain stand-in of the Mapbox Android SDK (com.mapbox.mapboxsdk) for running the app here.
/** Web-Mercator projection of a map view: 256px tiles at the view's zoom, the view's centre at its middle. */
public class Projection {
	private final MapView map;

	public Projection(MapView map) {
		this.map = map;
	}

	/** Where the position is drawn on the view, written into out (or a new point). */
	public PointF toPixels(ILatLng p, PointF out) {
		double world = 256 * Math.pow(2, map.getZoomLevel());
		ILatLng c = map.getCenter();
		if (out == null) {
			out = new PointF();
		}
		out.set((float) ((p.getLongitude() - c.getLongitude()) / 360 * world + map.getWidth() / 2f),
				(float) ((y(p.getLatitude()) - y(c.getLatitude())) * world + map.getHeight() / 2f));
		return out;
	}

	// Mercator y as a fraction of the world's height, 0 at the top
	private static double y(double lat) {
		double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}
}
