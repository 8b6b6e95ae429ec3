/*
 * Writes this app's default favorites and points category management at this app's list activity.
 * setDefaultFavorites builds a JSON array of four FavoriteItem entries in display order. The home
 * tile comes first, with a drawable and the home fragment. Three category tiles follow, each with
 * an image URL, a numeric category value and the article list fragment. The array is stored as one
 * string in the private preferences file. hasFavoritesCategories returning true turns on the
 * category feature in the parent.
 */
package com.ixralor.business.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.ixralor.business.R;
import com.ixralor.business.activities.ZeroUnBusinessFavoritesCategoriesListActivity;
import com.garberia.fragments.FavoritesFragment;

import org.json.JSONArray;

public class ZeroUnBusinessFavoritesFragment extends FavoritesFragment {

	@Override
	protected void setDefaultFavorites() {
		// Preferences file named after app_name, private. The list is stored under
		// KEY_FAVORITES as one JSON array string.
		SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		JSONArray favorites = new JSONArray();

		// The home entry uses a local drawable and takes no numeric value, unlike the category
		// entries below.
		FavoriteItem homeFavorite = new FavoriteItem("ACCUEIL", R.drawable.img_categ_accueil, ZeroUnBusinessHomeFragment.class);
		favorites.put(homeFavorite.getJSONObject());
		// Category entries pass a display name, an image URL, a number (19, 21 and 23 for the
		// three entries) and the fragment class that opens them.
		FavoriteItem emploiFavoriteItem = new FavoriteItem("01 Emploi", "http://media.example/front_office/static/rub/images/API_PRO_ACTU_EMPLOI_200x200.png", 19, ZeroUnBusinessArticlesListFragment.class);
		favorites.put(emploiFavoriteItem.getJSONObject());
		FavoriteItem cloudFavoriteItem = new FavoriteItem("Cloud", "http://media.example/front_office/static/rub/images/API_PRO_ACTU_CLOUD_200x200.png", 21, ZeroUnBusinessArticlesListFragment.class);
		favorites.put(cloudFavoriteItem.getJSONObject());
		FavoriteItem securiteFavoriteItem = new FavoriteItem("Sécurité", "http://media.example/front_office/static/rub/images/API_PRO_ACTU_SECURITE_200x200.png", 23, ZeroUnBusinessArticlesListFragment.class);
		// Entries are put in order, so the stored array lists home, Emploi, Cloud, then Sécurité.
		favorites.put(securiteFavoriteItem.getJSONObject());

		editor.putString(KEY_FAVORITES, favorites.toString());
		// commit() writes synchronously and replaces any earlier KEY_FAVORITES value as a whole.
		editor.commit();
	}

	@Override
	protected boolean hasFavoritesCategories() {
		return true;
	}

	@Override
	protected Class<? extends FragmentActivity> getFavoritesCategoriesListActivityClass() {
		return ZeroUnBusinessFavoritesCategoriesListActivity.class;
	}
}
