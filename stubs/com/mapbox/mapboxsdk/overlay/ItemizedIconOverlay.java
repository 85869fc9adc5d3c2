package com.mapbox.mapboxsdk.overlay;

import android.content.Context;

import com.mapbox.mapboxsdk.views.MapView;

import java.util.List;

// Plain stand-in of the Mapbox Android SDK (com.mapbox.mapboxsdk) for running the app here.
/** Markers from a list (kept by reference, not copied) whose taps go to a listener. */
public class ItemizedIconOverlay<T extends Marker> extends ItemizedOverlay {

	public interface OnItemGestureListener<T> {
		boolean onItemSingleTapUp(int index, T item);

		boolean onItemLongPress(int index, T item);
	}

	private final List<T> items;
	private final OnItemGestureListener<T> listener;

	public ItemizedIconOverlay(Context context, List<T> items, OnItemGestureListener<T> listener) {
		this.items = items;
		this.listener = listener;
	}

	@Override
	protected int size() {
		return items.size();
	}

	@Override
	protected T getItem(int index) {
		return items.get(index);
	}

	@Override
	public boolean onSingleTapUp(float x, float y, MapView map) {
		int i = hitTest(x, y, map);
		return i >= 0 && listener != null && listener.onItemSingleTapUp(i, items.get(i));
	}

	@Override
	public boolean onLongPress(float x, float y, MapView map) {
		int i = hitTest(x, y, map);
		return i >= 0 && listener != null && listener.onItemLongPress(i, items.get(i));
	}
}
