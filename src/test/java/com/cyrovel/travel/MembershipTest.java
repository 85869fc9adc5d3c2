/*
 * Runs the city-club membership flow end to end under Robolectric against the local server that
 * TestSupport.server starts. login() stores a WeChat login reply the way the app does, and city()
 * opens the Paris page from the main screen. activate, payScreen and wechatAnswer each take the
 * activity that the previous screen has just started, so they only work when called in that chain.
 * The stored record's "author" field is the state the tests share with the app: "[]" for a
 * non-member and "[1]" after a paid order.
 */
package com.cyrovel.travel;

import static com.cyrovel.travel.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyrovel.travel.allactivity.ActivateActivity;
import com.cyrovel.travel.bean.AllCityBean;
import com.cyrovel.travel.main.MainActivityAll;
import com.cyrovel.travel.main_index.MainActivity;
import com.cyrovel.travel.shareds.MyData;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.MyApp;
import com.selraro.travel.R;
import com.selraro.travel.wxapi.WXPayEntryActivity;
import com.selraro.travel.wxapi.WXResultActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Membership of a city club: by activation code (always refused) or by WeChat Pay (unpaid unless a test says paid). */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
	// Paris: 17 points, 12 of them open to all (status "0"); goods rows hang on 101, 106 (open) and 107 (two)
	private static final int OPEN_ROWS = 12 + 2, ALL_ROWS = 17 + 4;

	/**
	 * Runs before each test, so every test finds the server up and SERVER_URL set before its first
	 * request.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
		// statics of the city page left by earlier tests in this JVM
		MainActivityAll.SourceDateList = new ArrayList<AllCityBean.ListCity>();
		// Cleared as well, so each test's city page starts from Isauthor false rather than from
		// whatever the previous test left.
		MainActivityAll.Isauthor = false;
	}

	@Test
	public void activationCodeIsRefusedWithServerMessage() throws Exception {
		login();
		MainActivityAll city = city(null);
		// 14 rows: the 12 points open to all, plus the goods rows of open points 101 and 106; the
		// two rows on 107 stay hidden from a non-member.
		assertEquals(OPEN_ROWS, rows(city).size());
		ActivateActivity acti = activate(city);
		assertEquals("巴黎城市会员俱乐部", text(acti, R.id.tv_text_center));
		assertEquals("巴黎会员特权", text(acti, R.id.tv_vip));
		EditText code = acti.findViewById(R.id.ed_acti);
		View submit = acti.findViewById(R.id.tv_req);
		// Five characters leave the submit button disabled, and the sixth enables it, so
		// submitting depends on the code reaching that length.
		code.setText("A1B2C");
		assertFalse(submit.isEnabled());
		code.append("3");
		assertTrue(submit.isEnabled());
		submit.performClick();
		// The refusal arrives as a toast after the server replies on a worker thread, so the test
		// polls for it instead of asserting at once.
		TestSupport.waitFor("the server's answer", () -> "激活码无效".equals(TestSupport.toast()));
		assertFalse(acti.isFinishing());
		// A refused code leaves both the screen and the stored author list as they were.
		assertEquals("[]", author());
	}

	@Test
	public void memberSeesEveryPointAndTheCategoryBar() throws Exception {
		login();
		MainActivityAll city = city("[1]"); // the record as ActivateActivity stores it after a pass
		// 21 rows: all 17 points plus the 4 goods rows, of which 2 belong to point 107.
		assertEquals(ALL_ROWS, rows(city).size());
		assertTrue(rows(city).contains("安杰莉娜茶室")); // a members-only point
		assertEquals(View.VISIBLE, city.findViewById(R.id.scro_view).getVisibility());
		// A member gets the category bar and no longer sees the invitation.
		assertEquals(View.GONE, city.findViewById(R.id.tv_acti).getVisibility());
	}

	@Test
	public void unpaidOrderEndsInFailure() throws Exception {
		login();
		// No author is given, so the order is placed by a logged-in non-member.
		WXPayEntryActivity pay = payScreen(activate(city(null)));
		// The order summary is two lines, each a label and a value separated by a tab.
		assertEquals("订单详情\t开通巴黎城市俱乐部会员\n订单金额\t25元", text(pay, R.id.tv_payinfo));
		pay.findViewById(R.id.tv_Pay).performClick();
		// No paid answer was queued, so WeChat's answer is a failure; the answering instance
		// finishes and the original pay screen stays open.
		WXPayEntryActivity answer = wechatAnswer(pay);
		assertTrue(answer.isFinishing());
		assertEquals("交易失败", TestSupport.toast());
		assertFalse(pay.isFinishing());
		assertEquals("[]", author());
	}

	@Test
	public void paidOrderMakesMemberAndRefreshesCityPage() throws Exception {
		login();
		MainActivityAll city = city(null);
		ActivateActivity acti = activate(city);
		WXPayEntryActivity pay = payScreen(acti);
		// This must be set before the click, because it decides the answer to the next pay request
		// only.
		WXAPIFactory.answerNextPay(true);
		pay.findViewById(R.id.tv_Pay).performClick();
		WXPayEntryActivity answer = wechatAnswer(pay);
		// The city page was opened before the payment, so the test waits for that same instance to
		// update itself rather than opening a new one.
		TestSupport.waitFor("the city page to refresh", () -> city.findViewById(R.id.scro_view).getVisibility() == View.VISIBLE);
		assertEquals("[1]", author());
		List<String> rows = rows(city);
		assertEquals(ALL_ROWS, rows.size());
		// A set of the names the same size as the list means the refresh added no point twice.
		assertEquals(rows.size(), new HashSet<String>(rows).size());
		assertEquals(View.GONE, city.findViewById(R.id.tv_acti).getVisibility());
		// The three screens finish asynchronously after the answer, so they are polled for rather
		// than checked right away.
		TestSupport.waitFor("the payment screens to close", () -> answer.isFinishing() && pay.isFinishing() && acti.isFinishing());
	}

	@Test
	public void entryNeedsLoginAndOrderNeedsKnownUser() throws Exception {
		// not logged in: the invite leads to the login chooser
		MainActivityAll city = city(null);
		city.findViewById(R.id.tv_acti).performClick();
		Intent login = shadowOf(city).getNextStartedActivity();
		// The extra "activity" names the calling screen, so the login chooser knows which page
		// asked.
		assertEquals(WXResultActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("MainActivityAll", login.getStringExtra("activity"));
		// a stored user the server does not know gets no order, and WeChat is not asked
		HelpTools.insertXml("userId", "nobody");
		Intent intent = new Intent().putExtra("userId", "nobody").putExtra("cityName", "巴黎").putExtra("cityId", "1");
		// The screen is built directly from extras, so the stored user "nobody" is used without
		// going through the city page.
		ActivateActivity acti = Robolectric.buildActivity(ActivateActivity.class, intent).setup().get();
		WXPayEntryActivity pay = payScreen(acti);
		pay.findViewById(R.id.tv_Pay).performClick();
		TestSupport.waitFor("the refusal", () -> "请先登录".equals(TestSupport.toast()));
		// A null next activity shows the pay screen never handed the order to WeChat.
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	/** Logs in through the server (WeChat sign-in) and stores what the app stores on a login. */
	private static void login() throws Exception {
		String body;
		// Reads the whole reply as UTF-8 before parsing, so the Chinese text in it is kept intact.
		try (InputStream in = new URL(HelpTools.getUrl("access/wxLogin/?wxCode=membership-test")).openStream()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The raw body is saved first, so that record() and author() read exactly what the server
		// sent.
		new MyData(MyApp.getMyApp()).saveMyData(body);
		JSONObject r = new JSONObject(body).getJSONObject("result");
		HelpTools.insertXml("userId", r.getString("userId"));
		// The reply's mallId is stored under the key "unionId".
		HelpTools.insertXml("unionId", r.getString("mallId"));
	}

	/**
	 * Parses the saved login record fresh on every call, so polling in waitFor always sees the
	 * latest write.
	 */
	private static JSONObject record() {
		try {
			return new JSONObject(new MyData(MyApp.getMyApp()).getMyData());
		} catch (JSONException e) {
			// Wrapped in an unchecked exception so that lambdas passed to waitFor can call this
			// without declaring JSONException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads result.author, which is the "[]" or "[1]" string the tests compare against.
	 */
	private static String author() throws JSONException {
		return record().getJSONObject("result").getString("author");
	}

	/**
	 * The city page of Paris, opened from the Destination tab, once its points are listed. The main screen first
	 * refreshes a stored login from the server (getAccess); a member's author list is stored after that, if given.
	 */
	private static MainActivityAll city(String author) throws JSONException {
		MainActivity main = TestSupport.main();
		TestSupport.waitFor("the open cities", () -> main.findViewById(R.id.iv_parli).isSelected());
		// With a stored userId, the main screen refreshes the login; code 200 in the saved record
		// marks that refresh as done, and the author is written only after it.
		if (HelpTools.getXml("userId") != null)
			TestSupport.waitFor("the login refresh", () -> record().optInt("code") == 200);
		if (author != null) {
			JSONObject o = record();
			o.getJSONObject("result").put("author", author);
			new MyData(MyApp.getMyApp()).saveMyData(o.toString());
		}
		main.findViewById(R.id.ll_parli).performClick();
		MainActivityAll city = TestSupport.next(main, MainActivityAll.class);
		// rows() is empty until the list has an adapter with items, so this waits for the points
		// to load.
		TestSupport.waitFor("the points", () -> !rows(city).isEmpty());
		return city;
	}

	private static List<String> rows(Activity city) {
		List<String> names = new ArrayList<String>();
		ListView list = city.findViewById(R.id.listview);
		ListAdapter a = list == null ? null : list.getAdapter();
		// A missing list or adapter yields an empty list rather than a NullPointerException, so
		// waitFor can poll before the page is built.
		for (int i = 0; a != null && i < a.getCount(); i++) names.add(((AllCityBean.ListCity) a.getItem(i)).getCname());
		return names;
	}

	private static ActivateActivity activate(MainActivityAll city) {
		city.findViewById(R.id.tv_acti).performClick();
		return TestSupport.next(city, ActivateActivity.class);
	}

	private static WXPayEntryActivity payScreen(ActivateActivity acti) {
		acti.findViewById(R.id.tv_goPay).performClick();
		return TestSupport.next(acti, WXPayEntryActivity.class);
	}

	/** WeChat answers by starting the pay screen again with its answer; starting it is the host's part. */
	private static WXPayEntryActivity wechatAnswer(WXPayEntryActivity pay) {
		// peek leaves the intent in place, so next() can still take it and check its class.
		TestSupport.waitFor("WeChat's answer", () -> shadowOf(pay).peekNextStartedActivity() != null);
		return TestSupport.next(pay, WXPayEntryActivity.class);
	}
}
