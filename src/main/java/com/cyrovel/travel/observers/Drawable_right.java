package com.cyrovel.travel.observers;

public interface Drawable_right {
	/**
	 * Implementers receive a single action string; nothing is returned.
	 */
	public void MenuClose(String action);
}
