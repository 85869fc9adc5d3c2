package com.mapbox.mapboxsdk.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;

// Plain stand-in of the Mapbox Android SDK (com.mapbox.mapboxsdk) for running the app here.
/** A marker at a position, drawn with its drawable's bottom centre on the point (a dot without one). */
public class Marker {
	private static final int DOT = 24;
	private static final Paint DOT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
	static {
		DOT_PAINT.setColor(Color.RED);
	}

	private final String title, description;
	private final LatLng point;
	private Drawable icon;
	private MapView map; // the view it is on, once known

	public Marker(String title, String description, LatLng point) {
		this(null, title, description, point);
	}

	public Marker(MapView map, String title, String description, LatLng point) {
		this.map = map;
		this.title = title;
		this.description = description;
		this.point = point;
	}

	/** Sets the icon (null: a plain dot) and redraws the map it is on. */
	public void setMarker(Drawable icon) {
		this.icon = icon;
		if (map != null) {
			map.invalidate();
		}
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public LatLng getPoint() {
		return point;
	}

	/** Where the point is on the map view, or null before the marker is on one. */
	public PointF getPosition() {
		return map == null ? null : map.getProjection().toPixels(point, null);
	}

	Rect getBounds(MapView map) {
		PointF p = map.getProjection().toPixels(point, null);
		int w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : DOT;
		int h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : DOT;
		int left = Math.round(p.x - w / 2f), bottom = Math.round(p.y);
		return new Rect(left, bottom - h, left + w, bottom);
	}

	void draw(Canvas canvas, MapView map) {
		this.map = map;
		Rect b = getBounds(map);
		if (icon != null) {
			icon.setBounds(b);
			icon.draw(canvas);
		} else {
			canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), DOT / 2f, DOT_PAINT);
		}
	}
}
