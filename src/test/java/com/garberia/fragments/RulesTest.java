/*
 * Robolectric tests that check the app's rules end to end. They cover session and article JSON
 * parsing, page tags as seen through logged() entries, banner insertion into an article list,
 * favorite tile paging, and the headline flipper's timing and swipes. Several tests launch the
 * real tab activity with launchApp() from the shared base and poll with waitFor until asynchronous
 * loads land. The helpers articles() and grid() find the fragment and the tile grids that those
 * loads fill.
 */
package com.garberia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.garberia.model.Article;
import com.garberia.model.DetailedArticle;
import com.garberia.model.Headline;
import com.garberia.model.Session;
import com.garberia.webservices.WebServices;
import com.garberia.widgets.HeadlinesFlipperView;
import com.ixralor.business.AppTestBase;
import com.ixralor.business.R;
import com.ixralor.business.activities.ZeroUnBusinessSlidingTabActivity;
import com.ixralor.business.fragments.ZeroUnBusinessArticlesListFragment;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: parsing, page tags, ads in lists, tile pages, the flipper. */
public class RulesTest extends AppTestBase {

	/**
	 * The application context, used by tests that write preferences or build views directly.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theSessionKeepsTheFirstAdSetAndSkipsBadHashtags() throws Exception {
		Session session = new Session();
		// Hashtag entries that are a bare number or lack htag are dropped. Only the first element
		// of the ad array supplies the site id and the ad map.
		session.parse(new JSONObject("{\"token\":\"t\",\"twitter\":{\"event_htags\":[{\"htag\":\"#a\"},3,{\"other\":1},{\"htag\":\"#b\"}]},"
				+ "\"sas\":[{\"appid\":\"9\",\"home\":{\"id\":\"1\"},\"bad\":2},{\"appid\":\"8\",\"later\":{\"id\":\"2\"}}]}"));

		assertEquals("[#a, #b]", session.getTwitterEventHashTags().toString());
		assertEquals("9", session.getSASSiteId());
		assertEquals("1", session.getSASAds().get("home").optString("id"));
		// A non-object value keeps its key but maps to null, whereas a key that appears only in
		// the second set is absent altogether.
		assertTrue(session.getSASAds().containsKey("bad"));
		assertNull(session.getSASAds().get("bad"));
		assertNull(session.getSASAds().get("later"));
		// With no key for it in the JSON, the getter returns null.
		assertNull(session.getFlurryApiKey());
	}

	@Test
	public void anArticlesMediaIsItsFirstVideoElseItsFirstImage() throws Exception {
		DetailedArticle article = new DetailedArticle();
		// Of the six raw contents, the bare string, the unknown type and the image without an
		// element drop out, leaving three media. The first video wins even though an image
		// precedes it.
		article.parse(new JSONObject("{\"title\":\"A &amp; B\",\"author\":\"X\",\"contents\":[{\"type\":\"image\",\"element\":{\"image_url\":\"i1\"}},"
				+ "{\"type\":\"video\",\"element\":\"v1\"},{\"type\":\"video\",\"element\":\"v2\"},\"bad\",{\"type\":\"unknown\"},{\"type\":\"image\"}]}"));

		assertEquals("v1", ((DetailedArticle.VideoContent) article.getMediaContent()).getVideoIdentifier());
		// HTML entities in the title are decoded.
		assertEquals("A & B", article.getTitle());
		// Section, date and title, the three media, then the author line.
		assertEquals(7, article.getContents().size());
		assertTrue(article.getContents().get(6) instanceof DetailedArticle.AuthorContent);

		DetailedArticle images = new DetailedArticle();
		images.parse(new JSONObject("{\"contents\":[{\"type\":\"paragraphe\",\"element\":\"p\"},{\"type\":\"image\",\"element\":{\"image_url\":\"i1\"}},"
				+ "{\"type\":\"image\",\"element\":{\"image_url\":\"i2\"}}]}"));
		// With no video, the media is the first image. Header entries occupy 0 to 2 and the
		// paragraph is at 3, so the first image sits at index 4.
		assertSame(images.getContents().get(4), images.getMediaContent());
	}

	@Test
	public void pageTagsLoseAccentsAndOtherCharacters() {
		// Accents are stripped and accented capitals come out lower case (É gives e, Â gives a),
		// while spaces survive.
		assertEquals("Securite aioueaio", WebServices.removeAccents("Sécurité àîôùÉÂÏÔ"));
		ZeroUnBusinessSlidingTabActivity tabs = launchApp();
		tabs.setCurrentFavorite(new FavoritesFragment.FavoriteItem("Sécurité & Réseaux !", null, 23, ZeroUnBusinessArticlesListFragment.class));
		// In the page tag, the spaces, the ampersand and the exclamation mark are removed too,
		// while the other log entry keeps the raw title.
		waitFor(() -> logged("ATParams", "setPage 01 Business::SecuriteReseaux"));
		assertTrue(logged("FlurryAgent", "logEvent Sécurité & Réseaux !"));
	}

	@Test
	public void bannersGoInAtTheFirstPositionThenEveryModuloOnceTheirImageArrived() {
		ZeroUnBusinessSlidingTabActivity tabs = launchApp();
		tabs.setCurrentFavorite(new FavoritesFragment.FavoriteItem("Cloud", null, 21, ZeroUnBusinessArticlesListFragment.class));
		// Waits for the fragment created by setCurrentFavorite to load its two articles from the
		// test server.
		waitFor(() -> articles(tabs) != null && articles(tabs).mData != null && articles(tabs).mData.size() == 2);
		ArticlesListFragment fragment = articles(tabs);

		// Two articles: the first position is their end, so the banner follows them.
		fragment.onAdImageDownloadComplete(fragment.mAdView, true);
		// Once the ad image has arrived, the banner goes in at index 2, after both articles, and
		// the adapter gives it view type 1.
		assertSame(fragment.mAdView, fragment.mData.get(2));
		ListView list = fragment.mListView;
		assertEquals(1, fragment.mAdapter.getItemViewType(2));

		// Ten articles: banners at 2 and 7, with four articles between them.
		fragment.mData = new ArrayList<Object>();
		for (int i = 0; i < 10; i++) {
			fragment.mData.add(new Article());
		}
		fragment.mUpdatedDataWithAds = false;
		// Resetting mUpdatedDataWithAds lets updateDataWithAds run again on the new list. Ten
		// articles plus two banners make 12 items.
		fragment.updateDataWithAds();
		assertEquals(12, fragment.mData.size());
		assertSame(fragment.mAdView, fragment.mData.get(2));
		assertSame(fragment.mAdView, fragment.mData.get(7));
		// The ListView's count also includes its header views.
		assertEquals(12 + list.getHeaderViewsCount(), list.getCount());
	}

	private static ArticlesListFragment articles(ZeroUnBusinessSlidingTabActivity tabs) {
		return (ArticlesListFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@Test
	public void tilesFillPagesAndTheAddTileTakesTheFirstFreePlace() throws Exception {
		JSONArray favorites = new JSONArray();
		for (int i = 0; i < 8; i++) {
			// Eight favorites are written to the preferences file that the app reads when it
			// launches.
			favorites.put(new FavoritesFragment.FavoriteItem("T" + i, "u" + i, 100 + i, ZeroUnBusinessArticlesListFragment.class).getJSONObject());
		}
		context.getSharedPreferences("01 Business", Context.MODE_PRIVATE).edit().putString("favorites", favorites.toString()).commit();
		ZeroUnBusinessSlidingTabActivity tabs = launchApp();

		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		// Six tiles fit on a page, so eight favorites plus the add tile need two pages, matching
		// the two page indicator children.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((android.view.ViewGroup) tabs.findViewById(R.id.content).findViewById(R.id.pages_controller)).getChildCount());
		assertEquals("T0\nT1\nT2\nT3\nT4\nT5\n", texts(grid(pager, 0)));
		pager.setCurrentItem(1);
		waitFor(() -> grid(pager, 1) != null);
		// The add tile, shown as +, takes the first free place, right after T7 on the second page.
		assertEquals("T6\nT7\n+\n", texts(grid(pager, 1)));

		FavoritesFragment.FavoriteItem item = new FavoritesFragment.FavoriteItem(favorites.getJSONObject(7));
		assertEquals("T7", item.getTitle());
		assertEquals("u7", item.getImageUrl());
		assertEquals(107, item.getCategoryIdentifier());
		assertTrue(item.isDeletable());
		assertSame(ZeroUnBusinessArticlesListFragment.class, item.getFragmentClass());
		// An empty JSON object gives an empty image URL but a null fragment class.
		FavoritesFragment.FavoriteItem empty = new FavoritesFragment.FavoriteItem(new JSONObject());
		assertEquals("", empty.getImageUrl());
		assertNull(empty.getFragmentClass());
	}

	private static GridView grid(ViewPager pager, int page) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) ((android.view.ViewGroup) pager.getChildAt(i)).getChildAt(0);
			// The pager's children are not in page order, so a page is recognised by the title of
			// its first tile.
			if (grid.getAdapter().getCount() > 0 && texts(grid).startsWith(page == 0 ? "T0" : "T6")) {
				return grid;
			}
		}
		return null;
	}

	@Test
	public void headlinesFlipInTurnAndSwipesStopAtTheEnds() throws Exception {
		HeadlinesFlipperView flipper = new HeadlinesFlipperView(context);
		ArrayList<Headline> headlines = new ArrayList<Headline>();
		for (int i = 0; i < 3; i++) {
			Headline headline = new Headline();
			// Each headline image is served by the test server so the flipper can load it.
			headline.parse(new JSONObject().put("title", "H" + i).put("image_url", server.getBaseUrl() + "/media/headline.png"));
			headlines.add(headline);
		}
		int[] selected = { -1 };
		flipper.setOnSelectHeadlineListener(index -> selected[0] = index);
		flipper.setHeadlines(headlines);

		StringBuilder order = new StringBuilder().append(flipper.getCurrentPage());
		for (int i = 0; i < 3; i++) {
			// Each 5 s idle advances one page, and after the last page it wraps to 0, giving 0120.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
			order.append(flipper.getCurrentPage());
		}
		assertEquals("0120", order.toString());

		flipper.stopFlipping();
		// A leftward move of 100 px goes to the next page, and extra swipes at the last page stay
		// there. A rightward move goes back, and a 10 px move counts as a tap that selects the
		// current headline.
		swipe(flipper, 200, 100);
		assertEquals(1, flipper.getCurrentPage());
		swipe(flipper, 200, 100);
		swipe(flipper, 200, 100);
		assertEquals(2, flipper.getCurrentPage());
		swipe(flipper, 100, 200);
		assertEquals(1, flipper.getCurrentPage());
		swipe(flipper, 100, 110);
		assertEquals(1, selected[0]);

		// Once it has left its window, it flips no more.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.setContentView(flipper);
		shadowOf(Looper.getMainLooper()).idle();
		flipper.startFlipping();
		((ViewGroup) flipper.getParent()).removeView(flipper);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(1, flipper.getCurrentPage());
	}

	/**
	 * Sends a down and an up at y=10 straight to the flipper's touch handler, with no move events
	 * in between.
	 */
	private static void swipe(HeadlinesFlipperView flipper, float from, float to) {
		long now = SystemClock.uptimeMillis();
		flipper.onTouch(flipper, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0));
		flipper.onTouch(flipper, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 10, 0));
	}
}
