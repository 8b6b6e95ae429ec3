/*
 * Drives the app's start through Robolectric against the local server that AppTestBase starts. It
 * covers the splash screen, its session request, push registration and the tab screen it opens.
 * Each test builds activities, or the C2DMReceiver service, directly and feeds them intents. It
 * then reads the outcome from shadows, SharedPreferences, the server's recorded registrations and
 * log lines written under library tags. Asynchronous work is awaited through waitFor and
 * nextStartedActivity, which idle the main looper, so assertions read state only after posted
 * results have run.
 */
package com.ixralor.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garberia.activities.BlogPostActivity;
import com.garberia.fragments.FavoritesFragment;
import com.garberia.webservices.WebServices;
import com.ixralor.business.activities.ZeroUnBusinessSlidingTabActivity;
import com.ixralor.business.activities.ZeroUnBusinessSplashScreenActivity;
import com.ixralor.business.fragments.ZeroUnBusinessArticlesListFragment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import fr.obdelor.notifications.C2DMAbstractReceiver;

/** Jobs 1, 2, 3, 11 and 12: start, push, session renewal, analytics and ads. */
public class AppStartTest extends AppTestBase {

	/**
	 * Robolectric's application for the running test; prefs(), the started-service checks and the
	 * notification manager lookups all go through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The tests write the push flags and interstitial_timestamp into this file to set up each case
	 * before an activity is built.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
	}

	@Test
	public void startFetchesTheSessionAsksForTheStartInterstitialAndOpensTheTabScreen() {
		// setup() runs create, start and resume, so the splash has already sent its session
		// request and laid out its progress bar by the next line.
		Activity splash = Robolectric.buildActivity(ZeroUnBusinessSplashScreenActivity.class).setup().get();
		assertTrue(splash.findViewById(R.id.progress) instanceof ProgressBar);
		// Waits, idling the main looper, until the splash starts an activity, so the session and
		// ad checks below run after the hand-over.
		Intent next = nextStartedActivity(splash);

		assertEquals(ZeroUnBusinessSlidingTabActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself once it hands over to the tab screen.
		assertTrue(splash.isFinishing());
		// A non-empty token shows the session answer was parsed into the WebServices singleton.
		assertTrue(WebServices.getInstance(splash).getSessionObject().getToken().length() > 0);
		// The ad library logs its init line under its tag; this exact message is also what the
		// interstitial checks in the analytics test look for.
		assertTrue(logged("SmartAdServerAd", "init 31337/501/12"));
	}

	@Test
	public void aFailedSessionShowsAToastAndOpensTheTabScreenAllTheSame() {
		// A session answered with a status error (401 under an app id the server does not
		// know) is reported once: one toast and one tab screen.
		System.setProperty("business.api.url", server.getBaseUrl() + "/unknown/");
		// The controller is kept so this splash can be taken down before the offline run below.
		ActivityController<ZeroUnBusinessSplashScreenActivity> controller = Robolectric.buildActivity(ZeroUnBusinessSplashScreenActivity.class).setup();
		Activity splash = controller.get();
		Intent next = nextStartedActivity(splash);
		// The tab screen may start before the failed session ends, so the test waits for the
		// session flag to clear and then idles the looper so any posted toast is shown.
		waitFor(() -> !WebServices.getInstance(splash).isGettingSession());
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(ZeroUnBusinessSlidingTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(app.getString(R.string.get_session_failed), ShadowToast.getTextOfLatestToast());
		// Exactly one toast: the failure must not be reported twice.
		assertEquals(1, ShadowToast.shownToastCount());
		// No second tab screen was started after the first.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// With no server at all, the same.
		controller.pause().stop().destroy();
		// With the server stopped, the next request fails at connection level instead of with a
		// status.
		server.stop();
		Activity offline = Robolectric.buildActivity(ZeroUnBusinessSplashScreenActivity.class).setup().get();
		assertEquals(ZeroUnBusinessSlidingTabActivity.class.getName(), nextStartedActivity(offline).getComponent().getClassName());
		// The toast count is cumulative for the test, so 2 means the offline run added exactly
		// one.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void pushRegistrationGoesToGoogleThenToTheNotificationServer() throws Exception {
		// Only setup is needed; the registration request leaves as a started service intent
		// recorded on the application shadow.
		Robolectric.buildActivity(ZeroUnBusinessSplashScreenActivity.class).setup();
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("push.sender@mail.example", request.getStringExtra("sender"));

		// Google's push server answers with the registration id.
		receiver().onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));

		// One REGISTRATION intent sets both flags: the receiver keeps the Google id and then posts
		// it to the notification server.
		assertTrue(C2DMReceiver.isRegisteredWithGoogleServer(app));
		assertTrue(C2DMReceiver.isRegisteredWithObdelorServer(app));
		// The server keeps registrations in a map; after one registration, the first value is the
		// only one.
		JSONObject registration = server.getRegistrations().values().iterator().next();
		assertEquals("reg-1", registration.getString("token"));
		assertEquals("com.ixralor.business", registration.getString("applicationBundleName"));
	}

	@Test
	public void theSplashCompletesOrUndoesAHalfDoneRegistration() throws Exception {
		// Builds a half-done state: a full registration, then the server flag turned off and the
		// server's records emptied, leaving only the Google side.
		receiver().onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-2"));
		prefs().edit().putBoolean("fr.obdelor.notifications.preferences.registered.with.obdelor.server", false).commit();
		server.getRegistrations().clear();

		// Registered with Google only: the splash asks the receiver to register with the server.
		Robolectric.buildActivity(ZeroUnBusinessSplashScreenActivity.class).setup();
		// The splash starts C2DMReceiver with REGISTER_INTENT; Robolectric only records started
		// services, so the test hands the intent to a receiver itself.
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals(C2DMAbstractReceiver.REGISTER_INTENT, register.getAction());
		assertEquals(C2DMReceiver.class.getName(), register.getComponent().getClassName());
		receiver().onHandleIntent(register);
		// Exactly one record shows that the registration reached the server again.
		assertEquals(1, server.getRegistrations().size());
		assertTrue(C2DMReceiver.isRegisteredWithObdelorServer(app));

		// Registered with the server only: the splash asks the receiver to unregister.
		prefs().edit().putBoolean("fr.obdelor.notifications.preferences.registered.with.google.server", false).commit();
		Robolectric.buildActivity(ZeroUnBusinessSplashScreenActivity.class).setup();
		Intent unregister = shadowOf(app).getNextStartedService();
		assertEquals(C2DMAbstractReceiver.UNREGISTER_INTENT, unregister.getAction());
		receiver().onHandleIntent(unregister);
		assertEquals(0, server.getRegistrations().size());
		assertFalse(C2DMReceiver.isRegisteredWithObdelorServer(app));
	}

	@Test
	public void pushedMessagesBecomeNotificationsThatOpenTheSplash() {
		// A Google RECEIVE intent and a DISPLAY_NOTIFICATION intent go through the same receiver;
		// the second carries no title.
		receiver().onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Alerte").putExtra("alert", "Nouvel article"));
		receiver().onHandleIntent(new Intent(C2DMAbstractReceiver.DISPLAY_NOTIFICATION_INTENT).putExtra("alert", "Sans titre").putExtra("collapse_key", "5"));

		List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Both messages are kept as separate notifications.
		assertEquals(2, notifications.size());
		// The manager's order is not relied on; the notification whose text is the first message
		// is picked by its text.
		Notification first = notifications.get(0).extras.getString(Notification.EXTRA_TEXT).equals("Nouvel article") ? notifications.get(0) : notifications.get(1);
		Notification second = first == notifications.get(0) ? notifications.get(1) : notifications.get(0);
		assertEquals("Alerte", first.extras.getString(Notification.EXTRA_TITLE));
		// With no title extra, the notification uses the app's display title.
		assertEquals("01 Business", second.extras.getString(Notification.EXTRA_TITLE));
		// The saved intent behind the content intent shows that a tap opens the splash, not the
		// tab screen.
		Intent opened = shadowOf(first.contentIntent).getSavedIntent();
		assertEquals(ZeroUnBusinessSplashScreenActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void informationAndRegisteredApplicationsAreBroadcast() throws Exception {
		// One receiver instance serves all three intents, so the registration in between is
		// visible to the registered-applications request.
		C2DMReceiver receiver = receiver();
		receiver.onHandleIntent(new Intent(C2DMAbstractReceiver.INFORMATION_INTENT));
		Intent information = lastBroadcast(C2DMAbstractReceiver.INFORMATION_INTENT);
		String mac = information.getStringExtra(C2DMAbstractReceiver.EXTRA_MAC_ADDRESS);
		// Both digests are recomputed here from the broadcast MAC: md5(mac) for one, and md5 of
		// the MAC followed by the package name for the UDID.
		assertEquals(md5(mac), information.getStringExtra(C2DMAbstractReceiver.EXTRA_MD5_MAC_ADDRESS));
		assertEquals(md5(mac + "com.ixralor.business"), information.getStringExtra(C2DMAbstractReceiver.EXTRA_APPLICATION_UDID));

		receiver.onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-3"));
		receiver.onHandleIntent(new Intent(C2DMAbstractReceiver.GET_REGISTERED_APPLICATIONS_INTENT));
		Intent registered = lastBroadcast(C2DMAbstractReceiver.GET_REGISTERED_APPLICATIONS_INTENT);
		assertTrue(registered.getBooleanExtra(C2DMAbstractReceiver.EXTRA_SUCCESS, false));
		// The app's own package heads the registered list after the reg-3 registration.
		assertEquals("com.ixralor.business", registered.getStringArrayExtra(C2DMAbstractReceiver.EXTRA_REGISTERED_APPLICATIONS)[0]);
	}

	@Test
	public void aRejectedTokenRenewsTheSessionAndTheScreenRefreshes() {
		ZeroUnBusinessSlidingTabActivity tabs = launchApp();
		WebServices webServices = WebServices.getInstance(tabs);
		String token = webServices.getSessionObject().getToken();
		// Makes the stored token count as expired, so the next request needs a new session.
		webServices.getSessionObject().simulateTokenExpiration();
		ListView list = (ListView) tabs.findViewById(android.R.id.list);
		// A screen already closing when the renewal starts shows no dialog, and has none to dismiss.
		Activity closing = Robolectric.buildActivity(BlogPostActivity.class).setup().get();
		closing.finish();

		// Tapping the first row starts a request that still carries the expired token.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Waits until both the renewal and the article reload are done and the list again holds
		// its five latest articles.
		waitFor(() -> !webServices.isGettingSession() && !webServices.isGettingLastArticles() && webServices.getLastArticlesObjects().size() == 5);

		assertNotEquals(token, webServices.getSessionObject().getToken());
		assertTrue(webServices.getSessionObject().getToken().length() > 0);
	}

	@Test
	public void pagesAreTaggedForTheThreeAnalyticsAndTheInterstitialComesBackAtMostHourly() {
		ZeroUnBusinessSlidingTabActivity tabs = launchApp();
		// Each analytics library logs under its own tag; the home page is tagged InfoNonStop in
		// each, with the third prefixed by the app title.
		assertTrue(logged("FlurryAgent", "onStartSession FLURRY-KEY"));
		assertTrue(logged("FlurryAgent", "logEvent InfoNonStop"));
		assertTrue(logged("GoogleAnalyticsTracker", "trackPageView InfoNonStop"));
		assertTrue(logged("ATParams", "setPage 01 Business::InfoNonStop"));

		// A category's own ad page id is asked for it alone; the next category asks for the
		// session's articles_list id.
		tabs.setCurrentFavorite(new FavoritesFragment.FavoriteItem("Cloud", null, 21, "621", ZeroUnBusinessArticlesListFragment.class));
		// Waits for the init line carrying 621, the page id passed in this FavoriteItem.
		waitFor(() -> logged("SmartAdServerAd", "init 31337/621/11"));
		// Clears the log so the next check sees only the second category's init lines.
		ShadowLog.clear();
		tabs.setCurrentFavorite(new FavoritesFragment.FavoriteItem("Sécurité", null, 23, ZeroUnBusinessArticlesListFragment.class));
		waitFor(() -> !ShadowLog.getLogsForTag("SmartAdServerAd").isEmpty());
		// get(0) checks the first init logged after clearing, so a repeated 621 here would fail.
		assertEquals("init 31337/503/11", ShadowLog.getLogsForTag("SmartAdServerAd").get(0).msg);
		tabs.finish();

		ShadowLog.clear();
		// A stamp ten minutes old is inside the hour, so a restarted tab screen must not init the
		// start interstitial.
		prefs().edit().putLong("interstitial_timestamp", System.currentTimeMillis() - 10 * 60000).commit();
		// Set up, stopped and restarted, as when the user comes back to the app.
		Robolectric.buildActivity(ZeroUnBusinessSlidingTabActivity.class).setup().stop().restart();
		assertFalse(logged("SmartAdServerAd", "init 31337/501/12"));

		// At 61 minutes the hour has passed, and the same restart brings the interstitial back.
		prefs().edit().putLong("interstitial_timestamp", System.currentTimeMillis() - 61 * 60000).commit();
		Robolectric.buildActivity(ZeroUnBusinessSlidingTabActivity.class).setup().stop().restart();
		assertTrue(logged("SmartAdServerAd", "init 31337/501/12"));
	}

	/**
	 * Each call gives a fresh service instance, created but not started; tests call onHandleIntent
	 * on it directly.
	 */
	private C2DMReceiver receiver() {
		return Robolectric.buildService(C2DMReceiver.class).create().get();
	}

	/**
	 * Walks the broadcasts from newest to oldest, so the latest one with the action is returned;
	 * no match fails the test.
	 */
	private Intent lastBroadcast(String action) {
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		for (int i = broadcasts.size() - 1; i >= 0; i--) {
			if (action.equals(broadcasts.get(i).getAction())) {
				return broadcasts.get(i);
			}
		}
		throw new AssertionError("no broadcast " + action);
	}

	/**
	 * Hex MD5 of the text's bytes in the platform charset, padded to 32 digits because BigInteger
	 * drops leading zeros.
	 */
	private static String md5(String text) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
	}
}
