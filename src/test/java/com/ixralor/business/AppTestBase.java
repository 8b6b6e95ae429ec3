package com.ixralor.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralor.business.activities.ZeroUnBusinessSlidingTabActivity;
import com.ixralor.business.activities.ZeroUnBusinessSplashScreenActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * Starts the stand-in server on a free loopback port, points the app's URL properties at it and
 * gives each test fresh singletons, since they outlive a test's application.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

	protected StandInServer server;

	/** The tab screen's controller, once launchApp has started it. */
	protected ActivityController<ZeroUnBusinessSlidingTabActivity> tabsController;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(0);
		System.setProperty("business.api.url", server.getBaseUrl() + "/");
		System.setProperty("business.demo.api.url", server.getBaseUrl() + "/demo/");
		System.setProperty("business.push.url", server.getBaseUrl());
		System.setProperty("business.twitter.url", server.getBaseUrl() + "/search.json");
		for (String singleton : new String[] { "com.garberia.webservices.WebServices", "fr.obdelor.webservices.Reachability",
				"com.garberia.trackers.Tracker", "fr.obdelor.images.SoftImagesManager", "fr.obdelor.images.HardImagesManager" }) {
			Field instance = Class.forName(singleton).getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Fetches a session the way the splash does, for screens opened without it. */
	protected static void openSession() {
		com.garberia.webservices.WebServices webServices = com.garberia.webservices.WebServices.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		webServices.setProduction(true);
		webServices.setAppId("YOUR_APP_ID");
		webServices.getSession();
		waitFor(() -> webServices.getSessionObject() != null);
	}

	/** The app's start: the splash, then the tab screen it opens, once the home list is filled. */
	protected ZeroUnBusinessSlidingTabActivity launchApp() {
		Activity splash = Robolectric.buildActivity(ZeroUnBusinessSplashScreenActivity.class).setup().get();
		Intent next = nextStartedActivity(splash);
		tabsController = Robolectric.buildActivity(ZeroUnBusinessSlidingTabActivity.class, next).setup();
		ZeroUnBusinessSlidingTabActivity tabs = tabsController.get();
		waitFor(() -> {
			ListView list = (ListView) tabs.findViewById(android.R.id.list);
			return list != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
		});
		return tabs;
	}

	public static Intent nextStartedActivity(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The texts of the visible text views under root, one a line, in layout order. */
	public static String texts(View root) {
		StringBuilder shown = new StringBuilder();
		texts(root, shown);
		return shown.toString();
	}

	private static void texts(View view, StringBuilder shown) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}

	/** Whether a stand-in logged this message under its tag. */
	public static boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
	}

	/** Runs the main looper, where the parsers post their results, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
