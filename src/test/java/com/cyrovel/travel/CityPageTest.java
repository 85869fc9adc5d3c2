/*
 * Robolectric tests that drive the city page (MainActivityAll) the way a user reaches it: open the
 * main screen, optionally save a signed-in user, tap a city, then act on its list, map, drawers
 * and search popup. The private steps at the end turn what is on screen (list rows, the map card,
 * search results) into joined strings, so each assertion compares one line of text. Taps run their
 * posted work only when the main looper is idled, so nearly every tap is followed by idle(); work
 * that waits on the network is awaited with waitFor instead. Every test that signs in calls signIn
 * before tapCity, so the page loads with that user record already saved.
 */
package com.cyrovel.travel;

import static android.os.Looper.getMainLooper;
import static com.cyrovel.travel.TestSupport.loaded;
import static com.cyrovel.travel.TestSupport.main;
import static com.cyrovel.travel.TestSupport.next;
import static com.cyrovel.travel.TestSupport.text;
import static com.cyrovel.travel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.cyrovel.travel.allactivity.*;
import com.cyrovel.travel.bean.AllCityBean;
import com.cyrovel.travel.drawableopen.FragmentDraOne;
import com.cyrovel.travel.drawableopen.FragmentDraTwo;
import com.cyrovel.travel.main.MainActivityAll;
import com.cyrovel.travel.main.main1;
import com.cyrovel.travel.main_index.MainActivity;
import com.cyrovel.travel.shareds.MyData;
import com.cyrovel.travel.shareds.OpenCityData;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.MyApp;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;
import com.selraro.travel.R;
import com.selraro.travel.wxapi.WXEntryActivity;
import com.selraro.travel.wxapi.WXPayEntryActivity;
import com.selraro.travel.wxapi.WXResultActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The city page: its list (main1), route picking, its map (main2) and its drawers, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CityPageTest {
	/**
	 * The rows a guest or a member of another city sees, in the format rows() returns. Compared
	 * with the member list in the first test, it lacks A5, B2 with its two ticket rows, B3, C3 and
	 * D5.
	 */
	private static final String PUBLIC = "[A 卢浮宫区] A1 卢浮宫, 购 卢浮宫门票, A2 杜乐丽花园, A3 丽兹酒店, A4 老佛爷百货, "
			+ "[B 埃菲尔铁塔区] B1 埃菲尔铁塔, 购 埃菲尔铁塔登顶票, B4 人类咖啡馆, [C 蒙马特区] C1 圣心大教堂, C2 红磨坊, "
			+ "[D 拉丁区] D1 巴黎圣母院, D2 莎士比亚书店, D3 花神咖啡馆, D4 先贤祠酒店";

	@Before
	public void setUp() {
		TestSupport.server();
		// statics a city page left behind when it was not closed
		MainActivityAll.Isauthor = false;
		// Both selcity fields are zeroed because the route tests expect MainActivityAll.selcity to
		// read 0 once the picks are cleared, so it must also start at 0.
		main1.selcity = 0;
		MainActivityAll.selcity = 0;
	}

	@Test
	public void memberSeesEveryPointByAreaFiltersByCategoryAndOpensPointAndGoodsPages() throws Exception {
		MainActivity main = mainScreen();
		// The author list "[1]" makes this user a member of the page tapped next: the club intent
		// in the guest test carries cityId "1" with cityName 巴黎.
		signIn("[1]");
		MainActivityAll city = tapCity(main, R.id.ll_parli);
		// The member sees 21 rows: 6 in area A, 7 in B (including three ticket rows), 3 in C and 5
		// in D. The payment test checks the same count.
		String all = "[A 卢浮宫区] A1 卢浮宫, 购 卢浮宫门票, A2 杜乐丽花园, A3 丽兹酒店, A4 老佛爷百货, A5 安杰莉娜茶室, "
				+ "[B 埃菲尔铁塔区] B1 埃菲尔铁塔, 购 埃菲尔铁塔登顶票, B2 塞纳河游船, 购 塞纳河游船船票, 购 塞纳河夜游船票, B3 普尔曼埃菲尔铁塔酒店, B4 人类咖啡馆, "
				+ "[C 蒙马特区] C1 圣心大教堂, C2 红磨坊, C3 双磨坊咖啡馆, "
				+ "[D 拉丁区] D1 巴黎圣母院, D2 莎士比亚书店, D3 花神咖啡馆, D4 先贤祠酒店, D5 乐蓬马歇百货";
		assertEquals(all, rows(city));
		assertEquals(View.VISIBLE, city.findViewById(R.id.scro_view).getVisibility());
		assertEquals(View.GONE, city.findViewById(R.id.tv_acti).getVisibility());

		int[] bar = {R.id.ll_look, R.id.ll_sleep, R.id.ll_food, R.id.ll_shopping, R.id.ll_play};
		// Each entry pairs with the button at the same index in bar. Ticket rows stay beside their
		// point's category, so 观 keeps the tickets after A1 and B1, and 乐 keeps the two boat
		// tickets after B2.
		String[] shown = {"[观] A1, 购, B1, 购, C1, D1", "[宿] A3, B3, D4", "[食] A5, B4, C3, D3", "[购] A4, D2, D5", "[乐] A2, B2, 购, 购, C2"};
		for (int i = 0; i < bar.length; i++) {
			city.findViewById(bar[i]).performClick();
			idle();
			// The regex drops the name after each number or 购 and leaves the header. For example,
			// "[观] A1 卢浮宫, 购 卢浮宫门票" becomes "[观] A1, 购": " 卢浮宫" and " 卢浮宫门票" are each followed by
			// a comma, but " A1" is followed by a space, so it stays.
			assertEquals(shown[i], rows(city).replaceAll(" [^ ,]+(?=,|$)", ""));
		}
		city.findViewById(R.id.ll_all).performClick();
		idle();
		assertEquals(all, rows(city));

		// Row 3 is A3 (rows 0 to 3 are A1, its ticket, A2, A3), so the point page opens with id
		// 103 on the point path.
		click(city, 3);
		WebViews page = next(city, WebViews.class);
		assertEquals(HelpTools.getXml("POINT_REQUEST_PATH") + "103", loaded(page));
		// Row 1 is the ticket row. Goods rows start YzWebViews with a goods URL instead of the
		// point page.
		click(city, 1);
		Intent goods = shadowOf(city).getNextStartedActivity();
		assertEquals(YzWebViews.class.getName(), goods.getComponent().getClassName());
		assertEquals(HelpTools.getUrl("h5/goods/9001"), goods.getStringExtra("url"));
	}

	@Test
	public void guestSeesPublicPointsAndTheInviteLeadsToLoginThenToTheClub() {
		MainActivityAll city = tapCity(mainScreen(), R.id.ll_parli);
		assertEquals(PUBLIC, rows(city));
		assertEquals(View.GONE, city.findViewById(R.id.scro_view).getVisibility());
		// Guests get no join button on list rows. The same row gains one after login.
		assertEquals(View.GONE, row(city, 0).findViewById(R.id.join_route).getVisibility());
		TextView invite = city.findViewById(R.id.tv_acti);
		assertEquals("诚邀加入巴黎城市会员俱乐部，点击查看", invite.getText().toString());
		city.findViewById(R.id.tv_text_right).performClick();
		idle();
		// The drawer's view is kept so that, after login, the same view object can be checked to
		// show the my-trips entry.
		View myTrips = drawer(city, FragmentDraOne.class).findViewById(R.id.ll_self);
		assertEquals(View.GONE, myTrips.getVisibility());

		invite.performClick();
		WXResultActivity login = next(city, WXResultActivity.class);
		// nanoTime makes the sign-in code differ on every call.
		WXAPIFactory.answerNextSignIn("guest-" + System.nanoTime());
		login.findViewById(R.id.wei_login).performClick();
		next(login, WXEntryActivity.class);
		// The login activity finishing marks the end of the sign-in; idle() then lets the city
		// page run its refresh.
		waitFor("the WeChat login", () -> login.isFinishing());
		idle();
		// the list refreshed for the logged-in user: the same points once, now with join buttons
		assertEquals(PUBLIC, rows(city));
		assertEquals(View.VISIBLE, row(city, 0).findViewById(R.id.join_route).getVisibility());
		assertEquals(View.VISIBLE, myTrips.getVisibility());

		// Once the user is logged in, the invite no longer leads to login. It starts
		// ActivateActivity with the page's city id and name.
		invite.performClick();
		Intent club = shadowOf(city).getNextStartedActivity();
		assertEquals(ActivateActivity.class.getName(), club.getComponent().getClassName());
		assertEquals("1", club.getStringExtra("cityId"));
		assertEquals("巴黎", club.getStringExtra("cityName"));
	}

	@Test
	public void pickingTwoPointsOpensNewTripAndBackWhilePickingAsksAndClears() throws Exception {
		MainActivity main = mainScreen();
		signIn("[1]");
		MainActivityAll city = tapCity(main, R.id.ll_parli);
		TextView route = city.findViewById(R.id.tv_route);
		// Rows 0 and 3 (A1 and A3) are picked. The label counts the picks in full-width
		// parentheses.
		row(city, 0).findViewById(R.id.join_route).performClick();
		row(city, 3).findViewById(R.id.join_route).performClick();
		assertEquals("生成行程（2）", route.getText().toString());
		route.performClick();
		NewTrip trip = next(city, NewTrip.class);
		// The list extra holds the picked ListCity items in pick order: 101 then 103.
		List<?> picked = (List<?>) trip.getIntent().getSerializableExtra("list");
		assertEquals("101 103", ((AllCityBean.ListCity) picked.get(0)).getId() + " " + ((AllCityBean.ListCity) picked.get(1)).getId());
		assertTrue(((EditText) trip.findViewById(R.id.ed_name)).getText().toString().startsWith("巴黎行程"));

		// Back while points are picked asks first. tbt_left keeps the page and the picks;
		// tbt_right clears the picks, resets the label and count, and finishes the page.
		city.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("退出编辑状态？", ((TextView) ask.findViewById(R.id.text_notice)).getText().toString());
		ask.findViewById(R.id.tbt_left).performClick();
		assertFalse(city.isFinishing());
		city.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.tbt_right).performClick();
		assertTrue(city.isFinishing());
		assertEquals("生成行程", route.getText().toString());
		assertEquals(0, MainActivityAll.selcity);
		for (AllCityBean.ListCity p : MainActivityAll.getSourceDateList()) assertFalse(p.getSel());
	}

	@Test
	public void mapTabShowsMarkersWithCardsAndTheDrawerCentresTheMapOnAPoint() {
		MainActivityAll city = tapCity(mainScreen(), R.id.ll_parli);
		// This tab switches the page to its map.
		city.findViewById(R.id.tv_text_center_right).performClick();
		idle();
		MapView map = city.findViewById(R.id.altMapView);
		// The zoom is kept so the test can later check that picking a point from the drawer zooms
		// in further.
		float zoom = map.getZoomLevel();
		assertEquals("Paris's 0.2° across the 320 dp screen", 12f, zoom, 0f);
		map.setZoom(15f); // the user zooms in to tell the markers apart
		idle();
		// These are A1's coordinates. tapMarker fails first if the point is off screen at this
		// zoom.
		tapMarker(map, 48.860611, 2.337644);
		assertEquals(View.VISIBLE, city.findViewById(R.id.ll_item).getVisibility());
		assertEquals("A1 卢浮宫", card(city));
		city.findViewById(R.id.ll_item).performClick();
		assertEquals(HelpTools.getXml("POINT_REQUEST_PATH") + "101", next(city, WebViews.class).getIntent().getStringExtra("url"));

		city.findViewById(R.id.tv_text_right).performClick();
		idle();
		// The map tab's drawer lists the four areas as groups, in list order.
		ExpandableListView areas = city.findViewById(R.id.ep_listview);
		assertEquals(4, areas.getExpandableListAdapter().getGroupCount());
		assertEquals("B 埃菲尔铁塔区", areas.getExpandableListAdapter().getGroup(1));
		areas.expandGroup(1);
		// Child 2 of area B is 人类咖啡馆, the third of that area's guest rows (B1, its ticket, B4).
		View cafe = areas.getExpandableListAdapter().getChildView(1, 2, false, null, areas);
		assertEquals("人类咖啡馆", ((TextView) cafe.findViewById(R.id.content)).getText().toString());
		cafe.findViewById(R.id.ll_item).performClick();
		// Picking a point centres the map exactly on its coordinates, zooms past the saved level
		// and fills the card with that point.
		assertEquals(new LatLng(48.8622, 2.288), map.getCenter());
		assertTrue(map.getZoomLevel() > zoom);
		assertEquals("B4 人类咖啡馆", card(city));
	}

	@Test
	public void drawersSearchByNameOrPinyinAndOpenMyTripsRoutesAndProducts() throws Exception {
		MainActivity main = mainScreen();
		signIn("[1]");
		MainActivityAll city = tapCity(main, R.id.ll_parli);
		city.findViewById(R.id.tv_text_right).performClick();
		idle();
		View one = drawer(city, FragmentDraOne.class);
		PopupWindow search = openSearch(one);
		// A Chinese substring matches anywhere in the name, ticket rows included, and the results
		// come in list order.
		assertEquals("埃菲尔铁塔 埃菲尔铁塔登顶票 普尔曼埃菲尔铁塔酒店", type(search, "埃菲尔"));
		// Pinyin input also matches: "shengxin" finds only C1.
		assertEquals("圣心大教堂", type(search, "shengxin"));
		// Picking a result closes the popup and opens that point's page. C1's id is 110.
		pickResult(search, 0);
		assertFalse(search.isShowing());
		assertEquals(HelpTools.getXml("POINT_REQUEST_PATH") + "110", next(city, WebViews.class).getIntent().getStringExtra("url"));
		// The three drawer entries each start their own activity: MyTrip, SturaRoute and
		// OtherProduct.
		one.findViewById(R.id.ll_self).performClick();
		next(city, MyTrip.class);
		one.findViewById(R.id.ll_sutra).performClick();
		next(city, SturaRoute.class);
		one.findViewById(R.id.ll_round).performClick();
		next(city, OtherProduct.class);

		// the map tab's drawer: a found point centres the map on it
		city.findViewById(R.id.tv_text_center_right).performClick();
		idle();
		city.findViewById(R.id.tv_text_right).performClick();
		idle();
		// On the map tab the drawer is FragmentDraTwo. Its search centres the map on the found
		// point instead of opening a page.
		search = openSearch(drawer(city, FragmentDraTwo.class));
		assertEquals("红磨坊", type(search, "hongmo"));
		pickResult(search, 0);
		assertEquals(new LatLng(48.884120, 2.332304), ((MapView) city.findViewById(R.id.altMapView)).getCenter());
		assertEquals("C2 红磨坊", card(city));
	}

	@Test
	public void aMemberOfAnotherCityGetsTheGuestViewWhoseMapLacksTheMembersOnlyPoints() throws Exception {
		MainActivity main = mainScreen();
		// "[2]" is a membership in another city (cityId "2" is 硅谷), so the Paris page shows the
		// guest list and the invite.
		signIn("[2]");
		MainActivityAll city = tapCity(main, R.id.ll_parli);
		assertEquals(PUBLIC, rows(city));
		assertEquals(View.VISIBLE, city.findViewById(R.id.tv_acti).getVisibility());
		city.findViewById(R.id.tv_text_center_right).performClick();
		idle();
		city.findViewById(R.id.tv_text_right).performClick();
		idle();
		ExpandableListView areas = city.findViewById(R.id.ep_listview);
		// Area C has only C1 and C2 for this user; C3 is left out of the drawer as well as the
		// list.
		assertEquals(2, areas.getExpandableListAdapter().getChildrenCount(2));
		areas.getExpandableListAdapter().getChildView(2, 1, false, null, areas).findViewById(R.id.ll_item).performClick();
		assertEquals("C2 红磨坊", card(city));
		// 双磨坊咖啡馆 (C3), on screen beside it, is for members only: no marker there, the card stays
		tapMarker(city.findViewById(R.id.altMapView), 48.884990, 2.333550);
		assertEquals("C2 红磨坊", card(city));
	}

	@Test
	public void aRouteNeedsTwoPicksAndMyTripsWhilePickingAsksThenClearsThePicks() throws Exception {
		MainActivity main = mainScreen();
		signIn("[1]");
		MainActivityAll city = tapCity(main, R.id.ll_parli);
		TextView route = city.findViewById(R.id.tv_route);
		// The same join button is tapped three times: it picks, unpicks and picks again.
		View join = row(city, 0).findViewById(R.id.join_route);
		join.performClick();
		assertEquals("生成行程（1）", route.getText().toString());
		// With one pick the route button starts nothing, because a route needs two points.
		route.performClick();
		assertNull(shadowOf(city).getNextStartedActivity());
		// A second tap on the same row removes the pick, and the label drops its count.
		join.performClick();
		assertEquals("生成行程", route.getText().toString());

		join.performClick();
		row(city, 3).findViewById(R.id.join_route).performClick();
		city.findViewById(R.id.tv_text_right).performClick();
		idle();
		// The my-trips entry also asks first while points are picked. Confirming clears the picks
		// and only then opens MyTrip.
		drawer(city, FragmentDraOne.class).findViewById(R.id.ll_self).performClick();
		assertNull(shadowOf(city).getNextStartedActivity());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("退出编辑状态？", ((TextView) ask.findViewById(R.id.text_notice)).getText().toString());
		ask.findViewById(R.id.tbt_right).performClick();
		next(city, MyTrip.class);
		assertEquals("生成行程", route.getText().toString());
		assertEquals(0, MainActivityAll.selcity);
	}

	@Test
	public void anUnreachableServerShowsTheNetworkToastAndReloadListsThePoints() {
		MainActivity main = mainScreen();
		String server = HelpTools.getXml("SERVER_URL");
		// Port 1 on localhost refuses the connection, so the page's load fails. The real address
		// is saved to put back before the reload.
		HelpTools.insertXml("SERVER_URL", "http://127.0.0.1:1/");
		main.findViewById(R.id.ll_parli).performClick();
		MainActivityAll city = next(main, MainActivityAll.class);
		waitFor("the network toast", () -> "网络不给力，请稍后重试".equals(TestSupport.toast()));
		assertEquals(View.VISIBLE, city.findViewById(R.id.loading_empty_prompt_linear).getVisibility());
		// nothing loaded: the drawer stays shut
		city.findViewById(R.id.tv_text_right).performClick();
		idle();
		// The search button is absent because the drawer content was never built while nothing was
		// loaded.
		assertNull(city.findViewById(R.id.re_sou));

		HelpTools.insertXml("SERVER_URL", server);
		city.findViewById(R.id.re_loading).performClick();
		// The list view only exists after a load succeeds, so the wait checks for its presence.
		waitFor("the points", () -> city.findViewById(R.id.listview) != null);
		assertEquals(View.GONE, city.findViewById(R.id.loading_empty_prompt_linear).getVisibility());
		assertEquals(PUBLIC, rows(city));
	}

	@Test
	public void payingForTheClubOnTheCityPageShowsEveryPointAndTheDrawerSearchFindsThem() throws Exception {
		MainActivity main = mainScreen();
		// An empty author list is a signed-in user with no membership, so the invite shows.
		signIn("[]");
		MainActivityAll city = tapCity(main, R.id.ll_parli);
		city.findViewById(R.id.tv_text_right).performClick();
		idle();
		city.findViewById(R.id.tv_acti).performClick();
		ActivateActivity club = next(city, ActivateActivity.class);
		club.findViewById(R.id.tv_goPay).performClick();
		WXPayEntryActivity order = next(club, WXPayEntryActivity.class);
		WXAPIFactory.answerNextPay(true);
		order.findViewById(R.id.tv_Pay).performClick();
		waitFor("the order", () -> shadowOf(order).peekNextStartedActivity() != null);
		next(order, WXPayEntryActivity.class);
		// Isauthor turning true is the signal that payment ended in a membership; only then does
		// the list show all 21 rows.
		waitFor("the membership", () -> MainActivityAll.Isauthor);
		idle();
		assertEquals(21, rows(city).split(", ").length);
		assertEquals(View.VISIBLE, city.findViewById(R.id.scro_view).getVisibility());
		// the drawer made before joining searches the refreshed list
		assertEquals("安杰莉娜茶室", type(openSearch(drawer(city, FragmentDraOne.class)), "安杰"));
	}

	// ---- steps

	/** The main screen as the launcher opens it, once it has stored the init paths and the open cities. */
	private static MainActivity mainScreen() {
		// The wait covers both the init paths and the cached open cities, which tapping a city
		// reads.
		MainActivity main = main();
		waitFor("init and open cities", () -> HelpTools.getXml("POINT_REQUEST_PATH") != null
				&& !new OpenCityData(main).getMyData().isEmpty());
		return main;
	}

	/** Taps a city on the Destination tab and waits until its points are listed. */
	private static MainActivityAll tapCity(MainActivity main, int cityView) {
		main.findViewById(cityView).performClick();
		MainActivityAll city = next(main, MainActivityAll.class);
		// The list view, its adapter and at least one row are each checked, because each appears
		// only after the points load.
		waitFor("the points", () -> {
			ListView lv = city.findViewById(R.id.listview);
			return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
		});
		return city;
	}

	/** A logged-in user: the record the server gives a WeChat login, with this author list (a paid club membership adds its city). */
	private static void signIn(String author) throws Exception {
		String rec;
		// The user record is fetched straight from the server, as a WeChat login would get it.
		// nanoTime keeps the wxCode unique.
		try (InputStream in = new URL(HelpTools.getUrl("access/wxLogin/?mallId=-1&wxCode=member-" + System.nanoTime())).openStream()) {
			rec = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Only a record whose author field is exactly "[]" gets the given list. Any other value is
		// saved unchanged.
		new MyData(MyApp.getMyApp()).saveMyData(rec.replace("\"author\":\"[]\"", "\"author\":\"" + author + "\""));
		// The userId is stored separately from the record.
		HelpTools.insertXml("userId", new JSONObject(rec).getJSONObject("result").getString("userId"));
	}

	/** The rows of the list as shown: "[area] number name, ..." (goods rows show "购"). */
	private static String rows(MainActivityAll city) {
		ListView lv = city.findViewById(R.id.listview);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Passing a null convertView builds a fresh row for every position, so rows scrolled
			// off screen are read too. The area title is visible only on a group's first row.
			View row = lv.getAdapter().getView(i, null, lv);
			TextView title = row.findViewById(R.id.title);
			r.add((title.getVisibility() == View.VISIBLE ? "[" + title.getText() + "] " : "") + text(row, R.id.tv_id) + " " + text(row, R.id.content));
		}
		return String.join(", ", r);
	}

	/** The list's row at this position, scrolled into view. */
	private static View row(MainActivityAll city, int position) {
		ListView lv = city.findViewById(R.id.listview);
		// setSelection followed by idle() lays the row out. The child index is relative to the
		// first visible row: position 3 with row 1 first visible is child 2.
		lv.setSelection(position);
		idle();
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static void click(MainActivityAll city, int position) {
		ListView lv = city.findViewById(R.id.listview);
		// The clicked view is the laid-out row itself, so the list's item listener receives a real
		// child.
		lv.performItemClick(row(city, position), position, lv.getItemIdAtPosition(position));
	}

	private static String card(Activity city) {
		View c = city.findViewById(R.id.ll_item);
		return text(c, R.id.tv_id) + " " + text(c, R.id.content);
	}

	private static void tapMarker(MapView map, double lat, double lng) {
		// The point is projected to view pixels. y must exceed 5 because the tap lands 5 px above
		// it, and this keeps the touch inside the view.
		PointF p = map.getProjection().toPixels(new LatLng(lat, lng), null);
		assertTrue("on screen", p.x > 0 && p.x < map.getWidth() && p.y > 5 && p.y < map.getHeight());
		// A down and an up event at the same spot, 50 ms apart, make one tap.
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		idle();
	}

	/** The root view of the city page's drawer fragment of this class. */
	private static View drawer(MainActivityAll city, Class<?> type) {
		// The first fragment of that type wins. A missing one fails the test instead of returning
		// null.
		for (Fragment f : city.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static PopupWindow openSearch(View drawer) {
		drawer.findViewById(R.id.re_sou).performClick();
		idle();
		// The search opens as a popup, found through the application's shadow as the most recently
		// shown popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Types the query into the search box; the names listed. */
	private static String type(PopupWindow search, String query) {
		((EditText) search.getContentView().findViewById(R.id.editext)).setText(query);
		idle();
		ListView found = search.getContentView().findViewById(R.id.listview);
		List<String> names = new ArrayList<>();
		// Each result row is built fresh and only its content text is read.
		for (int i = 0; i < found.getAdapter().getCount(); i++) names.add(text(found.getAdapter().getView(i, null, found), R.id.content));
		return String.join(" ", names);
	}

	private static void pickResult(PopupWindow search, int position) {
		ListView found = search.getContentView().findViewById(R.id.listview);
		// The position is passed as the item id too.
		found.performItemClick(found.getAdapter().getView(position, null, found), position, position);
		idle();
	}

	private static void idle() {
		// Runs everything posted to the main looper so far, including work posted by the tasks it
		// runs.
		shadowOf(getMainLooper()).idle();
	}
}
