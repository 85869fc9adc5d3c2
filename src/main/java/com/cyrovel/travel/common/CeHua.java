package com.cyrovel.travel.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * Sets up a two-item swipe menu on the given list, installed when the helper is created.
 */
public class CeHua {
	SwipeMenuListView listview;
	Context context;
	public CeHua(SwipeMenuListView listview,Context context){
		this.context=context;
		this.listview=listview;
		initMenuListView();
	}
	private void initMenuListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						context);
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// set item width
				openItem.setWidth(280);
				// set item title
				openItem.setTitle("打开");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem delItem = new SwipeMenuItem(
						context);
				// set item background
				delItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				delItem.setWidth(80);
				// add to menu
				menu.addMenuItem(delItem);
			}
		};
		// set creator
		listview.setMenuCreator(creator);

		// listen for item click events
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// Returning false lets the library close the menu after the click.
				return false;
			}
		});
	}
}
