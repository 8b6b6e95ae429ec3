/*
 * Hosts the favorites category list fragment inside R.id.content on a plain FragmentActivity,
 * without the shared base activity's analytics or ads.
 */
package com.ixralor.business.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixralor.business.R;
import com.ixralor.business.fragments.ZeroUnBusinessFavoritesCategoriesListFragment;

public class ZeroUnBusinessFavoritesCategoriesListActivity extends
FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_categories);
		
		// On a re-creation the fragment manager has already put the saved fragment back.
		if (savedInstanceState != null)
			return;

		FragmentManager fm = getSupportFragmentManager();

		// Created with no arguments, so the fragment relies on its own defaults.
		Fragment fragment = Fragment.instantiate(this,
				ZeroUnBusinessFavoritesCategoriesListFragment.class.getName(), null);
		
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.content, fragment);
		ft.commit();
	}
}
