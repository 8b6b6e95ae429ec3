/*
 * Favorites category list that sets the group before parent setup, blanks the right button title,
 * and opens categories in this app's article list fragment.
 */
package com.ixralor.business.fragments;

import android.view.View;

import com.garberia.fragments.ArticlesListFragment;
import com.garberia.fragments.FavoritesCategoriesListFragment;

public class ZeroUnBusinessFavoritesCategoriesListFragment extends FavoritesCategoriesListFragment {


	@Override
	protected void onActivityCreated() {
		// mGroup is assigned before super.onActivityCreated, so the parent's setup reads this
		// value.
		mGroup = "";

		super.onActivityCreated();
	}

	@Override
	protected void setupViews(View view) {
		super.setupViews(view);
		// Applied after super.setupViews so it overrides any title the parent sets.
		setRightButtonTitle("");
	}

	@Override
	protected Class<? extends ArticlesListFragment> getArticlesListFragmentClass() {
		return ZeroUnBusinessArticlesListFragment.class;
	}
}
