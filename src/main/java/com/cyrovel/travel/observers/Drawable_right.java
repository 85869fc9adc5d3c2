package com.cyrovel.travel.observers;

public interface Drawable_right {
	/**
	 * Implementers receive a single time string; nothing is returned.
	 */
	public void MenuClose(String time);
}
