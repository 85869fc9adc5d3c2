package com.mapbox.mapboxsdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.api.ILatLng;
import com.mapbox.mapboxsdk.geometry.BoundingBox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.ItemizedIconOverlay;
import com.mapbox.mapboxsdk.overlay.ItemizedOverlay;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.overlay.Overlay;
import com.mapbox.mapboxsdk.tileprovider.tilesource.ITileLayer;
import com.mapbox.mapboxsdk.views.util.Projection;

import java.util.ArrayList;

// Plain stand-in of the Mapbox Android SDK (com.mapbox.mapboxsdk) for running the app here: a plain view, not a
// renderer. It keeps its centre, zoom, limits, markers and overlays, draws them over a flat background through
// its Projection, and hands taps and long presses to the overlays, topmost first.
public class MapView extends FrameLayout {
	private static final int BACKGROUND = 0xFFE8E4DA;

	private final ArrayList<Overlay> overlays = new ArrayList<Overlay>();
	private final ArrayList<Marker> markers = new ArrayList<Marker>(); // those given to addMarker
	private final ItemizedIconOverlay<Marker> markerOverlay;
	private final Projection projection = new Projection(this);
	private final MapController controller = new MapController(this);
	private LatLng center = new LatLng(0, 0);
	private float zoom, minZoom = 0, maxZoom = 22;
	private BoundingBox limit;

	private float downX, downY;
	private boolean pressed, longPressed;
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			longPressed = true;
			tap(true);
		}
	};

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		markerOverlay = new ItemizedIconOverlay<Marker>(context, markers, null);
	}

	/** No tiles are drawn: the layer only bounds where the map may scroll. */
	public void setTileSource(ITileLayer layer) {
		setScrollableAreaLimit(layer.getBoundingBox());
	}

	public void setScrollableAreaLimit(BoundingBox box) {
		limit = box;
		setCenter(center);
	}

	public void setMinZoomLevel(float z) {
		minZoom = z;
		setZoom(zoom);
	}

	public void setMaxZoomLevel(float z) {
		maxZoom = z;
		setZoom(zoom);
	}

	/** Sets the zoom, kept between the min and max zoom levels. */
	public void setZoom(float z) {
		zoom = Math.max(minZoom, Math.min(maxZoom, z));
		invalidate();
	}

	public float getZoomLevel() {
		return zoom;
	}

	/** Sets the centre, kept inside the scrollable area. */
	public void setCenter(ILatLng p) {
		double lat = p.getLatitude(), lng = p.getLongitude();
		if (limit != null) {
			lat = Math.max(limit.getLatSouth(), Math.min(limit.getLatNorth(), lat));
			lng = Math.max(limit.getLonWest(), Math.min(limit.getLonEast(), lng));
		}
		center = new LatLng(lat, lng);
		invalidate();
	}

	public LatLng getCenter() {
		return center;
	}

	public Projection getProjection() {
		return projection;
	}

	public MapController getController() {
		return controller;
	}

	public void addItemizedOverlay(ItemizedOverlay overlay) {
		addOverlay(overlay);
	}

	public void addOverlay(Overlay overlay) {
		overlays.add(overlay);
		invalidate();
	}

	/** Adds a marker to the map's own marker overlay (back on the map if removeOverlayAll took it off). */
	public void addMarker(Marker marker) {
		markers.add(marker);
		if (!overlays.contains(markerOverlay)) {
			overlays.add(markerOverlay);
		}
		invalidate();
	}

	/** Removes every overlay, the added markers with them. */
	public void removeOverlayAll() {
		overlays.clear();
		markers.clear();
		invalidate();
	}

	/** Removes the markers given to addMarker. */
	public void clear() {
		markers.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (Overlay o : overlays) {
			o.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			pressed = true;
			longPressed = false;
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging past the touch slop only cancels the press here. Unlike the Mapbox SDK's
			// MapView, this stub never pans or zooms the map on touch gestures.
			if (pressed && Math.hypot(e.getX() - downX, e.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				pressed = false;
				removeCallbacks(longPress);
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPress);
			// a press held past the long-press timeout counts as one even when the timer has not run
			if (pressed && !longPressed) {
				tap(e.getEventTime() - e.getDownTime() >= ViewConfiguration.getLongPressTimeout());
			}
			pressed = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			pressed = false;
			return true;
		}
		return super.onTouchEvent(e);
	}

	// Offers the press to the overlays, topmost first, until one takes it
	private void tap(boolean isLong) {
		ArrayList<Overlay> list = new ArrayList<Overlay>(overlays);
		for (int i = list.size() - 1; i >= 0; i--) {
			Overlay o = list.get(i);
			if (isLong ? o.onLongPress(downX, downY, this) : o.onSingleTapUp(downX, downY, this)) {
				return;
			}
		}
	}
}
