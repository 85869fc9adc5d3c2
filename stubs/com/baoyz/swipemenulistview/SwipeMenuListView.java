package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

// Plain stand-in of the SwipeMenuListView library (com.baoyz.swipemenulistview) for running the app here.
// Each row is the adapter's row plus a hidden menu at its right. A swipe left on a row shows its menu (made then
// by the creator) and closes any other; a swipe right or a touch elsewhere closes it. Tapping a menu item calls
// the listener, and the menu closes when it answers false. A plain tap on a row is still the list's item click.
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator creator;
	private OnMenuItemClickListener menuListener;
	private int openPosition = -1; // adapter position of the row whose menu shows
	private float downX, downY;
	private int downPosition;
	private boolean swiping, own; // own: this gesture is the list's, its rows get no more of it

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = -1;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			Row row = rowAt(downX, downY);
			downPosition = row == null ? -1 : row.position;
			// a touch off the open menu closes it and goes no further
			own = openPosition != -1 && !(row != null && row.position == openPosition
					&& downX >= row.getLeft() + row.menuView.getLeft());
			if (own) {
				showMenu(-1);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				if (!own) { // the rows and the list forget the press: no click comes of it
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					own = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				// The menu opens or closes only when the finger lifts, and at once, without
				// following the drag or animating as the library does.
				showMenu(ev.getX() < downX ? downPosition : -1);
			}
			break;
		}
		return own || super.dispatchTouchEvent(ev);
	}

	private Row rowAt(float x, float y) {
		int p = pointToPosition((int) x, (int) y);
		View v = p == INVALID_POSITION ? null : getChildAt(p - getFirstVisiblePosition());
		return v instanceof Row ? (Row) v : null;
	}

	// Shows the menu of the row at this adapter position (-1: none) and hides the others
	private void showMenu(int position) {
		openPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Row) {
				Row row = (Row) getChildAt(i);
				row.setOpen(row.position == openPosition);
			}
		}
	}

	/** A row: the adapter's view with the menu over its right end. */
	private class Row extends FrameLayout {
		final LinearLayout menuView;
		View content;
		int position;

		Row(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			menuView.setVisibility(GONE);
			// The menu lies over the right end of the row and the content never moves, where the
			// library slides the content left to reveal the menu.
			addView(menuView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
		}

		void bind(int position, View view) {
			this.position = position;
			if (view != content) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				addView(view, 0);
			}
			setOpen(position == openPosition);
		}

		void setOpen(boolean open) {
			if (open && menuView.getVisibility() != VISIBLE) {
				// A new menu is built by the creator each time a row opens, where the library
				// builds a row's menu once, when the row's view is made.
				final SwipeMenu menu = new SwipeMenu();
				if (creator != null) {
					creator.create(menu);
				}
				menuView.removeAllViews();
				List<SwipeMenuItem> items = menu.getMenuItems();
				for (int i = 0; i < items.size(); i++) {
					final int index = i;
					TextView v = items.get(i).newView();
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (menuListener == null || !menuListener.onMenuItemClick(position, menu, index)) {
								showMenu(-1);
							}
						}
					});
					menuView.addView(v, new LinearLayout.LayoutParams(items.get(i).getWidth(), LayoutParams.MATCH_PARENT));
				}
			}
			menuView.setVisibility(open ? VISIBLE : GONE);
		}
	}

	/** The app's adapter, each of its rows put in a Row. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter inner;

		MenuAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
			row.bind(position, inner.getView(position, row.content, parent));
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return inner;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return inner.isEmpty();
		}
	}
}
