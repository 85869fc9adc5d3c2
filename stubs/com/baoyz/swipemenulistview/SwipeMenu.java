package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

// Plain stand-in of the SwipeMenuListView library (com.baoyz.swipemenulistview) for running the app here.
/** The items shown, left to right, when a row is swiped open. */
public class SwipeMenu {
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
