/*
 * Tests that drive library fragments and activities the app never opens itself. Most tests place a
 * fragment in the app's tab activity with show, wait with waitForList until the expected list text
 * appears, and then click list rows. The rest build BlogPostActivity, TweetActivity or bare
 * FragmentActivity hosts with Robolectric. The inner subclasses fill the abstract hooks of the
 * library fragments with fixed groups and with the app's own fragment classes.
 */
package com.ixralor.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.activities.BlogPostActivity;
import com.garberia.activities.TweetActivity;
import com.garberia.fragments.ArticlesListFragment;
import com.garberia.fragments.FavoritesCategoriesListFragment;
import com.garberia.fragments.FavoritesFragment;
import com.garberia.fragments.FavoritesGroupsListFragment;
import com.garberia.fragments.HomeFragment;
import com.garberia.fragments.PollAnswersListFragment;
import com.garberia.fragments.PollCategoriesListFragment;
import com.garberia.fragments.PollsListFragment;
import com.garberia.fragments.TweetsListFragment;
import com.garberia.model.Poll;
import com.garberia.webservices.WebServices;
import com.ixralor.business.activities.ZeroUnBusinessSlidingTabActivity;
import com.ixralor.business.fragments.ZeroUnBusinessArticlesListFragment;
import com.ixralor.business.fragments.ZeroUnBusinessHomeFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 13 to 15 and 17: the library screens no app screen opens. */
public class LibraryScreensTest extends AppTestBase {

	/**
	 * The fragment replaces whatever fills R.id.realtabcontent. commit() only schedules the
	 * transaction, so callers must wait before they read the new fragment's views.
	 */
	private static void show(ZeroUnBusinessSlidingTabActivity tabs, Fragment fragment) {
		tabs.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment).commit();
	}

	/**
	 * The list is looked up again on each call because every show or click that opens a screen
	 * swaps the fragment, and with it the ListView.
	 */
	private static ListView list(ZeroUnBusinessSlidingTabActivity tabs) {
		return (ListView) HomeAndFavoritesTest.tabContent(tabs).getView().findViewById(android.R.id.list);
	}

	/**
	 * Matching the fragment type as well as the text means a previous screen that still shows the
	 * same text cannot end the wait too early.
	 */
	private static void waitForList(ZeroUnBusinessSlidingTabActivity tabs, Class<?> type, String text) {
		waitFor(() -> type.isInstance(HomeAndFavoritesTest.tabContent(tabs)) && texts(list(tabs)).contains(text));
	}

	@Test
	public void aPollIsAnsweredOnceWithOneCheckedAnswerAndItsResultsShown() {
		ZeroUnBusinessSlidingTabActivity tabs = launchApp();
		WebServices webServices = WebServices.getInstance(tabs);
		show(tabs, new PollCategoriesListFragment());
		waitForList(tabs, PollCategoriesListFragment.class, "Sondages de la semaine");
		// The click passes a null view, so the fragment can act only on the position and the id.
		list(tabs).performItemClick(null, 1, 1);
		waitForList(tabs, PollsListFragment.class, "Votre cloud est-il européen ?");
		list(tabs).performItemClick(null, 1, 1);
		waitFor(() -> texts(list(tabs)).startsWith("Télétravaillez-vous ?\nOui\nNon\n"));
		ListView answers = list(tabs);
		// The validate control is taken to be the last child of the answers list. This only works
		// while every row fits on screen, because getChildAt sees only rows that have been laid
		// out.
		View validate = answers.getChildAt(answers.getChildCount() - 1);

		// Nothing checked: nothing is sent.
		validate.performClick();
		assertFalse(webServices.isAnsweringPoll());
		assertTrue(validate.isEnabled());

		// In the answers list the question sits at position 0, so position 1 is answer 0 and
		// position 2 is answer 1. After both clicks only answer 1 is checked, which shows that a
		// new choice clears the earlier one.
		answers.performItemClick(answers.getChildAt(1), 1, 1);
		answers.performItemClick(answers.getChildAt(2), 2, 2);
		Poll poll = webServices.getPollsObjects().get(0);
		assertFalse(poll.getAnswers().get(0).isChecked());
		assertTrue(poll.getAnswers().get(1).isChecked());

		validate.performClick();
		// Once the answer is sent, the list shows a share under each answer. Only "Non" was
		// chosen, so "Oui" shows 0% and "Non" shows 100%.
		waitFor(() -> texts(list(tabs)).equals("Télétravaillez-vous ?\nOui\n0%\nNon\n100%\n"));
		assertTrue(webServices.hasAnsweredPoll(poll, 1));
		// The answer is recorded only for the poll that was answered, not for the next loaded
		// poll.
		assertFalse(webServices.hasAnsweredPoll(webServices.getPollsObjects().get(1), 1));

		// A position past the loaded polls has no answers: validate sends nothing.
		Bundle past = new Bundle();
		// Position 5 lies past the loaded polls.
		past.putInt(PollAnswersListFragment.KEY_POLL_POSITION, 5);
		// Fragment.instantiate hands the bundle to the fragment as its arguments.
		show(tabs, Fragment.instantiate(tabs, PollAnswersListFragment.class.getName(), past));
		waitFor(() -> HomeAndFavoritesTest.tabContent(tabs) instanceof PollAnswersListFragment);
		ListView none = list(tabs);
		none.getChildAt(none.getChildCount() - 1).performClick();
		assertFalse(webServices.isAnsweringPoll());
	}

	@Test
	public void tweetsOfTheEventHashtagsAreListedAndOpenTheirPage() {
		ZeroUnBusinessSlidingTabActivity tabs = launchApp();
		show(tabs, new TweetsListFragment());
		waitForList(tabs, TweetsListFragment.class, "dsi_news");
		String shown = texts(list(tabs));
		assertTrue(shown, shown.contains("@dsi_news\nLe #cloud souverain avance\n@rh_tech\nForum #emploi ce jeudi\n"));
		assertFalse(shown.contains("autre"));

		// TweetActivity is only recorded as started here, not run. The test takes its intent and
		// builds the activity from it to check what the WebView loads.
		list(tabs).performItemClick(null, 2, 2);
		Intent open = shadowOf(tabs).getNextStartedActivity();
		assertEquals(TweetActivity.class.getName(), open.getComponent().getClassName());
		Activity tweet = Robolectric.buildActivity(TweetActivity.class, open).setup().get();
		// The page address is built from the tweet's user name and its status id.
		assertEquals("https://twitter.com/#!/dsi_news/status/9001", shadowOf((WebView) tweet.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void theBlogPostScreenShowsItsTextView() {
		// The activity is built with no intent extras, so this checks only the layout it inflates.
		Activity blogPost = Robolectric.buildActivity(BlogPostActivity.class).setup().get();
		LinearLayout layout = (LinearLayout) blogPost.findViewById(R.id.layout);
		assertEquals(1, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof TextView);
	}

	@Test
	public void groupsLeadToTheirCategoriesAndWebServiceTilesListEveryCategory() {
		openSession();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The layout provides the R.id.content container. The ListView found later under
		// android.R.id.list comes from the fragment placed in it.
		host.setContentView(R.layout.favorites_categories);
		host.getSupportFragmentManager().beginTransaction().add(R.id.content, new Groups()).commit();
		// Group names are shown upper-cased, so the group "Tech" appears as "TECH".
		waitFor(() -> texts(host.findViewById(R.id.content)).contains("TECH"));

		ListView groups = (ListView) host.findViewById(android.R.id.list);
		groups.performItemClick(null, 1, 1);
		// The click replaces Groups with the class named by
		// getFavoritesCategoriesListFragmentClass. Its list then holds MOBILITÉ but not CLOUD, so
		// only the chosen group's categories are listed.
		waitFor(() -> host.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Categories
				&& texts(host.findViewById(R.id.content)).contains("MOBILITÉ"));
		assertFalse(texts(host.findViewById(R.id.content)).contains("CLOUD"));

		FragmentActivity tilesHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		WebTiles tiles = new WebTiles();
		// The fragment is added by tag with no container, so its view is not attached anywhere.
		// Idling the main looper runs the commit, which creates that view, and the test then adds
		// the view to the content by hand.
		tilesHost.getSupportFragmentManager().beginTransaction().add(tiles, "tiles").commit();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((ViewGroup) tilesHost.findViewById(android.R.id.content)).addView(tiles.getView());
		waitFor(() -> texts(tiles.getView()).contains("MOBILITÉ"));
		GridView grid = HomeAndFavoritesTest.find((ViewGroup) tiles.getView(), GridView.class);
		// The tiles are the home tile, named by getHomeFavoriteTitle and upper-cased, followed by
		// each category in the order the web service returns them.
		assertEquals("ACCUEIL\n01 EMPLOI\nCLOUD\nSÉCURITÉ\nMOBILITÉ\n", texts(grid));
		// The loading layout is gone once the tiles have loaded.
		assertEquals(View.GONE, tiles.getView().findViewById(R.id.loading_layout).getVisibility());
	}

	/**
	 * Gives a fixed list of two groups and opens Categories when a group is picked.
	 */
	public static class Groups extends FavoritesGroupsListFragment {
		@Override
		protected ArrayList<FavoritesGroup> getGroups() {
			ArrayList<FavoritesGroup> groups = new ArrayList<FavoritesGroup>();
			groups.add(new FavoritesGroup("Actualités", ""));
			groups.add(new FavoritesGroup("Tech", "tech"));
			return groups;
		}

		@Override
		protected Class<? extends FavoritesCategoriesListFragment> getFavoritesCategoriesListFragmentClass() {
			return Categories.class;
		}
	}

	/**
	 * Opens articles in the app's own articles list fragment.
	 */
	public static class Categories extends FavoritesCategoriesListFragment {
		@Override
		protected Class<? extends ArticlesListFragment> getArticlesListFragmentClass() {
			return ZeroUnBusinessArticlesListFragment.class;
		}
	}

	/**
	 * Setting mLoadFromWebService in the constructor makes it take effect before the fragment is
	 * created, so the tiles come from the web service.
	 */
	public static class WebTiles extends FavoritesFragment {
		public WebTiles() {
			mLoadFromWebService = true;
		}

		@Override
		protected void setDefaultFavorites() {
		}

		@Override
		protected String getHomeFavoriteTitle() {
			return "Accueil";
		}

		@Override
		protected int getHomeFavoriteImage() {
			return R.drawable.img_categ_accueil;
		}

		@Override
		protected Class<? extends HomeFragment> getHomeFavoriteFragmentClass() {
			return ZeroUnBusinessHomeFragment.class;
		}
	}
}
