/*
 * Robolectric tests for the main screen, the Destination tab and the Mall tab. Each test starts
 * the main screen and waits for what the server reply stores (the init paths through HelpTools, or
 * the open cities shown as selected images) before acting. Server-side version settings are passed
 * as "travel."-prefixed system properties; @After clears them so later tests get the server's
 * defaults. Links are followed inside the shown WebViews, and the test checks which activity, if
 * any, was started.
 */
package com.cyrovel.travel;

import static android.os.Looper.getMainLooper;
import static com.cyrovel.travel.TestSupport.click;
import static com.cyrovel.travel.TestSupport.follow;
import static com.cyrovel.travel.TestSupport.loaded;
import static com.cyrovel.travel.TestSupport.main;
import static com.cyrovel.travel.TestSupport.next;
import static com.cyrovel.travel.TestSupport.shown;
import static com.cyrovel.travel.TestSupport.tab;
import static com.cyrovel.travel.TestSupport.text;
import static com.cyrovel.travel.TestSupport.toast;
import static com.cyrovel.travel.TestSupport.waitFor;
import static com.cyrovel.travel.TestSupport.webOf;
import static com.cyrovel.travel.util.HelpTools.getUrl;
import static com.cyrovel.travel.util.HelpTools.getXml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cyrovel.travel.allactivity.TourismDays;
import com.cyrovel.travel.allactivity.WebViews;
import com.cyrovel.travel.allactivity.YzWebViews;
import com.cyrovel.travel.main.MainActivityAll;
import com.cyrovel.travel.main_index.Destination;
import com.cyrovel.travel.main_index.MainActivity;
import com.cyrovel.travel.main_index.Mall;
import com.cyrovel.travel.shareds.OpenCityData;
import com.cyrovel.travel.util.HelpTools;
import com.selraro.travel.R;
import com.selraro.travel.wxapi.WXResultActivity;
import com.youzan.sdk.YouzanSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** Home jobs: the main screen (start-up, tabs, refresh, exit, update prompt), Destination and the Mall tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeAccountTest {
	@Before
	public void setUp() {
		TestSupport.server();
	}

	@After
	public void clearServerSettings() {
		// These are the only keys setting() is used with here, so clearing them undoes every
		// test's changes.
		for (String k : new String[] {"lastVersion", "replaceVersion", "versionDesc", "updateUrl"})
			System.clearProperty("travel." + k);
	}

	/** Job 1: init paths stored; tabs switch, Mine asks for a login; refresh restarts; two back presses within 2 s exit. */
	@Test
	public void mainScreenStartsSwitchesTabsRefreshesAndExits() throws InterruptedException {
		// startMain deletes the point path first, so its return proves that init ran for this
		// screen.
		MainActivity main = startMain();
		assertEquals(getUrl("h5/point/"), getXml("POINT_REQUEST_PATH"));
		assertEquals(getUrl("pic/logo/3x/"), getXml("PIC_LOGO_PATH"));
		tab(main, Destination.class);
		click(main, R.id.tv_mall);
		tab(main, Mall.class);
		assertEquals("商城", text(main, R.id.tv_text_center));
		// Mine without a login starts WXResultActivity while the Mall tab stays selected.
		click(main, R.id.tv_my);
		WXResultActivity login = next(main, WXResultActivity.class);
		tab(main, Mall.class);
		click(main, R.id.tv_destination);
		tab(main, Destination.class);

		// The path is deleted so that the wait below sees the new screen's init rather than the
		// old value.
		HelpTools.deletXml("POINT_REQUEST_PATH");
		click(main, R.id.tv_text_right);
		waitFor("refresh", main::isFinishing);
		MainActivity again = next(main, MainActivity.class);
		waitFor("init data again", () -> getXml("POINT_REQUEST_PATH") != null);
		tab(again, Destination.class);

		// The first back press only shows the toast. After sleeping past the 2 s window, the next
		// press counts as a first press again, and a third press within the window finishes both
		// the screen and the login activity.
		again.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		Thread.sleep(2100);
		again.onBackPressed();
		assertFalse(again.isFinishing());
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertTrue(login.isFinishing());
	}

	/** Job 1: the update prompt shows for a version above the installed 1.1.5 and can't be dismissed below the replace version. */
	@Test
	public void updatePromptFollowsServerVersions() throws InterruptedException {
		// 1.1.5 equals the installed version, so no prompt appears. The sleep and idle give a
		// prompt time to show before absence is asserted.
		setting("lastVersion", "1.1.5");
		startMain();
		Thread.sleep(300);
		shadowOf(getMainLooper()).idle();
		assertNull(updateDialog());

		String apk = getUrl("download/travel.apk");
		// 1.1.6 is above the installed 1.1.5, and the replace version 1.1.0 is below it, so the
		// prompt shows and can be closed.
		setting("lastVersion", "1.1.6");
		setting("replaceVersion", "1.1.0");
		setting("versionDesc", "*地图更快*新增城市");
		setting("updateUrl", apk);
		MainActivity main = startMain();
		waitFor("update prompt", () -> updateDialog() != null);
		Dialog d = updateDialog();
		assertEquals("版本：  1.1.6", text(d.getWindow().getDecorView(), R.id.tv_vername));
		// The description is split on "*" and numbered: "*地图更快*新增城市" becomes two items, each
		// preceded by a blank line.
		assertEquals("\n\n1.地图更快\n\n2.新增城市", text(d.getWindow().getDecorView(), R.id.tv_vercode));
		// Download opens the update URL with ACTION_VIEW.
		d.findViewById(R.id.load).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(apk, view.getDataString());
		d.findViewById(R.id.tv_delet).performClick();
		assertFalse(d.isShowing());

		// A replace version of 1.1.9 is above the installed 1.1.5, so the close button is gone and
		// back leaves the prompt showing.
		setting("replaceVersion", "1.1.9");
		startMain();
		waitFor("forced update prompt", () -> updateDialog() != null);
		d = updateDialog();
		assertEquals(View.GONE, d.findViewById(R.id.tv_delet).getVisibility());
		d.onBackPressed();
		assertTrue(d.isShowing());
	}

	/** Job 2: open cities highlighted; an open one opens its city page; the advert's links open TourismDays and WebViews. */
	@Test
	public void destinationHighlightsOpenCitiesAndOpensThem() throws IOException, JSONException {
		MainActivity main = openCities();
		// Selected images mark the cities listed as open.
		for (int id : new int[] {R.id.iv_parli, R.id.iv_guig, R.id.iv_name2, R.id.iv_line2})
			assertTrue(main.findViewById(id).isSelected());
		for (int id : new int[] {R.id.iv_jinddu, R.id.iv_mangu, R.id.iv_qinmai, R.id.iv_xiya, R.id.iv_name3, R.id.iv_name6})
			assertFalse(main.findViewById(id).isSelected());
		// the cached reply may list the open cities in another order: each city still opens with its own entry
		OpenCityData cache = new OpenCityData(main);
		JSONObject reply = new JSONObject(cache.getMyData());
		JSONArray cities = reply.getJSONArray("result"), reversed = new JSONArray();
		for (int i = cities.length() - 1; i >= 0; i--) reversed.put(cities.get(i));
		cache.saveMyData(reply.put("result", reversed).toString());
		click(main, R.id.ll_guig);
		MainActivityAll city = next(main, MainActivityAll.class);
		// Tapping 硅谷 picks its entry by city, not by its place in the cached list, so the reversed
		// order still gives id "2".
		assertEquals("2", MainActivityAll.cityId);
		assertEquals("硅谷", MainActivityAll.cityName);
		assertEquals("硅谷", MainActivityAll.opencity.getName());
		assertEquals("硅谷地图", text(city, R.id.tv_text_center_right));

		WebView ad = main.findViewById(R.id.webv);
		assertEquals(getUrl("ad/list/"), shadowOf(ad).getLastLoadedUrl());
		// Jsoup fetches the same ad page to find its links. "abs:href" resolves each link against
		// that page's URL.
		var links = Jsoup.connect(shadowOf(ad).getLastLoadedUrl()).get().select("a[href]");
		follow(ad, links.select("a[href*=classicRoute]").first().attr("abs:href"));
		TourismDays route = next(main, TourismDays.class);
		waitFor("classic route", () -> text(route, R.id.tv_text_center).equals("巴黎经典两日游(2天)"));
		String point = links.select("a[href*=h5/point]").first().attr("abs:href");
		follow(ad, point);
		WebViews page = next(main, WebViews.class);
		assertEquals(point, loaded(page));
		waitFor("point page title", () -> text(page, R.id.tv_text_center).equals("卢浮宫"));
	}

	/** Job 2 rules: a city not open only shows the toast; the shop's link opens WebViews; other links do nothing. */
	@Test
	public void destinationRefusesClosedCitiesAndRoutesOtherLinks() {
		MainActivity main = openCities();
		// A city that is not open only shows a toast and starts nothing.
		click(main, R.id.ll_xiya);
		assertEquals("该城市暂未开放", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
		click(main, R.id.tv_mall);
		// The shop URL comes from the Mall tab's WebView, then is followed from the Destination
		// tab's ad.
		String shop = shadowOf(webOf(shown(main))).getLastLoadedUrl();
		click(main, R.id.tv_destination);
		WebView ad = webOf(shown(main));
		follow(ad, shop);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViews.class.getName(), intent.getComponent().getClassName());
		assertEquals(shop, intent.getStringExtra("url"));
		// A link to an image on the server is neither a point, a route nor the shop, so it starts
		// nothing.
		follow(ad, getUrl("pic/logo/3x/p101.png"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Job 3: the shop page loads; its link opens YzWebViews, which gets a mall id, registers that mall user and loads the page. */
	@Test
	public void mallLinkOpensShopPageAsMallUser() {
		MainActivity main = main();
		click(main, R.id.tv_mall);
		WebView shop = webOf(shown(main));
		assertTrue(shadowOf(shop).getLastLoadedUrl().contains("koudaitong"));
		String goods = getUrl("h5/goods/8001");
		follow(shop, goods);
		YzWebViews page = next(main, YzWebViews.class);
		waitFor("shop page", () -> goods.equals(loaded(page)));
		// Opening the page stores a unionId, and the Youzan user registered is that same id.
		assertFalse(HelpTools.isEmpty(getXml("unionId")));
		assertEquals(getXml("unionId"), YouzanSDK.getCurrentUser().getUserId());
		// the page's links load once, in the view; a phone link goes to the dialer only
		WebView view = page.findViewById(R.id.webv);
		String other = getUrl("h5/goods/8002");
		follow(view, other);
		assertEquals(other, loaded(page));
		// A tel: link starts ACTION_DIAL and leaves the loaded page unchanged.
		follow(view, "tel:000-55501234");
		assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
		assertEquals(other, loaded(page));
	}

	// ---- steps

	private static void setting(String key, String value) {
		// The prefix matches the keys cleared after each test.
		System.setProperty("travel." + key, value);
	}

	private static MainActivity startMain() {
		HelpTools.deletXml("POINT_REQUEST_PATH");
		MainActivity main = main();
		waitFor("init data", () -> getXml("POINT_REQUEST_PATH") != null);
		return main;
	}

	private static MainActivity openCities() {
		MainActivity main = main();
		// Paris's image turning selected shows that the open cities have been applied.
		waitFor("open cities", () -> main.findViewById(R.id.iv_parli).isSelected());
		return main;
	}

	private static Dialog updateDialog() {
		// The update prompt is the shown dialog that contains the download button. null means none
		// is showing.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.load) != null) return d;
		return null;
	}
}
