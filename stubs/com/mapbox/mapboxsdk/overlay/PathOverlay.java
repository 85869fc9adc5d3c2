package com.mapbox.mapboxsdk.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;

import java.util.ArrayList;

// Plain stand-in of the Mapbox Android SDK (com.mapbox.mapboxsdk) for running the app here.
/** A line through its points, in order, drawn with its paint. */
public class PathOverlay extends Overlay {
	private final ArrayList<LatLng> points = new ArrayList<LatLng>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PathOverlay() {
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(6);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void addPoint(LatLng point) {
		points.add(point);
	}

	public Paint getPaint() {
		return paint;
	}

	@Override
	public void draw(Canvas canvas, MapView map) {
		Path path = new Path();
		PointF p = new PointF();
		for (int i = 0; i < points.size(); i++) {
			map.getProjection().toPixels(points.get(i), p);
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
