package com.ixralor.business;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
