/*
 * Checks the start sequence: the first launch goes from the launcher to a three-page guide, which
 * records a flag on leaving, and a second launch in the same test finds that flag and opens the
 * main screen with its three tabs. The order matters, because the second launch depends on the
 * preference the first one wrote.
 */
package com.cyrovel.travel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cyrovel.travel.main_index.GuideActivity;
import com.cyrovel.travel.main_index.MainActivity;
import com.cyrovel.travel.main_index.SplashActivity;
import com.selraro.travel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: the launcher shows the guide once, then goes straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void firstStartShowsGuideThenLaterStartsOpenMainScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The launcher moves on after a delay, so two seconds of looper time are run before
		// looking at what it started.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		GuideActivity guide = TestSupport.next(splash, GuideActivity.class);
		assertTrue(splash.isFinishing());

		ViewPager pager = guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		shadowOf(getMainLooper()).idle();
		// The pager is moved to the last page without animation and idled, and its last child is
		// then tapped to leave the guide.
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		TestSupport.next(guide, MainActivity.class);
		// The guide stores "1" under "success" in the "guideactivity" preferences, and the next
		// launch reads that value.
		assertEquals("1", guide.getSharedPreferences("guideactivity", Context.MODE_PRIVATE).getString("success", null));

		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		MainActivity main = TestSupport.next(again, MainActivity.class);
		assertEquals("目的地", ((TextView) main.findViewById(R.id.tv_destination)).getText().toString());
		assertEquals("商城", ((TextView) main.findViewById(R.id.tv_mall)).getText().toString());
		assertEquals("我的", ((TextView) main.findViewById(R.id.tv_my)).getText().toString());
	}
}
