/*
 * Launches the app as a phone would under Robolectric and prints the screen that results: it runs
 * the launcher activity, follows at most one activity it starts, and then walks that screen's view
 * tree. Nothing is asserted; the output is only a readable listing of visible views.
 */
package com.cyrovel.travel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovel.travel.main_index.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app the way a phone does, with Robolectric as the host: the application is created, the launcher
 * activity started and run, and what the screen then shows is printed. Not a test: surefire leaves it out.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Three seconds of looper time let the launcher's delayed switch to the next screen
		// happen.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity shown = splash.get();
		android.content.Intent next = shadowOf(shown).getNextStartedActivity();
		if (next != null) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			shown = Robolectric.buildActivity(cls, next).setup().get();
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		System.out.println("Screen: " + shown.getClass().getSimpleName());
		print(shown.getWindow().getDecorView(), "  ");
	}

	private static void print(View v, String indent) {
		// An invisible view hides its whole subtree, so none of its children are printed either.
		if (v.getVisibility() != View.VISIBLE) return;
		String id = v.getId() > 0 ? safeName(v) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		// Only views with an id, some text, or an image are printed; their children are still
		// walked, with deeper indentation.
		if (!id.isEmpty() || !text.isEmpty() || v instanceof ImageView) System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}

	private static String safeName(View v) {
		try {
			return " #" + v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}
}
