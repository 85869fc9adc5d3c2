/*
 * Drives account flows through Robolectric activities: WeChat sign-in, phone login with an SMS
 * code, and the Mine tab with its profile, bindings and logout. Each test builds activities,
 * clicks views by id, takes the screen each click opens with next, and waits for asynchronous
 * requests with waitFor. It then checks the login record stored through MyData and the separate
 * keys read with getXml. The private steps at the end wrap repeated sequences: requesting a code,
 * logging in by phone, answering a WeChat sign-in and bringing a screen back to the front.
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
import static com.cyrovel.travel.TestSupport.waitFor;
import static com.cyrovel.travel.TestSupport.webOf;
import static com.cyrovel.travel.util.HelpTools.getUrl;
import static com.cyrovel.travel.util.HelpTools.getXml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyrovel.travel.Login.LoginPhone;
import com.cyrovel.travel.allactivity.WebViews;
import com.cyrovel.travel.allactivity.YzWebViews;
import com.cyrovel.travel.bean.LoginResultBean;
import com.cyrovel.travel.common.ContanHelp;
import com.cyrovel.travel.main_index.Destination;
import com.cyrovel.travel.main_index.MainActivity;
import com.cyrovel.travel.main_index.Mine;
import com.cyrovel.travel.shareds.MyData;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.MyApp;
import com.cyrovel.travel.util.MyTimer;
import com.cyrovel.travel.util.ParmsJson;
import com.selraro.travel.R;
import com.selraro.travel.wxapi.WXEntryActivity;
import com.selraro.travel.wxapi.WXResultActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.youzan.sdk.YouzanSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/** Account jobs: the login screen (WeChat), phone login, and Mine (profile, binding, logout). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Random phone numbers and WeChat codes mean tests rarely reuse each other's users.
	 */
	private static final Random RND = new Random();

	@Before
	public void setUp() {
		TestSupport.server();
		// Static state is reset before every test so a value left by an earlier test does not
		// carry over.
		MyTimer.isRuning = false;
	}

	@After
	public void clearServerSettings() {
		// mineShowsProfileBindsWeChatAndLogsOut sets this property, so it is cleared after every
		// test.
		System.clearProperty("travel.runningEnv");
	}

	/** Job 4: the privacy page and phone login open; WeChat's code goes on to access/wxLogin and the record is saved. */
	@Test
	public void loginScreenLogsInWithWeChat() {
		MainActivity main = main();
		click(main, R.id.tv_my);
		WXResultActivity login = next(main, WXResultActivity.class);
		click(login, R.id.tv_policy);
		WebViews policy = next(login, WebViews.class);
		assertEquals("用户隐私条款", text(policy, R.id.tv_text_center));
		assertEquals(getUrl("init/state/"), loaded(policy));
		click(login, R.id.ohong_login);
		assertEquals("登录", text(next(login, LoginPhone.class), R.id.tv_text_center));

		// The same login screen then signs in through WeChat, and stored() reads the record saved
		// afterwards.
		weChat(login);
		LoginResultBean.LoginResult r = stored();
		assertTrue(r.getUnionId().startsWith("o"));
		assertEquals(r.getUserId(), getXml("userId"));
		// The unionId key is compared with the record's mall id, not with its union id.
		assertEquals(r.getMallId(), getXml("unionId"));
		// A successful sign-in leaves ContanHelp.mCur at MAINTHREE.
		assertEquals(ContanHelp.MAINTHREE, ContanHelp.mCur);
	}

	/** Job 4 rules: a cancelled WeChat sign-in saves nothing and frees the button; close or back leaves every login screen. */
	@Test
	public void loginScreenCancelledSignInAndClose() {
		// Two login screens are built so the close check can show that the earlier one finishes
		// too.
		WXResultActivity earlier = Robolectric.buildActivity(WXResultActivity.class).setup().get();
		WXResultActivity login = Robolectric.buildActivity(WXResultActivity.class).setup().get();
		// Unlike weChat(), no answer is queued before the click, and the test expects a cancelled
		// sign-in.
		click(login, R.id.wei_login);
		next(login, WXEntryActivity.class);
		// Idling the main looper delivers the result before the button state is checked.
		shadowOf(getMainLooper()).idle();
		assertTrue(login.findViewById(R.id.wei_login).isEnabled());
		// An empty string from getMyData means no login record is stored.
		assertEquals("", new MyData(login).getMyData());
		assertFalse(login.isFinishing());
		// The right title-bar text works as the close button.
		click(login, R.id.tv_text_right_text);
		assertTrue(login.isFinishing() && earlier.isFinishing());

		earlier = Robolectric.buildActivity(WXResultActivity.class).setup().get();
		login = Robolectric.buildActivity(WXResultActivity.class).setup().get();
		login.onBackPressed();
		assertTrue(login.isFinishing() && earlier.isFinishing());
	}

	/** Job 5: get code starts the countdown; the code from the SMS console logs in, saves the record and opens Mine. */
	@Test
	public void phoneLoginWithSmsCodeOpensMine() {
		// The controller is kept so that backTo can bring MainActivity forward after the login
		// screens close.
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		click(ctl.get(), R.id.tv_my);
		WXResultActivity login = next(ctl.get(), WXResultActivity.class);
		click(login, R.id.ohong_login);
		LoginPhone lp = next(login, LoginPhone.class);
		String phone = phone();
		requestCode(lp, phone);
		// While the countdown runs, the get-code button is disabled and the hint starts with 请在.
		assertFalse(lp.findViewById(R.id.tv_yanzheng).isEnabled());
		assertTrue(text(lp, R.id.tv_daojishi).startsWith("请在"));
		// smsCode(phone) supplies the code issued for this number.
		type(lp, R.id.ed_yan, TestSupport.smsCode(phone));
		click(lp, R.id.tv_req);
		// The login request is asynchronous, so the test waits until the phone screen has
		// finished.
		waitFor("phone login", lp::isFinishing);
		// Finishing the phone login also closes the WeChat login screen that opened it.
		assertTrue(login.isFinishing());
		LoginResultBean.LoginResult r = stored();
		assertEquals(phone, r.getPhoneNum());
		assertEquals(r.getUserId(), getXml("userId"));
		assertEquals(r.getMallId(), getXml("unionId"));
		backTo(ctl);
		tab(ctl.get(), Mine.class);
		// Mine shows the user id behind the prefix ID:id_.
		assertEquals("ID:id_" + r.getUserId(), text(ctl.get(), R.id.tv_id));
	}

	/** Job 5 rules: a number that is no mobile shows its error; close leaves both login screens; a wrong code shows the
	 * mismatch; a known user's login also opens Mine. */
	@Test
	public void phoneLoginRules() {
		WXResultActivity login = Robolectric.buildActivity(WXResultActivity.class).setup().get();
		click(login, R.id.ohong_login);
		LoginPhone closed = next(login, LoginPhone.class);
		// Eleven digits but starting with 12, which the screen must reject before requesting a
		// code.
		type(closed, R.id.ed_phone, "12345678901");
		click(closed, R.id.tv_yanzheng);
		assertEquals(View.VISIBLE, closed.findViewById(R.id.tv_pheon_error).getVisibility());
		click(closed, R.id.tv_text_right_text);
		assertTrue(closed.isFinishing() && login.isFinishing());

		// Built directly, with no login screen behind it.
		LoginPhone lp = Robolectric.buildActivity(LoginPhone.class).setup().get();
		String phone = phone();
		requestCode(lp, phone);
		String code = TestSupport.smsCode(phone);
		// Picks a wrong code that always differs from the real one: 1111 when the real code is
		// 0000, otherwise 0000.
		type(lp, R.id.ed_yan, code.equals("0000") ? "1111" : "0000");
		click(lp, R.id.tv_req);
		// The mismatch message replaces the countdown hint in tv_daojishi, and no record is saved.
		waitFor("mismatch", () -> text(lp, R.id.tv_daojishi).equals("验证码与手机号不匹配，请查证后重新输入"));
		assertEquals("", new MyData(lp).getMyData());
		type(lp, R.id.ed_yan, code);
		click(lp, R.id.tv_req);
		waitFor("first login", lp::isFinishing);

		// mCur is moved away from MAINTHREE so the final assertion shows that this login sets it
		// again.
		ContanHelp.mCur = ContanHelp.MAINONE;
		WXResultActivity earlier = Robolectric.buildActivity(WXResultActivity.class).setup().get();
		login = Robolectric.buildActivity(WXResultActivity.class).setup().get();
		click(login, R.id.ohong_login);
		LoginPhone again = next(login, LoginPhone.class);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61)); // the countdown of the first request runs out
		// The same phone again, so this login is for a user the first login already created.
		requestCode(again, phone);
		type(again, R.id.ed_yan, TestSupport.smsCode(phone));
		click(again, R.id.tv_req);
		waitFor("second login", again::isFinishing);
		assertTrue(login.isFinishing() && earlier.isFinishing());
		assertEquals(ContanHelp.MAINTHREE, ContanHelp.mCur);
	}

	/** Job 6 and job 1's refresh: Mine shows the refreshed record; WeChat gets bound; logout clears the login and the mall user. */
	@Test
	public void mineShowsProfileBindsWeChatAndLogsOut() {
		// External storage is mounted and a running environment is named before the app reads
		// them; Mine later shows that name.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.setProperty("travel.runningEnv", "测试环境");
		String phone = phone();
		loginByPhone(Robolectric.buildActivity(LoginPhone.class).setup().get(), phone);
		// Renaming 旅行者 to 旧名 in the stored record shows whether a later refresh rewrote it.
		new MyData(MyApp.getMyApp()).saveMyData(new MyData(MyApp.getMyApp()).getMyData().replace("旅行者", "旧名"));
		// with the server out of reach the stored record stays as it is
		String server = getXml("SERVER_URL");
		// An unreachable server URL is stored so that the refresh started by this MainActivity
		// fails.
		HelpTools.insertXml("SERVER_URL", "http://127.0.0.1:1/");
		Robolectric.buildActivity(MainActivity.class).setup();
		AtomicBoolean settled = new AtomicBoolean();
		// SERIAL_EXECUTOR runs one task at a time in submission order, so once this marker has run
		// the earlier refresh task has ended.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> settled.set(true)); // after the refresh the start sent
		waitFor("refresh failed", settled::get);
		// The real URL is restored before the check that the failed refresh kept the 旧名 record.
		HelpTools.insertXml("SERVER_URL", server);
		assertTrue(stored().getUserName().startsWith("旧名"));
		ContanHelp.mCur = ContanHelp.MAINONE;
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ctl.get();
		// With the server reachable, starting MainActivity rewrites the stored name back to the
		// server's value.
		waitFor("login record refreshed", () -> stored().getUserName().startsWith("旅行者"));
		waitFor("init data", () -> getXml("POINT_REQUEST_PATH") != null);
		click(main, R.id.tv_my);
		tab(main, Mine.class);
		LoginResultBean.LoginResult r = stored();
		// The name is 旅行者 plus the last four digits of the phone; 13912345678 gives 旅行者5678.
		assertEquals("旅行者" + phone.substring(7), text(main, R.id.tv_name));
		assertEquals("ID:id_" + r.getUserId(), text(main, R.id.tv_id));
		assertEquals(masked(phone), text(main, R.id.tv_phone));
		// A bound phone is shown masked and is disabled; WeChat is still unbound, so its entry
		// stays enabled.
		assertFalse(main.findViewById(R.id.tv_phone).isEnabled());
		assertTrue(main.findViewById(R.id.tv_weix).isEnabled());
		assertEquals("运行环境：测试环境", text(main, R.id.tv_hold));
		// The head photo loads asynchronously, so the test waits for a bitmap 64 pixels wide.
		waitFor("head photo", () -> ((BitmapDrawable) ((ImageView) main.findViewById(R.id.im_img)).getDrawable()).getBitmap().getWidth() == 64);

		click(main, R.id.tv_weix);
		WXResultActivity bind = next(main, WXResultActivity.class);
		// Opened from Mine, the WeChat screen is in bind mode and its button reads 微信绑定.
		assertEquals("微信绑定", text(bind, R.id.wei_login));
		weChat(bind);
		backTo(ctl);
		// Once bound, the WeChat entry reads 已绑定 and is disabled.
		assertEquals("已绑定", text(main, R.id.tv_weix));
		assertFalse(main.findViewById(R.id.tv_weix).isEnabled());

		// a record without its mall id, not yet cached: the mall id is looked up by this user's id
		HelpTools.deletXml("unionId");
		// Blanks only the mallId field in the stored JSON by string replacement and leaves the
		// other fields as saved.
		new MyData(main).saveMyData(new MyData(main).getMyData().replace("\"mallId\":\"" + r.getMallId() + "\"", "\"mallId\":\"\""));
		click(main, R.id.tv_mall);
		// Following the goods link in the page the mall tap showed starts YzWebViews.
		follow(webOf(shown(main)), getUrl("h5/goods/8002"));
		next(main, YzWebViews.class);
		// Passing means the blank mall id was looked up again and the mall user is logged in with
		// it.
		waitFor("mall user", () -> YouzanSDK.getCurrentUser() != null && r.getMallId().equals(YouzanSDK.getCurrentUser().getUserId()));
		click(main, R.id.tv_my);
		click(main, R.id.re_login);
		// Logout asks for confirmation in a popup, and tv_req inside it confirms.
		PopupWindow pop = shadowOf(MyApp.getMyApp()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		click(pop.getContentView(), R.id.tv_req);
		waitFor("logout", () -> new MyData(main).getMyData().isEmpty());
		assertNull(YouzanSDK.getCurrentUser());
		assertEquals("", getXml("userId"));
		// The unionId key is not left empty but refilled with a value that differs from the user's
		// mall id.
		assertFalse(HelpTools.isEmpty(getXml("unionId")) || r.getMallId().equals(getXml("unionId")));
		// After logout MainActivity is started again, and its Destination tab can be opened.
		tab(next(main, MainActivity.class), Destination.class);
	}

	/** Job 6: a WeChat user binds a phone from Mine with an SMS code (access/phoneBind, 212); Mine then shows it masked. */
	@Test
	public void mineBindsPhoneOfWeChatUser() {
		WXResultActivity login = Robolectric.buildActivity(WXResultActivity.class).setup().get();
		// Signing in through WeChat first gives a user without a phone.
		weChat(login);
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ctl.get();
		tab(main, Mine.class);
		assertTrue(text(main, R.id.tv_name).startsWith("微信用户"));
		assertEquals("已绑定", text(main, R.id.tv_weix));
		// Without a phone, the phone entry reads 去绑定.
		assertEquals("去绑定", text(main, R.id.tv_phone));

		click(main, R.id.tv_phone);
		LoginPhone bind = next(main, LoginPhone.class);
		// Opened from Mine, the phone screen is in bind mode, and the same code flow then binds
		// the number to the current user.
		assertEquals("手机绑定", text(bind, R.id.tv_text_center));
		String phone = phone();
		loginByPhone(bind, phone);
		assertEquals(phone, stored().getPhoneNum());
		backTo(ctl);
		assertEquals(masked(phone), text(main, R.id.tv_phone));
		assertFalse(main.findViewById(R.id.tv_phone).isEnabled());
	}

	// ---- steps

	/** The screen comes back on top once those started from it have closed. */
	private static void backTo(ActivityController<? extends Activity> ctl) {
		// Runs the lifecycle from pause to resume as if the screen had come back to the front,
		// then idles the main looper so work posted by those callbacks runs.
		ctl.pause().stop().restart().start().resume();
		shadowOf(getMainLooper()).idle();
	}

	private static void requestCode(LoginPhone lp, String phone) {
		type(lp, R.id.ed_phone, phone);
		click(lp, R.id.tv_yanzheng);
		// 60秒 on the button means the request succeeded and the countdown started.
		waitFor("SMS code", () -> text(lp, R.id.tv_yanzheng).equals("60秒"));
	}

	private static void loginByPhone(LoginPhone lp, String phone) {
		requestCode(lp, phone);
		type(lp, R.id.ed_yan, TestSupport.smsCode(phone));
		click(lp, R.id.tv_req);
		waitFor("phone login", lp::isFinishing);
	}

	/** The user confirms the sign-in in WeChat, whose answer comes back to the login screen. */
	private static void weChat(WXResultActivity login) {
		// Queues on WXAPIFactory the code returned for the next sign-in, a random value with the
		// prefix wx.
		WXAPIFactory.answerNextSignIn("wx" + RND.nextLong());
		click(login, R.id.wei_login);
		next(login, WXEntryActivity.class);
		// The sign-in has ended once the login screen finishes.
		waitFor("WeChat sign-in", login::isFinishing);
	}

	/**
	 * Keeps the first three and last four digits, so 13912345678 becomes 139****5678.
	 */
	private static String masked(String phone) {
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	private static String phone() {
		// 139 plus eight zero-padded random digits, always 11 digits in total; 42 gives
		// 13900000042.
		return "139" + String.format("%08d", RND.nextInt(100_000_000));
	}

	private static LoginResultBean.LoginResult stored() {
		// Parses the stored login JSON into a LoginResultBean and returns its result part.
		return ParmsJson.<LoginResultBean>stringToGson(new MyData(MyApp.getMyApp()).getMyData(), LoginResultBean.class).getResult();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
