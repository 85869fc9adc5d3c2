/*
 * Checks the city's content screens against the local server: classic routes and their day-by-day
 * points, nearby products, paged comments, titled web pages, the map, and the empty and
 * missing-data panels. setUp runs the main screen once so its init stores the paths these screens
 * read, then sets the static city to Paris, id "1". Each test builds its screen directly with
 * Robolectric and polls with TestSupport.waitFor until the list or page data arrives. texts()
 * reads each row by asking the adapter for a fresh view, so it checks the bound data whether or
 * not the row is on screen.
 */
package com.cyrovel.travel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.travel.allactivity.CommentActivity;
import com.cyrovel.travel.allactivity.OtherProduct;
import com.cyrovel.travel.allactivity.SturaRoute;
import com.cyrovel.travel.allactivity.TourismDays;
import com.cyrovel.travel.allactivity.WebViews;
import com.cyrovel.travel.allactivity.YzWebViews;
import com.cyrovel.travel.main.MainActivityAll;
import com.cyrovel.travel.main.aMap;
import com.cyrovel.travel.main_index.MainActivity;
import com.cyrovel.travel.util.HelpTools;
import com.mapbox.mapboxsdk.views.MapView;
import com.selraro.travel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Classic routes, nearby products, comments, web pages and the map screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoutesPagesTest {
	@Before
	public void setUp() {
		TestSupport.server();
		// the main screen's init stores the picture paths and POINT_REQUEST_PATH that these screens read
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitFor("init", () -> HelpTools.getXml("POINT_REQUEST_PATH") != null);
		// These statics are read by the route, product and comment screens to decide which city to
		// request.
		MainActivityAll.cityId = "1";
		MainActivityAll.cityName = "巴黎";
	}

	@Test
	public void classicRouteOpensItsDaysWithTheirPoints() {
		SturaRoute routes = Robolectric.buildActivity(SturaRoute.class, new Intent()).setup().get();
		ListView list = routes.findViewById(R.id.pulldown_listview);
		TestSupport.waitFor("routes", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(List.of("巴黎经典两日游", "蒙马特一日游"), texts(list, R.id.tv_name));
		assertEquals(List.of("2天", "1天"), texts(list, R.id.tv_day));
		assertEquals(List.of("艺术/购物", "浪漫"), texts(list, R.id.tv_title));
		// withText counts only visible views, so exactly 1 means the route name is shown once on
		// screen, not hidden or duplicated.
		assertEquals(1, TestSupport.withText(decor(routes), "巴黎经典两日游").size());

		list.performItemClick(list.getChildAt(0), 0, 0);
		TourismDays days = TestSupport.next(routes, TourismDays.class);
		TextView title = days.findViewById(R.id.tv_text_center), day = days.findViewById(R.id.to_day);
		ListView points = days.findViewById(R.id.lv_list);
		TestSupport.waitFor("route detail", () -> points.getAdapter() != null);
		// The title combines the route name with its day count in brackets.
		assertEquals("巴黎经典两日游(2天)", title.getText().toString());
		assertEquals("最佳时间：4-10月", ((TextView) days.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("第1天", day.getText().toString());
		assertEquals(List.of("卢浮宫", "杜乐丽花园", "老佛爷百货"), texts(points, R.id.tv_name));
		assertEquals(List.of("A1", "A2", "A4"), texts(points, R.id.tv_id));
		// The last point of a day has no next leg, so its distance cell shows the end text instead
		// of a distance.
		assertEquals("结束", texts(points, R.id.tv_distance).get(2));

		// The main looper is idled after each click so that the day change is applied before the
		// label is read.
		days.findViewById(R.id.yes_day).performClick(); // no day before the first
		shadowOf(getMainLooper()).idle();
		assertEquals("第1天", day.getText().toString());
		days.findViewById(R.id.tommer_day).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("第2天", day.getText().toString());
		assertEquals(List.of("埃菲尔铁塔", "巴黎圣母院", "莎士比亚书店"), texts(points, R.id.tv_name));
		days.findViewById(R.id.tommer_day).performClick(); // no day after the last
		shadowOf(getMainLooper()).idle();
		assertEquals("第2天", day.getText().toString());
		days.findViewById(R.id.yes_day).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("第1天", day.getText().toString());
		assertEquals("卢浮宫", texts(points, R.id.tv_name).get(0));

		// a pull that fails leaves the routes shown, and a tap still opens the route of that row
		String server = HelpTools.getXml("SERVER_URL");
		// An address on loopback where no server listens makes the refresh fail; the real URL is
		// restored right after, so later requests work again.
		HelpTools.insertXml("SERVER_URL", "http://127.0.0.1:1/");
		TestSupport.pull(routes.findViewById(R.id.pulldown_refreshview));
		TestSupport.waitFor("failed refresh", () -> routes.findViewById(R.id.loading_empty_prompt_linear).isShown());
		HelpTools.insertXml("SERVER_URL", server);
		// Row 1 is still the second route after the failed pull, so the route list was kept rather
		// than cleared.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("蒙马特一日游", TestSupport.next(routes, TourismDays.class).getIntent().getStringExtra("title"));

		// a leg of 12.14 km shows with one decimal
		Intent valley = new Intent().putExtra("url", HelpTools.getUrl("classicRoute/routeDetail/?routeId=3"));
		TourismDays tech = Robolectric.buildActivity(TourismDays.class, valley).setup().get();
		ListView techPoints = tech.findViewById(R.id.lv_list);
		TestSupport.waitFor("route 3", () -> techPoints.getAdapter() != null);
		tech.findViewById(R.id.tommer_day).performClick();
		shadowOf(getMainLooper()).idle();
		// Day 2 of route 3 is checked, and its first leg shows as "1.0km", so whole distances keep
		// their single decimal as well.
		assertEquals(List.of("1.0km", "12.1km", "结束"), texts(techPoints, R.id.tv_distance));
	}

	@Test
	public void nearbyProductOpensItsShopPage() {
		OtherProduct products = Robolectric.buildActivity(OtherProduct.class, new Intent()).setup().get();
		assertEquals("巴黎周边", ((TextView) products.findViewById(R.id.tv_text_center)).getText().toString());
		AbsListView grid = products.findViewById(R.id.grd);
		// Waiting for two laid-out children, not just an adapter, ensures the cells exist to be
		// tapped below.
		TestSupport.waitFor("products", () -> grid.getAdapter() != null && grid.getChildCount() == 2);
		assertEquals(List.of("巴黎博物馆通票", "凡尔赛宫一日游"), texts(grid, R.id.content));

		grid.getChildAt(0).findViewById(R.id.ll_back).performClick();
		YzWebViews shop = TestSupport.next(products, YzWebViews.class);
		WebView web = shop.findViewById(R.id.webv);
		TestSupport.waitFor("shop page", () -> shadowOf(web).getLastLoadedUrl() != null);
		// The shop page is the goods URL built from the product's id, 8001.
		assertEquals(HelpTools.getUrl("h5/goods/8001"), shadowOf(web).getLastLoadedUrl());
		assertEquals("巴黎博物馆通票", ((TextView) shop.findViewById(R.id.tv_text_center)).getText().toString());
	}

	@Test
	public void commentsShowFirstPageThenLoadMoreAtTheEnd() {
		Intent intent = new Intent().putExtra("pointId", "101");
		ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class, intent).setup();
		CommentActivity comments = screen.get();
		ListView list = comments.findViewById(R.id.pulldown_listview);
		// 11 adapter rows are 10 comments plus a footer row; texts() returns 10 names because the
		// footer has no tv_name.
		TestSupport.waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		List<String> names = texts(list, R.id.tv_name);
		assertEquals(10, names.size());
		assertEquals("小明", names.get(0));
		// The footer is fetched once here, and the later checks read this same view object after
		// the second page loads.
		View foot = list.getAdapter().getView(10, null, list);
		assertEquals(View.VISIBLE, foot.findViewById(R.id.llbottom_addview).getVisibility());

		assertTrue("the end is not yet on screen", list.getLastVisiblePosition() < 10);
		// Swipes until the last row is visible, with at most ten tries, so a list that never
		// scrolls ends in a timeout instead of looping forever.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) swipeUp(comments, list);
		// 12 rows are 11 comments plus the footer, and the footer then switches from the "load
		// more" view to the completed label.
		TestSupport.waitFor("second page", () -> list.getAdapter().getCount() == 12);
		names = texts(list, R.id.tv_name);
		assertEquals(11, names.size());
		assertEquals("老张", names.get(10));
		assertEquals(View.VISIBLE, foot.findViewById(R.id.lblBottomComplete).getVisibility());
		assertEquals(View.GONE, foot.findViewById(R.id.llbottom_addview).getVisibility());

		// leaving the screen and coming back keeps the same comments, once each
		screen.pause().stop().restart().start().resume();
		AtomicBoolean settled = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> settled.set(true)); // after any request the return started
		TestSupport.waitFor("requests", settled::get);
		// Idling after the serial executor has drained lets any results it posted reach the list
		// before the names are compared.
		shadowOf(getMainLooper()).idle();
		assertEquals(names, texts(list, R.id.tv_name));
	}

	@Test
	public void pageWithoutTitleTakesItsOwnAndBackGoesBackWithinIt() {
		// The point page URL is the stored path followed by point id 101.
		String page = HelpTools.getXml("POINT_REQUEST_PATH") + "101";
		WebViews web = Robolectric.buildActivity(WebViews.class, new Intent().putExtra("url", page)).setup().get();
		TextView title = web.findViewById(R.id.tv_text_center);
		// The page itself supplies the title once it loads; contentEquals compares against the
		// CharSequence without needing toString.
		TestSupport.waitFor("page title", () -> "卢浮宫".contentEquals(title.getText()));
		WebView view = web.findViewById(R.id.webv);
		assertEquals(page, shadowOf(view).getLastLoadedUrl());
		shadowOf(view).pushEntryToHistory(page); // the engine shows the page

		String goods = HelpTools.getUrl("h5/goods/9001"); // the page's link to its ticket
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertNotNull("without a WebViewClient the engine hands every link to the browser", client);
		// False means the WebView keeps the link and loads it in place rather than handing it to
		// the browser.
		assertFalse(client.shouldOverrideUrlLoading(view, goods));
		shadowOf(view).pushEntryToHistory(goods); // so the engine loads it in the view

		// The first back press goes back through the view's history to the point page; only the
		// second one finishes the screen.
		back(web);
		assertEquals(page, view.getUrl());
		assertFalse(web.isFinishing());
		back(web);
		assertTrue(web.isFinishing());
	}

	@Test
	public void mapScreenOpensWithItsMap() {
		aMap map = Robolectric.buildActivity(aMap.class, new Intent()).setup().get();
		shadowOf(getMainLooper()).idle();
		MapView view = map.findViewById(R.id.altMapView);
		// Visible with a nonzero size after idling means the map view was laid out, not merely
		// inflated.
		assertTrue(view.isShown());
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
	}

	@Test
	public void emptyListsAndMissingRouteShowTheirPanels() {
		MainActivityAll.cityId = "3"; // 京都: not open, no routes and no products
		SturaRoute routes = Robolectric.buildActivity(SturaRoute.class, new Intent()).setup().get();
		TestSupport.waitFor("no routes", () -> routes.findViewById(R.id.loading_empty_prompt_linear).isShown());
		assertTrue(routes.findViewById(R.id.loading_text).isShown());
		assertEquals(1, TestSupport.withText(decor(routes), "暂无数据").size());

		OtherProduct products = Robolectric.buildActivity(OtherProduct.class, new Intent()).setup().get();
		TestSupport.waitFor("no products", () -> products.findViewById(R.id.loading_empty_prompt_linear).isShown());
		assertEquals(1, TestSupport.withText(decor(products), "暂无数据").size());

		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
				new Intent().putExtra("pointId", "102")).setup().get();
		TestSupport.waitFor("no comments", () -> comments.findViewById(R.id.loading_empty_prompt_linear).isShown());
		// Point 102 has no comments, so the comment screen shows its own empty text rather than
		// the generic one.
		assertEquals(1, TestSupport.withText(decor(comments), "暂时没有评论").size());

		Intent gone = new Intent().putExtra("title", "旧路线").putExtra("url", HelpTools.getUrl("classicRoute/routeDetail/?routeId=99"));
		TourismDays days = Robolectric.buildActivity(TourismDays.class, gone).setup().get();
		// Route 99 does not exist, so the reload panel appears and the point list never gets an
		// adapter.
		TestSupport.waitFor("missing route", () -> days.findViewById(R.id.re_loading).isShown());
		assertNull(((ListView) days.findViewById(R.id.lv_list)).getAdapter());
	}

	/** The text of one view in each data row, as the list's adapter binds it. */
	private static List<String> texts(AbsListView list, int id) {
		List<String> out = new ArrayList<>();
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// With a null convertView, the adapter builds a new view for each position; rows
			// without the id, such as a footer, are skipped, so the result can be shorter than
			// getCount().
			TextView t = a.getView(i, null, list).findViewById(id);
			if (t != null) out.add(t.getText().toString());
		}
		return out;
	}

	private static View decor(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** A finger drags the list up by half its height. */
	private static void swipeUp(Activity a, View list) {
		int[] at = new int[2];
		list.getLocationInWindow(at);
		// The drag runs from 80% to 20% of the list's height; for a 1000 px list at y 0, that is
		// from 800 down to 200, in ten moves of 60 px each.
		float x = at[0] + list.getWidth() / 2f, from = at[1] + list.getHeight() * 0.8f, to = at[1] + list.getHeight() * 0.2f;
		long t = SystemClock.uptimeMillis();
		// All events share one down time, and the moves are 10 ms apart with the lift at 200 ms,
		// so the list sees one continuous gesture.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++)
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, to, 0));
		shadowOf(getMainLooper()).idle();
	}

	private static void back(Activity a) {
		// Both the down and the up events are sent because the back action is taken on key up;
		// idling then runs the resulting finish or navigation.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
	}
}
