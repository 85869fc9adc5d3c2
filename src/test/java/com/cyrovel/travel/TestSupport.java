/*
 * Shared helpers for the Robolectric job tests. server() starts the local backend, repoints the
 * app at it and copies standard output into console, which smsCode() later searches. waitFor()
 * pumps the main looper while replies arrive on worker threads, and next() starts whichever
 * activity a screen just launched, so tests can chain screens. The remaining helpers find, click
 * and read views, drive touches and inspect fragments and WebViews.
 */
package com.cyrovel.travel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrovel.travel.common.ContanHelp;
import com.cyrovel.travel.main_index.MainActivity;
import com.cyrovel.travel.util.HelpTools;
import com.selraro.travel.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the job tests: the backend stand-in on loopback, waiting for replies, the SMS console, the screens. */
public final class TestSupport {
	/**
	 * Filled by Tee whenever output is flushed and read by smsCode; StringBuffer's synchronized
	 * methods allow flushes from any thread.
	 */
	private static final StringBuffer console = new StringBuffer();

	private TestSupport() {
	}

	/**
	 * Starts the backend stand-in once on a free loopback port (its console is copied so a test can read an SMS code),
	 * points the app's server setting at it and resets the tab.
	 */
	public static synchronized void server() {
		// The check keeps Tee from wrapping itself on every call, which would copy each line into
		// console more than once.
		if (!(System.out instanceof Tee)) System.setOut(new Tee(System.out));
		// start(0) lets the server pick a free port, and the port it returns becomes the app's
		// server URL.
		HelpTools.insertXml("SERVER_URL", "http://127.0.0.1:" + server.TravelServer.start(0) + "/");
		ContanHelp.mCur = ContanHelp.MAINONE;
	}

	/** Runs the main looper until the condition holds; replies arrive on worker threads. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// 15000 ms deadline; each round idles the main looper, checks the condition, then sleeps
		// 20 ms so worker threads can deliver their replies.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and polling goes on until the condition holds or
				// the deadline passes.
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** The last code the SMS gateway stand-in (the server's console) sent to this phone. */
	public static String smsCode(String phone) {
		// Every match is scanned and the last one kept, so a phone that was sent several codes
		// gets the newest 4-digit code.
		Matcher m = Pattern.compile("SMS " + phone + " (\\d{4})").matcher(console);
		String code = null;
		while (m.find()) code = m.group(1);
		if (code == null) fail("no SMS code for " + phone);
		return code;
	}

	/** Starts the activity the given one last started, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so each started activity can
		// be taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The visible views of the screen that show exactly this text. */
	public static List<TextView> withText(View root, String text) {
		List<TextView> found = new ArrayList<>();
		collect(root, text, found);
		return found;
	}

	private static void collect(View v, String text, List<TextView> found) {
		// Invisible subtrees are skipped entirely, so a matching text inside a hidden panel is not
		// counted.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) found.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, found);
	}

	public static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static void tab(FragmentActivity a, Class<? extends Fragment> type) {
		assertTrue(type.isInstance(shown(a)));
	}

	/** The one visible fragment of the screen. */
	public static Fragment shown(FragmentActivity a) {
		Fragment shown = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f != null && f.isVisible()) {
				// The assertion fails if a second visible fragment is found; null is returned when
				// none is visible.
				assertNull(shown);
				shown = f;
			}
		return shown;
	}

	public static WebView webOf(Fragment f) {
		return f.getView().findViewById(R.id.webv);
	}

	/** The WebView engine's part when a link on the page is tapped. */
	public static void follow(WebView web, String url) {
		// The client must claim the link, because the app handles it itself rather than the
		// WebView loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		shadowOf(getMainLooper()).idle();
	}

	/** The page the screen's WebView last loaded. */
	public static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webv)).getLastLoadedUrl();
	}

	public static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	public static void click(View root, int id) {
		View v = root.findViewById(id);
		// Clicking a disabled view would do nothing silently, so the check makes such a click fail
		// the test.
		assertTrue(v.isEnabled());
		v.performClick();
		shadowOf(getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A finger drawn down the list from its top, far past the refresh header. */
	public static void pull(View refresh) {
		touch(refresh, MotionEvent.ACTION_DOWN, 100, 20);
		// Moves go from y 40 to 600 in steps of 40, which is 15 moves after the down event at y
		// 20.
		for (int y = 40; y <= 600; y += 40) touch(refresh, MotionEvent.ACTION_MOVE, 100, y);
		touch(refresh, MotionEvent.ACTION_UP, 100, 600);
	}

	public static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// Each event is recycled right after dispatch, since the view does not keep it.
		e.recycle();
	}

	private static final class Tee extends PrintStream {
		Tee(PrintStream out) {
			// autoflush true makes println flush, so each printed line moves into console
			// promptly.
			super(new ByteArrayOutputStream() {
				@Override
				public synchronized void flush() {
					String s = toString();
					// The buffer is reset before appending, so each flush passes on only new text
					// and nothing is copied twice.
					reset();
					console.append(s);
					out.print(s);
					out.flush();
				}
			}, true);
		}
	}
}
