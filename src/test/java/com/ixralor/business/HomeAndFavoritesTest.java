/*
 * Covers the tab screen's home list, the favourite-tile grid in its sliding drawer, the category
 * picker and category article lists, all reached through launchApp against the local server. Tests
 * act on views directly through item clicks, long-click listeners and synthetic touch events. They
 * read back what is shown through texts(), what is stored in the favorites preference as JSON, and
 * which activity or dialog fragment was started. Several cases rebuild the activity through its
 * controller to check that tiles, menus and loading dialogs come back from saved state.
 */
package com.ixralor.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.garberia.activities.DetailedArticleActivity;
import com.garberia.fragments.FavoritesFragment;
import com.garberia.webservices.WebServices;
import com.ixralor.business.activities.ZeroUnBusinessDetailedArticleActivity;
import com.ixralor.business.activities.ZeroUnBusinessFavoritesCategoriesListActivity;
import com.ixralor.business.activities.ZeroUnBusinessSlidingTabActivity;
import com.ixralor.business.fragments.ZeroUnBusinessArticlesListFragment;
import com.ixralor.business.fragments.ZeroUnBusinessHomeFragment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 to 7: home tab, favourite tiles, adding favourites, category articles. */
public class HomeAndFavoritesTest extends AppTestBase {

	@Test
	public void homeShowsHeadlinesOverTheLatestArticlesAndAPullReloadsBoth() throws Exception {
		ZeroUnBusinessSlidingTabActivity tabs = launchApp();
		ListView list = (ListView) tabs.findViewById(android.R.id.list);
		WebServices webServices = WebServices.getInstance(tabs);
		// A snapshot of the list's text after launch, also used as the message for each assertion
		// below.
		String shown = texts(list);

		// A headline's date comes before its title, while a latest article's title comes before
		// its date.
		assertTrue(shown, shown.contains(date(webServices.getHeadlinesObjects().get(0).getDate()) + "\nLes DSI recrutent à nouveau"));
		assertTrue(shown, shown.contains("Salaires : les profils les plus recherchés\n" + date(webServices.getLastArticlesObjects().get(1).getDate())));
		assertTrue(shown, shown.contains("Le cloud souverain se structure"));

		// A down, a 400 px move and an up on the list act as a pull; the header text shows each
		// state.
		touch(list, MotionEvent.ACTION_DOWN, 0);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		assertTrue(texts(list).startsWith(tabs.getString(R.string.pull_to_refresh_release)));
		touch(list, MotionEvent.ACTION_UP, 400);
		assertTrue(texts(list).startsWith(tabs.getString(R.string.pull_to_refresh_refreshing)));
		// Waits for the header to go back to its tap label, which marks the end of the reload.
		waitFor(() -> texts(list).startsWith(tabs.getString(R.string.pull_to_refresh_tap)));
		// Three headlines and five latest articles again after the reload.
		assertTrue(webServices.getHeadlinesObjects().size() == 3 && webServices.getLastArticlesObjects().size() == 5);
		assertTrue(texts(list).contains("Les DSI recrutent à nouveau"));

		// A tap on the headline opens its article.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent article = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ZeroUnBusinessDetailedArticleActivity.class.getName(), article.getComponent().getClassName());
		// 1001 is the first headline's article id.
		assertEquals(1001, article.getIntExtra(DetailedArticleActivity.KEY_ARTICLE_IDENTIFIER, 0));

		// Tapped before its headlines have arrived, the flipper opens nothing.
		tabs.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, new ZeroUnBusinessHomeFragment()).commit();
		tabs.getSupportFragmentManager().executePendingTransactions();
		((ListView) tabContent(tabs).getView().findViewById(android.R.id.list)).performItemClick(null, 1, 1);
		// Nothing was started.
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	@Test
	public void theDefaultTilesAreStoredOnceAndATapShowsTheTileScreenInTheTab() throws Exception {
		ZeroUnBusinessSlidingTabActivity tabs = launchApp();
		GridView grid = grid(tabs);
		// The grid's texts, with the add tile as the last line.
		assertEquals("ACCUEIL\n01 EMPLOI\nCLOUD\nSÉCURITÉ\n+\n", texts(grid));
		// Four stored entries: the default tiles, without the add tile.
		assertEquals(4, storedFavorites(tabs).length());
		// The home tile's image view has the mask's size and shows the masked image.
		View image = grid.getChildAt(0).findViewById(R.id.image);
		assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
		// Draws the view into a bitmap of its own size and compares the centre pixel with the
		// first pixel of the source image.
		Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(drawn));
		assertEquals(BitmapFactory.decodeResource(tabs.getResources(), R.drawable.img_categ_accueil).getPixel(0, 0), drawn.getPixel(image.getWidth() / 2, image.getHeight() / 2));

		SlidingDrawer drawer = (SlidingDrawer) tabs.findViewById(R.id.drawer);
		// The drawer is opened first so the test can check that a tile tap closes it.
		drawer.open();
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		waitFor(() -> tabContent(tabs) instanceof ZeroUnBusinessArticlesListFragment && texts(tabContent(tabs).getView()).contains("Le cloud souverain se structure"));
		// The category name heads the tab content.
		assertTrue(texts(tabContent(tabs).getView()).startsWith("CLOUD\n"));
		assertFalse(drawer.isOpened());

		// The home tile at position 0 brings back the home fragment.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		waitFor(() -> tabContent(tabs) instanceof ZeroUnBusinessHomeFragment);

		// Turned as a device turns, orientation and screen size together, it keeps its tiles.
		Configuration turned = new Configuration(tabs.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		turned.screenWidthDp = tabs.getResources().getConfiguration().screenHeightDp;
		turned.screenHeightDp = tabs.getResources().getConfiguration().screenWidthDp;
		// The change may recreate the activity, so the grid is looked up again from the
		// controller's current activity.
		tabsController.configurationChange(turned);
		assertEquals("ACCUEIL\n01 EMPLOI\nCLOUD\nSÉCURITÉ\n+\n", texts(grid(tabsController.get())));
		// Made again from its saved state, as when the system brings it back, it keeps them too.
		tabsController.recreate();
		assertEquals("ACCUEIL\n01 EMPLOI\nCLOUD\nSÉCURITÉ\n+\n", texts(grid(tabsController.get())));
	}

	@Test
	public void aLongPressSelectsOrDeletesATileButTheHomeTileStays() throws Exception {
		ZeroUnBusinessSlidingTabActivity tabs = launchApp();
		GridView grid = grid(tabs);

		// The long click is sent through the listener directly, to the home tile first.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog home = ShadowAlertDialog.getLatestAlertDialog();
		// For the home tile the first menu item is on and the second, delete, is off.
		assertTrue(home.getListView().getAdapter().isEnabled(0));
		assertFalse(home.getListView().getAdapter().isEnabled(1));
		home.dismiss();
		// Waits for the dialog fragment to go, so the next long press opens a new one.
		waitFor(() -> dialog(tabs, "context_menu_dialog") == null);

		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
		// Compared by reference: a new dialog, not the dismissed one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != home);
		// Made again from its saved state, the screen shows the menu again, for the same tile.
		Dialog shown = dialog(tabs, "context_menu_dialog");
		tabsController.recreate();
		// The recreated activity's dialog fragment must show a new Dialog object.
		waitFor(() -> dialog(tabsController.get(), "context_menu_dialog") != shown);
		AlertDialog cloud = (AlertDialog) dialog(tabsController.get(), "context_menu_dialog");
		assertTrue(cloud.isShowing());
		// The title is that of the tile long-pressed before recreation, CLOUD at position 2.
		assertEquals("Cloud", shadowOf(cloud).getTitle());
		assertTrue(cloud.getListView().getAdapter().isEnabled(1));
		// Item 1 deletes the tile, and the grid reloads without CLOUD.
		cloud.getListView().performItemClick(null, 1, 1);
		waitFor(() -> texts(grid(tabsController.get())).equals("ACCUEIL\n01 EMPLOI\nSÉCURITÉ\n+\n"));
		// The preference file is per app, so reading it through the first activity still sees the
		// deletion: four entries less CLOUD.
		assertEquals(3, storedFavorites(tabs).length());
	}

	@Test
	public void theAddTileListsTheCategoriesToToggleAndTheTilesReload() throws Exception {
		ZeroUnBusinessSlidingTabActivity tabs = launchApp();
		GridView grid = grid(tabs);
		// Position 4 is the add tile, the last one; it starts the picker for a result.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		Intent add = shadowOf(tabs).getNextStartedActivityForResult().intent;
		assertEquals(ZeroUnBusinessFavoritesCategoriesListActivity.class.getName(), add.getComponent().getClassName());

		Activity categories = Robolectric.buildActivity(ZeroUnBusinessFavoritesCategoriesListActivity.class, add).setup().get();
		ListView list = (ListView) categories.findViewById(android.R.id.list);
		// Waits for the three categories; home is not among them.
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("01 EMPLOI\nCLOUD\nSÉCURITÉ\n", texts(list));
		// CLOUD is checked because it is already a tile.
		assertTrue(((android.widget.CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).isChecked());

		// Tapping unchecks it, and category 21 leaves the stored favorites before the picker
		// closes.
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(((android.widget.CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
		assertFalse(storedFavorites(tabs).toString().contains("\"category_identifier\":21"));

		// right_button finishes the picker; the result is then delivered to the tab screen by
		// hand.
		categories.findViewById(R.id.right_button).performClick();
		assertTrue(categories.isFinishing());
		shadowOf(tabs).receiveResult(add, Activity.RESULT_OK, null);
		waitFor(() -> texts(grid(tabs)).equals("ACCUEIL\n01 EMPLOI\nSÉCURITÉ\n+\n"));

		// Made again from its saved state while its categories load, it keeps one list, under
		// one loading dialog.
		ActivityController<ZeroUnBusinessFavoritesCategoriesListActivity> loading;
		// A socket that listens but never answers keeps the category request pending, so the
		// loading dialog stays up.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			System.setProperty("business.api.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
			// The request target now points at the silent socket, and production is set as
			// openSession sets it.
			WebServices.getInstance(tabs).setProduction(true);
			loading = Robolectric.buildActivity(ZeroUnBusinessFavoritesCategoriesListActivity.class, add).setup();
			waitFor(() -> dialog(loading.get(), "progress_dialog") != null);
			Dialog before = dialog(loading.get(), "progress_dialog");
			loading.recreate();
			// After recreate, a new dialog object shows and the old one is no longer showing.
			waitFor(() -> dialog(loading.get(), "progress_dialog") != null && dialog(loading.get(), "progress_dialog") != before);
			assertTrue(dialog(loading.get(), "progress_dialog").isShowing());
			assertFalse(before.isShowing());
			// A single child in content: the recreated screen does not stack a second list.
			assertEquals(1, ((ViewGroup) loading.get().findViewById(R.id.content)).getChildCount());
		}
		// The server gone, the load ends, and so does the dialog.
		waitFor(() -> dialog(loading.get(), "progress_dialog") == null);
	}

	@Test
	public void aCategoryTileListsItsArticlesAndAnUnknownCategoryIsReported() throws Exception {
		ZeroUnBusinessSlidingTabActivity tabs = launchApp();
		GridView grid = grid(tabs);
		// Position 3 is SÉCURITÉ.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		waitFor(() -> tabContent(tabs) instanceof ZeroUnBusinessArticlesListFragment && texts(tabContent(tabs).getView()).contains("Une faille critique corrigée"));
		assertTrue(texts(tabContent(tabs).getView()).startsWith("SÉCURITÉ\n"));

		ListView list = (ListView) tabContent(tabs).getView().findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent article = shadowOf(tabs).getNextStartedActivity();
		// 1003 is the article in the tapped row of this category.
		assertEquals(1003, article.getIntExtra(DetailedArticleActivity.KEY_ARTICLE_IDENTIFIER, 0));

		// 99 is a category with no articles on the server; the list fragment reports it with the
		// get_articles_failed toast.
		tabs.setCurrentFavorite(new FavoritesFragment.FavoriteItem("Inconnue", null, 99, ZeroUnBusinessArticlesListFragment.class));
		waitFor(() -> tabs.getString(R.string.get_articles_failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Returns the Dialog held by the dialog fragment with that tag, or null when no such fragment
	 * is attached.
	 */
	private static Dialog dialog(FragmentActivity activity, String tag) {
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		return dialog == null ? null : dialog.getDialog();
	}

	static Fragment tabContent(ZeroUnBusinessSlidingTabActivity tabs) {
		// The fragment currently in the tab's content frame.
		return tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	static GridView grid(Activity tabs) {
		// Idles the main looper first so pending fragment and adapter work has run before the
		// search.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return find((ViewGroup) tabs.findViewById(R.id.content), GridView.class);
	}

	static <T extends View> T find(ViewGroup group, Class<T> type) {
		// Depth-first search that returns the first view of the type, or null; on a hit inside a
		// group, the recursive search runs twice.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof ViewGroup && find((ViewGroup) child, type) != null) {
				return find((ViewGroup) child, type);
			}
		}
		return null;
	}

	private static JSONArray storedFavorites(Context context) throws Exception {
		// An absent key gives an empty array, so a length of 0 means nothing was stored.
		return new JSONArray(context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString("favorites", "[]"));
	}

	private static String date(java.util.Date date) {
		// The same pattern as the dates on screen, in the default time zone.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
	}

	private static void touch(View view, int action, float y) {
		// A single-pointer event at x 100 and the given y, with the current time as both down and
		// event time, handed straight to onTouchEvent.
		view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0));
	}
}
