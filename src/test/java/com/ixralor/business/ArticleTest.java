/*
 * Opens articles in ZeroUnBusinessDetailedArticleActivity against the local server and checks what
 * the layout shows. It also covers the share chooser, the text-size buttons and their stored
 * preferences, and the video and image screens that media rows open. A session is fetched before
 * each test, and open() closes the previous article before building the next, so the sizes stored
 * by one article are read by the next. Helpers walk the view tree: button finds a clickable row by
 * its text, and textSize reads a text view's size back in sp. surface and mediaPlayer drive and
 * inspect the player activity.
 */
package com.ixralor.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.activities.DetailedArticleActivity;
import com.garberia.activities.ImageViewActivity;
import com.garberia.webservices.WebServices;
import com.ixralor.business.activities.ZeroUnBusinessDetailedArticleActivity;
import com.ixralor.business.activities.ZeroUnBusinessMediaPlayerActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 8 to 10: the article, its video and its image, and the text size rules. */
public class ArticleTest extends AppTestBase {

	@Before
	public void session() {
		// Runs before each test, so every article request carries a session token.
		openSession();
	}

	/**
	 * Kept across open calls so the previous article can be taken down first; null before the
	 * first open.
	 */
	private ActivityController<ZeroUnBusinessDetailedArticleActivity> controller;

	/** Opens the article; the one opened before is closed, as Back would. */
	private ZeroUnBusinessDetailedArticleActivity open(int article) {
		// Pausing, stopping and destroying mirror leaving the screen, so anything it saves on the
		// way out is in place for the next one.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		Intent intent = new Intent().putExtra(DetailedArticleActivity.KEY_ARTICLE_IDENTIFIER, article);
		controller = Robolectric.buildActivity(ZeroUnBusinessDetailedArticleActivity.class, intent).setup();
		ZeroUnBusinessDetailedArticleActivity activity = controller.get();
		// Every article opened here must show this video caption, or open times out; it marks the
		// article as laid out.
		waitFor(() -> texts(layout(activity)).contains("Entretien : recruter en 2026"));
		return activity;
	}

	private static LinearLayout layout(Activity activity) {
		return (LinearLayout) activity.findViewById(R.id.layout);
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void theArticleShowsItsContentsInOrderWithMediaAsButtonsAndShares() {
		// The qualifiers give a 480 by 800 dp screen, so laid-out heights are real and can be
		// compared with zero.
		ZeroUnBusinessDetailedArticleActivity activity = open(1001);
		// The banner under the contents leaves them their room.
		assertTrue(((View) layout(activity).getParent()).getHeight() > 0);
		// The date line is formatted here with the pattern the screen shows, in the test's default
		// time zone.
		String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(WebServices.getInstance(activity).getDetailedArticle().getDate());

		// texts() walks visible text views depth first, so this string fixes both which parts show
		// and their order, ending with the share row.
		assertEquals("Emploi\n" + date + "\nLes DSI recrutent à nouveau\nLe marché repart.\nUn plateau de développeurs\nDes profils rares\n"
				+ "Les développeurs et les experts en sécurité sont les plus demandés.\nEntretien : recruter en 2026\nLes salaires suivent.\n"
				+ "Auteur(s) : Marie Durand, Paul Martin\nPartager\n", texts(layout(activity)));

		LinearLayout layout = layout(activity);
		// The share row is the layout's last child.
		layout.getChildAt(layout.getChildCount() - 1).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the title, a comma, a space and the article link.
		assertEquals("Les DSI recrutent à nouveau, http://01b.example/a1001", share.getStringExtra(Intent.EXTRA_TEXT));

		// The library's own screen leads with the article's media in place. Fetched again, after
		// a renewed session, the article leads with its new media alone.
		Intent intent = new Intent().putExtra(DetailedArticleActivity.KEY_ARTICLE_IDENTIFIER, 1001);
		// The library's DetailedArticleActivity is built here, not the app subclass, for the
		// in-place media case.
		DetailedArticleActivity inPlace = Robolectric.buildActivity(DetailedArticleActivity.class, intent).setup().get();
		WebServices webServices = WebServices.getInstance(inPlace);
		waitFor(() -> texts(layout(inPlace)).contains("Les salaires suivent.") && !webServices.isGettingVideo());
		// Counted once the video is fetched; renewing the session refetches the article, and an
		// unchanged count means the new media replaced the old instead of adding to it.
		int shown = layout(inPlace).getChildCount();
		// The reference is compared, not the contents, to detect the refetch.
		Object first = webServices.getDetailedArticle();
		webServices.getSession();
		waitFor(() -> webServices.getDetailedArticle() != first && !webServices.isGettingDetailedArticle() && !webServices.isGettingVideo());
		assertEquals(shown, layout(inPlace).getChildCount());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void textSizesStepBetweenTheirLimitsAndAreKeptForTheNextArticle() {
		ZeroUnBusinessDetailedArticleActivity activity = open(1001);
		Button bigger = (Button) activity.findViewById(R.id.bigger_text_button);
		Button smaller = (Button) activity.findViewById(R.id.smaller_text_button);
		// Sizes are read back in sp, so the xhdpi density does not change the expected numbers.
		assertEquals(22f, textSize(activity, "Les DSI recrutent à nouveau"), 0f);

		// One click raises every text kind by one sp and stores the new sizes.
		bigger.performClick();
		assertEquals(23f, textSize(activity, "Les DSI recrutent à nouveau"), 0f);
		assertEquals(16f, textSize(activity, "Les salaires suivent."), 0f);
		assertEquals(16, activity.getSharedPreferences("01 Business", Context.MODE_PRIVATE).getInt("paragraphe_content_text_size", 0));

		// The date content is now at 13sp: seven steps down reach the 6sp limit, where the button
		// turns off and the other one stays on.
		for (int i = 0; i < 7; i++) {
			// Checked before each click: the button stays on until the last step.
			assertTrue(smaller.isEnabled());
			smaller.performClick();
		}
		assertFalse(smaller.isEnabled());
		assertTrue(bigger.isEnabled());
		assertEquals(6, activity.getSharedPreferences("01 Business", Context.MODE_PRIVATE).getInt("date_content_text_size", 0));
		// 16 minus 7 is 9: paragraph text moved with the date, though it was not at its own limit.
		assertEquals(9f, textSize(activity, "Les salaires suivent."), 0f);

		// Opening 1002 closes this article; its title at 16 sp, which is 22 plus one step up and
		// seven down, shows the sizes were read back from preferences.
		assertEquals(16f, textSize(open(1002), "Le cloud souverain se structure"), 0f);

		// A size stored at the upper limit turns the bigger button off as the article opens.
		activity.getSharedPreferences("01 Business", Context.MODE_PRIVATE).edit().putInt("title_content_text_size", 60).commit();
		// The limit is checked on a fresh open, not after a click.
		assertFalse(((Button) open(1002).findViewById(R.id.bigger_text_button)).isEnabled());
	}

	@Test
	public void theVideoButtonPlaysTheVideoAndAPlayerErrorIsReported() {
		ZeroUnBusinessDetailedArticleActivity activity = open(1001);
		// The video row is found by its caption among clickable descendants.
		View videoButton = button(layout(activity), "Entretien : recruter en 2026");
		videoButton.performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZeroUnBusinessMediaPlayerActivity.class.getName(), play.getComponent().getClassName());
		String url = play.getStringExtra("url");
		// The url is resolved against the server's base URL.
		assertEquals(server.getBaseUrl() + "/media/video.mp4", url);
		assertTrue(play.getBooleanExtra("video", false));
		assertEquals("video", play.getStringExtra("sas_interstitial_ad_key"));
		assertTrue(logged("FlurryAgent", "logEvent Video"));

		// Registers a 95 s media file at that url with no preparation delay, so the shadow player
		// can prepare it at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(95000, 0));
		ZeroUnBusinessMediaPlayerActivity player = Robolectric.buildActivity(ZeroUnBusinessMediaPlayerActivity.class, play).setup().get();
		// No real surface exists, so the holder callbacks are called by hand; the player starts
		// once its surface is there.
		surface(player, true);
		// The progress view goes once playback has started.
		waitFor(() -> player.findViewById(R.id.progress).getVisibility() == View.GONE);
		MediaPlayer first = mediaPlayer(player);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());

		// Left and shown again, the surface goes and comes back: one player plays.
		surface(player, false);
		surface(player, true);
		waitFor(() -> mediaPlayer(player) != null && shadowOf(mediaPlayer(player)).getState() == ShadowMediaPlayer.State.STARTED);
		// The first player is released when its surface goes, so only the new one plays.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

		// The same url now throws this IOException when the player sets its data source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("no decoder"));
		ZeroUnBusinessMediaPlayerActivity failing = Robolectric.buildActivity(ZeroUnBusinessMediaPlayerActivity.class, play).setup().get();
		surface(failing, true);
		// The error is shown as a toast and the player screen finishes.
		assertEquals(failing.getString(R.string.media_player_error), ShadowToast.getTextOfLatestToast());
		assertTrue(failing.isFinishing());
	}

	@Test
	public void theImageButtonOpensTheDownloadedImage() {
		ZeroUnBusinessDetailedArticleActivity activity = open(1001);
		button(layout(activity), "Un plateau de développeurs").performClick();
		Intent show = shadowOf(activity).getNextStartedActivity();
		// The image url is resolved against the server's base URL.
		assertEquals(server.getBaseUrl() + "/media/headline.png", show.getStringExtra(ImageViewActivity.KEY_URL));

		Activity image = Robolectric.buildActivity(ImageViewActivity.class, show).setup().get();
		ImageView view = (ImageView) image.findViewById(R.id.image);
		// The image is downloaded asynchronously; waits until the drawable holds a decoded bitmap.
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null);
		// 320 is the pixel width of the served headline image.
		assertEquals(320, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}

	/**
	 * Calls every registered callback on the fake holder, as the system does when the screen is
	 * shown or left.
	 */
	private static void surface(ZeroUnBusinessMediaPlayerActivity player, boolean created) {
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			if (created) {
				callback.surfaceCreated(surface.getHolder());
			} else {
				callback.surfaceDestroyed(surface.getHolder());
			}
		}
	}

	/**
	 * Reads the private field declared on the library's MediaPlayerActivity, which the app
	 * subclass inherits but does not declare; reflective failures become assertion errors.
	 */
	private static MediaPlayer mediaPlayer(ZeroUnBusinessMediaPlayerActivity player) {
		try {
			java.lang.reflect.Field field = com.garberia.activities.MediaPlayerActivity.class.getDeclaredField("mMediaPlayer");
			field.setAccessible(true);
			return (MediaPlayer) field.get(player);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The clickable row that holds the text. */
	private static View button(ViewGroup group, String text) {
		// Depth first: a clickable child holding the text wins, otherwise the search descends; on
		// a hit inside a group, the recursive search runs twice, once to test and once to return.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.isClickable() && texts(child).contains(text)) {
				return child;
			}
			if (child instanceof ViewGroup && button((ViewGroup) child, text) != null) {
				return button((ViewGroup) child, text);
			}
		}
		return null;
	}

	private static float textSize(Activity activity, String text) {
		LinearLayout layout = layout(activity);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			// Matches the whole text exactly, and only among the layout's direct children.
			if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
				// getTextSize is in pixels; dividing by scaledDensity gives sp, so 44 px at a
				// scaledDensity of 2 is 22 sp.
				return ((TextView) child).getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity;
			}
		}
		// The failure message lists every shown text to make a missing match easy to see.
		throw new AssertionError("no text " + text + " in " + texts(layout));
	}
}
