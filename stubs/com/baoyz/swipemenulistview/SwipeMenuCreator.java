package com.baoyz.swipemenulistview;

// Plain stand-in of the SwipeMenuListView library (com.baoyz.swipemenulistview) for running the app here.
/** Fills the menu of a row when it is swiped open. */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
