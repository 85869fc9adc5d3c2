/*
 * Robolectric tests of the trip screens, each starting from the 巴黎 city page and driving it
 * through view clicks, synthetic touches on picker wheels and lists, and reflection on private
 * fields. What each screen did is checked against the server, reached by posting forms to paths
 * built by HelpTools.getUrl. setUp gives every test a new logged-in user, whose userId the server
 * helpers reuse. Most step helpers end with layout so that rows changed by the last action can be
 * found. They wait with TestSupport.waitFor wherever a screen depends on a server answer.
 */
package com.cyrovel.travel;

import static android.os.Looper.getMainLooper;
import static com.cyrovel.travel.TestSupport.pull;
import static com.cyrovel.travel.TestSupport.text;
import static com.cyrovel.travel.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.travel.allactivity.MyTrip;
import com.cyrovel.travel.allactivity.NewTrip;
import com.cyrovel.travel.allactivity.TripProLook;
import com.cyrovel.travel.bean.AllCityBean;
import com.cyrovel.travel.datas.PickerView;
import com.cyrovel.travel.main.MainActivityAll;
import com.cyrovel.travel.main.main1;
import com.cyrovel.travel.shareds.MyData;
import com.cyrovel.travel.util.HelpTools;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.views.MapView;
import com.selraro.travel.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Trip jobs: planning a trip from the city page, its overview, and my trips from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {
	/**
	 * Id of this test's own user, set in setUp from the login answer and sent with every server
	 * helper's request.
	 */
	private String userId;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// These statics outlive a test's activities, so a city list or selected city left by an
		// earlier test is cleared before this one opens the city page.
		MainActivityAll.SourceDateList = new ArrayList<AllCityBean.ListCity>();
		MainActivityAll.selcity = main1.selcity = 0;
		// a user of its own each test, logged in through the server and stored the way the login screens do
		String body = post("access/wxLogin/", "wxCode=trip" + System.nanoTime() + "&mallId=-1");
		JSONObject r = new JSONObject(body).getJSONObject("result");
		// The whole login answer is saved first, then the two ids read from its result; the user
		// id is also kept for the server helpers.
		new MyData(RuntimeEnvironment.getApplication()).saveMyData(body);
		HelpTools.insertXml("unionId", r.getString("mallId"));
		HelpTools.insertXml("userId", userId = r.getString("userId"));
	}

	@Test
	public void newTripPlansWithThePickedNameDateTimeDaysAndHotel() throws Exception {
		MainActivityAll city = openCity();
		NewTrip nt = generate(city, "卢浮宫", "丽兹酒店", "埃菲尔铁塔");
		EditText name = nt.findViewById(R.id.ed_name);
		// The default name is the city name plus the date one day (86400000 ms) ahead of now,
		// formatted yyyy-MM-dd as the field shows it.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		assertEquals("巴黎行程" + tomorrow, name.getText().toString());
		// An empty name must stop planning: the toast 请填写旅游名称 shows and no activity is started.
		name.setText("");
		nt.findViewById(R.id.tv_text_right_text).performClick();
		assertEquals("请填写旅游名称", TestSupport.toast());
		assertNull(shadowOf(nt).peekNextStartedActivity());
		name.setText("巴黎春游");

		EditText date = nt.findViewById(R.id.ed_data), time = nt.findViewById(R.id.ed_time);
		EditText days = nt.findViewById(R.id.ed_days), hotel = nt.findViewById(R.id.ed_hotel);
		date.performClick();
		// spin counts from each wheel's first entry: 30 steps giving 2030 means the year wheel
		// starts at 2000, and 2 steps on from 01 give month 03.
		spin(nt, R.id.minute_pv, 30); // 2030
		spin(nt, R.id.second_pv, 2); // 03
		spin(nt, R.id.ma_pv, 4); // 5th
		assertEquals("2030/03/05", date.getText().toString());
		time.performClick();
		View minutes = nt.findViewById(R.id.ma_pv); // a tap keeps the wheel where it opened: the field's minute
		// spin cannot be used here, since its drag always moves the wheel; a still tap only
		// commits what the wheel shows when it opens.
		touch(minutes, MotionEvent.ACTION_DOWN, 1, 1);
		touch(minutes, MotionEvent.ACTION_UP, 1, 1);
		assertEquals("09:00", time.getText().toString());
		// The time dialog reuses the date wheels' ids; one step each picks 下午 and hour 2, which
		// the field shows in 24-hour form, so with 30 minutes it reads 14:30.
		spin(nt, R.id.minute_pv, 1); // 下午
		spin(nt, R.id.second_pv, 1); // 2
		spin(nt, R.id.ma_pv, 30);
		assertEquals("14:30", time.getText().toString());
		days.performClick();
		// One step on from the first entry gives 2, so the days wheel starts at 1.
		spin(nt, R.id.number_pv, 1);
		assertEquals("2", days.getText().toString());
		hotel.performClick();
		spin(nt, R.id.number_pv, 2); // after 卢浮宫（附近的酒店） and 丽兹酒店: plans from the Ritz, as 丽兹酒店 does
		assertEquals("丽兹酒店（附近的酒店）", hotel.getText().toString());

		TripProLook look = confirm(nt);
		// The overview opens on the first day, dated with the picked date, and the Louvre's time
		// starts with 14: because the day begins at the picked 14:30.
		assertEquals("第一天", text(look, R.id.to_day));
		assertEquals("2030-03-05", text(look, R.id.tv_data));
		View louvre = row(look.findViewById(R.id.pulldown_listview), "A1  卢浮宫");
		assertTrue(((TextView) louvre.findViewById(R.id.tv_time)).getText().toString().startsWith("14:"));
		// the Ritz is the trip's hotel, so it is not among the hotels left out
		ViewGroup hotels = look.findViewById(R.id.srcoll_horizontal);
		assertEquals(1, TestSupport.withText(hotels, "B3普尔曼埃菲尔铁塔酒店").size());
		assertEquals(0, TestSupport.withText(hotels, "A3丽兹酒店").size());
		// With a 2-day trip the second click falls on the last day and leaves it there, as the
		// assertions after it show.
		click(look, R.id.tommer_day);
		click(look, R.id.tommer_day);
		assertEquals("第二天", text(look, R.id.to_day));
		assertEquals("2030-03-06", text(look, R.id.tv_data));
		// The server's copy, looked up by the overview's private routeId, must carry the name
		// typed in the form.
		JSONObject trip = detail(routeIdOf(look));
		assertEquals("巴黎春游", trip.getString("cname"));
	}

	@Test
	public void overviewShowsEachDayOnListAndMapAndDiscardOrSaveClosePlanning() throws Exception {
		MainActivityAll city = openCity();
		NewTrip nt = generate(city, "卢浮宫", "杜乐丽花园", "埃菲尔铁塔");
		TripProLook look = confirm(nt); // 3 days from the Louvre: Tuileries, Eiffel Tower, a free day
		MapView map = look.findViewById(R.id.altMapView);
		ViewGroup days = look.findViewById(R.id.pulldown_listview);
		assertEquals("第一天", text(look, R.id.to_day));
		row(days, "A2  杜乐丽花园");
		// on the map: a marker at each stop (the Louvre, the Tuileries, the Louvre) and a path through them
		List<Marker> markers = field(map, "markers");
		assertEquals(3, markers.size());
		assertAt(48.863788, 2.327032, markers.get(1).getPoint());
		// The path is taken as the last overlay added, read through its private points list; each
		// marker must lie on it exactly, compared with ==.
		List<Object> overlays = field(map, "overlays");
		List<LatLng> line = field(overlays.get(overlays.size() - 1), "points");
		for (Marker m : markers)
			assertTrue(line.stream().anyMatch(p -> p.getLatitude() == m.getPoint().getLatitude() && p.getLongitude() == m.getPoint().getLongitude()));
		// The free-day notice stays hidden while the day has stops and shows on day 3, the free
		// day.
		assertEquals(View.GONE, look.findViewById(R.id.tv_free).getVisibility());

		click(look, R.id.tommer_day);
		assertEquals("第二天", text(look, R.id.to_day));
		row(days, "B1  埃菲尔铁塔");
		assertAt(48.858370, 2.294481, ((List<Marker>) field(map, "markers")).get(1).getPoint());
		// As in the first test, the second click falls on the last day and stays there.
		click(look, R.id.tommer_day);
		click(look, R.id.tommer_day);
		assertEquals("第三天", text(look, R.id.to_day));
		assertEquals(View.VISIBLE, look.findViewById(R.id.tv_free).getVisibility());
		click(look, R.id.yes_day);
		assertEquals("第二天", text(look, R.id.to_day));
		ViewGroup hotels = look.findViewById(R.id.srcoll_horizontal);
		assertEquals(1, TestSupport.withText(hotels, "备选酒店").size());
		assertEquals(1, TestSupport.withText(hotels, "A3丽兹酒店").size());

		// discard: the trip is gone and the planning screens close, the city page's picks cleared
		String discarded = routeIdOf(look);
		click(look, R.id.tv_delet);
		// Closing follows the discard's server round trip, so it is polled rather than checked at
		// once; the new-trip screen must close along with it.
		TestSupport.waitFor("discard", look::isFinishing);
		assertTrue(nt.isFinishing());
		// The label without a count means no points are joined, which generate below needs, as it
		// checks the count against its names.
		assertEquals("生成行程", text(city, R.id.tv_route));
		// Asked for the discarded id, the server answers with msg 行程不存在, the same text the last
		// test expects as a toast.
		assertEquals("行程不存在", new JSONObject(post("route/routeDetail/", "userId=" + userId + "&routeId=" + discarded)).getString("msg"));

		// save: the trip is the user's and the planning screens close
		nt = generate(city, "卢浮宫", "埃菲尔铁塔");
		look = confirm(nt);
		String saved = routeIdOf(look);
		click(look, R.id.tv_ok);
		TestSupport.waitFor("save", look::isFinishing);
		assertTrue(nt.isFinishing());
		assertEquals("生成行程", text(city, R.id.tv_route));
		// Exactly one saved trip, the second: the discarded one is not on the user's list.
		JSONArray mine = myTrips();
		assertEquals(1, mine.length());
		assertEquals(saved, mine.getJSONObject(0).getString("id"));
	}

	@Test
	public void myTripsListsOpensDeletesAndPullReloads() throws Exception {
		// The trips are made on the server before the screen opens, so its first load lists them;
		// the second, with 2 days and three point ids, must read 2天/3个兴趣点.
		saveTrip("巴黎一日游", "101,102", 1);
		saveTrip("巴黎两日游", "101,106,110", 2);
		MyTrip my = openMyTrips(openCity());
		// The ListView is the second child of the pull-down refresh view; the tests below find it
		// the same way.
		ListView list = (ListView) ((ViewGroup) my.findViewById(R.id.pulldown_refreshview)).getChildAt(1);
		View two = row(list, "巴黎两日游");
		assertEquals("2天/3个兴趣点", ((TextView) two.findViewById(R.id.tv_engli)).getText().toString());
		tap(list, row(list, "巴黎一日游"));
		TripProLook look = TestSupport.next(my, TripProLook.class);
		// A saved trip's detail labels tv_delet 编辑行程, and its rows arrive after a server answer,
		// so both are waited for.
		TestSupport.waitFor("trip detail", () -> "编辑行程".contentEquals(((TextView) look.findViewById(R.id.tv_delet)).getText())
				&& ((ViewGroup) look.findViewById(R.id.pulldown_listview)).getChildCount() > 0);
		row(look.findViewById(R.id.pulldown_listview), "A2  杜乐丽花园");
		click(look, R.id.tv_text_left);

		// a left swipe on the row shows 删除; confirmed, the trip leaves the list and the server
		swipeLeft(list, row(list, "巴黎两日游"));
		// The 删除 found is the menu item of the swiped row, the only menu open.
		TextView delete = TestSupport.withText(list, "删除").get(0);
		delete.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(1, TestSupport.withText(dialog.getWindow().getDecorView(), "确认删除该行程？").size());
		// The dialog has its own 删除 button, apart from the row's menu item.
		TestSupport.withText(dialog.getWindow().getDecorView(), "删除").get(0).performClick();
		// Lays the list out again so the removed row is no longer among its children.
		layout(my);
		assertEquals(0, TestSupport.withText(list, "巴黎两日游").size());
		// The server side of the delete may land after the screen changes, so the list is polled
		// until one trip is left.
		TestSupport.waitFor("delete on the server", () -> myTrips().length() == 1);

		// a trip made meanwhile shows after a pull down
		saveTrip("巴黎三日游", "102,106,113", 3);
		// The reload is waited for with a layout on each poll, since a new row becomes a child
		// only after one.
		pull(my.findViewById(R.id.pulldown_refreshview));
		TestSupport.waitFor("reload", () -> {
			layout(my);
			return TestSupport.withText(list, "巴黎三日游").size() == 1;
		});
		assertEquals(1, TestSupport.withText(list, "巴黎一日游").size());
	}

	@Test
	public void editGoesBackToCityPageWithTheTripsPointsAndEditsIt() throws Exception {
		// The id is kept to show that editing re-plans this trip rather than making a new one.
		String id = saveTrip("巴黎周末", "101,106", 2);
		MainActivityAll city = openCity();
		MyTrip my = openMyTrips(city);
		ListView list = (ListView) ((ViewGroup) my.findViewById(R.id.pulldown_refreshview)).getChildAt(1);
		tap(list, row(list, "巴黎周末"));
		TripProLook look = TestSupport.next(my, TripProLook.class);
		TestSupport.waitFor("trip detail", () -> ((ViewGroup) look.findViewById(R.id.pulldown_listview)).getChildCount() > 0);
		// For a saved trip tv_delet is the edit button: it closes the detail and my trips and puts
		// the trip's points back on the city page.
		click(look, R.id.tv_delet); // 编辑行程
		assertTrue(look.isFinishing());
		assertTrue(my.isFinishing());
		layout(city);
		// The count 2 is the trip's two points, 卢浮宫 and 埃菲尔铁塔, now joined, while 杜乐丽花园 stays
		// unjoined.
		assertEquals("生成行程（2）", text(city, R.id.tv_route));
		ListView points = city.findViewById(R.id.listview);
		assertTrue(row(points, "卢浮宫").findViewById(R.id.join_route).isSelected());
		assertTrue(row(points, "埃菲尔铁塔").findViewById(R.id.join_route).isSelected());
		assertFalse(row(points, "杜乐丽花园").findViewById(R.id.join_route).isSelected());

		city.findViewById(R.id.tv_route).performClick();
		NewTrip nt = TestSupport.next(city, NewTrip.class);
		// The form comes back with the trip's name rather than a new default.
		assertEquals("巴黎周末", ((EditText) nt.findViewById(R.id.ed_name)).getText().toString());
		nt.findViewById(R.id.ed_days).performClick();
		// Two steps on from 1 gives 3 days, which the server must then hold.
		spin(nt, R.id.number_pv, 2);
		TripProLook edited = confirm(nt);
		assertTrue(nt.isFinishing());
		// Editing re-plans under the same routeId, so the user still has one trip, now of 3 days.
		assertEquals(id, routeIdOf(edited));
		JSONObject trip = myTrips().getJSONObject(0);
		assertEquals(id, trip.getString("id"));
		assertEquals("3", trip.getString("days"));
		assertEquals("巴黎周末", trip.getString("cname"));
	}

	@Test
	public void noTripsShowsNoticeAndATripGoneMeanwhileShowsServersMessage() throws Exception {
		MainActivityAll city = openCity();
		MyTrip my = openMyTrips(city);
		// A new user has no trips, so the screen shows its empty notice instead of rows.
		assertEquals(1, TestSupport.withText(my.getWindow().getDecorView(), "暂无行程").size());
		click(my, R.id.tv_text_left);

		String id = saveTrip("巴黎一日游", "101,102", 1);
		MyTrip again = openMyTrips(city);
		ListView list = (ListView) ((ViewGroup) again.findViewById(R.id.pulldown_refreshview)).getChildAt(1);
		// The trip is deleted on the server after the list has loaded it, so the row is still
		// there to tap but the detail request finds nothing.
		post("route/delRoute/", "userId=" + userId + "&routeId=" + id);
		tap(list, row(list, "巴黎一日游"));
		TripProLook look = TestSupport.next(again, TripProLook.class);
		TestSupport.waitFor("detail answer", () -> "行程不存在".equals(TestSupport.toast()));
		// No rows are drawn for a trip the server no longer has.
		assertEquals(0, ((ViewGroup) look.findViewById(R.id.pulldown_listview)).getChildCount());
	}

	// ---- steps

	/** The city page of 巴黎, as Destination opens it, once its points show. */
	private static MainActivityAll openCity() {
		// setup() takes the activity through create, start and resume; the points come later,
		// hence the wait, which also allows for the list view not existing yet.
		MainActivityAll city = Robolectric.buildActivity(MainActivityAll.class,
				new Intent().putExtra("cityId", "1").putExtra("cityName", "巴黎")).setup().get();
		TestSupport.waitFor("points", () -> city.findViewById(R.id.listview) != null
				&& ((ListView) city.findViewById(R.id.listview)).getChildCount() > 0);
		return city;
	}

	/** Joins these points on the city page and taps 生成行程. */
	private static NewTrip generate(MainActivityAll city, String... names) {
		ListView list = city.findViewById(R.id.listview);
		for (String n : names) row(list, n).findViewById(R.id.join_route).performClick();
		// The count must equal the number of names, so the page must hold no earlier picks;
		// setUp's reset and a closed plan leave none.
		assertEquals("生成行程（" + names.length + "）", text(city, R.id.tv_route));
		city.findViewById(R.id.tv_route).performClick();
		return TestSupport.next(city, NewTrip.class);
	}

	/** Taps 确定 and opens the overview it starts, once drawn. */
	private static TripProLook confirm(NewTrip nt) {
		// The overview is started only after the planning answer, so the started intent is polled
		// for before next() looks for it.
		nt.findViewById(R.id.tv_text_right_text).performClick();
		TestSupport.waitFor("plan", () -> shadowOf(nt).peekNextStartedActivity() != null);
		TripProLook look = TestSupport.next(nt, TripProLook.class);
		layout(look);
		return look;
	}

	/** The drawer's 自制行程 entry, once the list has loaded. */
	private static MyTrip openMyTrips(MainActivityAll city) {
		// tv_text_right opens the drawer, and the looper is idled so its entries are ready to
		// click.
		city.findViewById(R.id.tv_text_right).performClick();
		shadowOf(getMainLooper()).idle();
		city.findViewById(R.id.ll_self).performClick();
		MyTrip my = TestSupport.next(city, MyTrip.class);
		// Loaded means either the empty prompt shows or the list has rows; the layout on each poll
		// makes new rows count.
		TestSupport.waitFor("my trips", () -> {
			layout(my);
			return my.findViewById(R.id.loading_empty_prompt_linear).getVisibility() == View.VISIBLE
					|| ((ListView) ((ViewGroup) my.findViewById(R.id.pulldown_refreshview)).getChildAt(1)).getChildCount() > 0;
		});
		return my;
	}

	/** The shown row (scrolled to) of a list that holds a view with this text. */
	private static View row(ViewGroup list, String text) {
		// Only for a ListView of city points: the matching position is selected so its row scrolls
		// into view, since only shown rows are children. Other lists, such as the overview's day
		// rows, must already show the row.
		for (int p = 0; list instanceof ListView && p < ((ListView) list).getCount(); p++) {
			Object item = ((ListView) list).getItemAtPosition(p);
			if (item instanceof AllCityBean.ListCity && text.equals(((AllCityBean.ListCity) item).getCname())) {
				((ListView) list).setSelection(p);
				// The list's context is taken to be its Activity; the layout makes the selection
				// take effect before the children are searched.
				layout((Activity) list.getContext());
				break;
			}
		}
		for (int i = 0; i < list.getChildCount(); i++)
			if (!TestSupport.withText(list.getChildAt(i), text).isEmpty()) return list.getChildAt(i);
		// fail throws, so the null return is never reached.
		fail("no row " + text);
		return null;
	}

	/** Turns a wheel to its first entry, then the given number of entries on, and lets go. */
	private static void spin(Activity a, int id, int steps) {
		// The wheel must be showing, which also checks that the right dialog opened.
		PickerView pv = a.findViewById(id);
		assertEquals(View.VISIBLE, pv.getVisibility());
		// s is taken as one entry's height, a fifth of the wheel. With height 500 and steps 2: s
		// is 100, the finger drags down to y+10000, meant to pass the first entry, then back up to
		// y+9750, two and a half entries, and lifts there.
		float x = pv.getWidth() / 2f, y = pv.getHeight() / 2f, s = pv.getHeight() / 5f;
		touch(pv, MotionEvent.ACTION_DOWN, x, y);
		touch(pv, MotionEvent.ACTION_MOVE, x, y + 100 * s);
		touch(pv, MotionEvent.ACTION_MOVE, x, y + (99.5f - steps) * s);
		touch(pv, MotionEvent.ACTION_UP, x, y + (99.5f - steps) * s);
	}

	private static void click(Activity a, int id) {
		// Each click is followed by a layout so the next step finds the views it changed.
		a.findViewById(id).performClick();
		layout(a);
	}

	/** A tap on a row of a list. */
	private static void tap(ListView list, View row) {
		// The touch goes to the list itself at the row's middle, so the list's own item click runs
		// as it would for a user's tap.
		float x = list.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
		// Advances the main looper's clock half a second so click work the list posts with a delay
		// runs before the next screen is looked for.
		shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}

	private static void swipeLeft(ListView list, View row) {
		// Starts 10 px from the right edge; the moves are purely horizontal, so once past the
		// touch slop the list in stubs takes them as a swipe, and lifting left of the start opens
		// that row's menu.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_MOVE, x - 40, y);
		touch(list, MotionEvent.ACTION_MOVE, x - 200, y);
		touch(list, MotionEvent.ACTION_UP, x - 200, y);
		layout((Activity) list.getContext());
	}

	private static void layout(Activity a) {
		// Posted work runs first; then the decor view is measured and laid out at its current
		// size, because the tests read children and positions that only a layout pass updates.
		shadowOf(getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
	}

	private static void assertAt(double lat, double lng, LatLng p) {
		// A tolerance of 1e-6 degrees, about a tenth of a metre.
		assertEquals(lat, p.getLatitude(), 1e-6);
		assertEquals(lng, p.getLongitude(), 1e-6);
	}

	private static String routeIdOf(TripProLook look) throws Exception {
		return field(look, "routeId");
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own runtime class, so a field inherited from
		// a superclass throws NoSuchFieldException.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		// The cast is unchecked: a wrong T fails only where the caller uses the value.
		return (T) f.get(o);
	}

	// ---- the server's side

	/** Plans and saves a trip of these points for the user; its id. */
	private String saveTrip(String name, String pointIds, int days) throws Exception {
		// The trip is planned, then saved for the test user under the id the planning answer
		// gives; depotId is sent empty.
		String id = new JSONObject(post("route/makeRoute1_1_5/", "name=" + name + "&pointIds=" + pointIds
				+ "&start=203003050900&days=" + days + "&depotId=&urbanId=1")).getJSONObject("result").getString("routeId");
		post("route/saveRoute/", "userId=" + userId + "&routeId=" + id);
		return id;
	}

	private JSONObject detail(String routeId) throws Exception {
		return new JSONObject(post("route/routeDetail/", "userId=" + userId + "&routeId=" + routeId)).getJSONObject("result");
	}

	/** The user's saved trips in 巴黎, newest change first. */
	private JSONArray myTrips() {
		try {
			// Every failure is wrapped in AssertionError, which is unchecked, so the method can be
			// called inside the waitFor lambdas.
			return new JSONObject(post("route/routeList/", "userId=" + userId + "&urbanId=1")).getJSONArray("result");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(HelpTools.getUrl(path)).openConnection();
		// setDoOutput makes the request a POST carrying the form as its body.
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws IOException for an HTTP status of 400 or above, so a server error
		// fails the calling test.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
