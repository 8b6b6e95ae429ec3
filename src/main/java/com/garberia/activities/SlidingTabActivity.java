package com.garberia.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;
import android.widget.TabHost;

import com.garberia.R;
import com.garberia.fragments.ArticlesListFragment;
import com.garberia.fragments.FavoritesFragment;

import java.util.HashMap;

/**
 * Tab screen: each tab shows its fragment in R.id.realtabcontent, and the drawer holds the
 * favorites tiles, whose selection replaces that fragment.
 */
public abstract class SlidingTabActivity extends AbstractActivity {

	protected TabHost mTabHost;
	protected TabManager mTabManager;
	protected SlidingDrawer mDrawer;

	@Override
	protected int contentViewId() {
		return R.layout.sliding_tab;
	}

	/**
	 * Hands the layout's fragment tags to the support library, which the platform would otherwise
	 * treat as its own fragments.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name))
			return onCreateView(name, context, attrs);
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		mDrawer = (SlidingDrawer) findViewById(R.id.drawer);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabManager = new TabManager(mTabHost);

		addTabs();
		mTabManager.onTabChanged(mTabHost.getCurrentTabTag());
	}

	protected abstract void addTabs();

	public void setCurrentFavorite(FavoritesFragment.FavoriteItem favoriteItem) {
		Bundle args = new Bundle();
		args.putString(ArticlesListFragment.KEY_TITLE, favoriteItem.getTitle());
		args.putInt(ArticlesListFragment.KEY_CATEGORY_IDENTIFIER, favoriteItem.getCategoryIdentifier());
		args.putString(ArticlesListFragment.KEY_CATEGORY_PAGE_ID, favoriteItem.getCategoryPageId());
		showFragment(favoriteItem.getFragmentClass(), args);

		mDrawer.close();
	}

	private void showFragment(Class<?> fragmentClass, Bundle args) {
		Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
		getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment).commit();
	}

	/**
	 * Shows the fragment of the selected tab; the TabHost's own content is an empty view.
	 */
	protected class TabManager implements TabHost.OnTabChangeListener {
		private final TabHost mHost;
		private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
		private String mLastTab;

		public TabManager(TabHost tabHost) {
			mHost = tabHost;
			mHost.setOnTabChangedListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
			tabSpec.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return new View(SlidingTabActivity.this);
				}
			});
			mTabs.put(tabSpec.getTag(), new TabInfo(fragmentClass, args));
			mHost.addTab(tabSpec);
		}

		private class TabInfo {
			private final Class<?> mFragmentClass;
			private final Bundle mArgs;

			TabInfo(Class<?> fragmentClass, Bundle args) {
				mFragmentClass = fragmentClass;
				mArgs = args;
			}
		}

		/**
		 * Shows the tab's fragment unless it is the one already shown.
		 */
		@Override
		public void onTabChanged(String tabId) {
			if (tabId != null && !tabId.equals(mLastTab)) {
				mLastTab = tabId;
				TabInfo tab = mTabs.get(tabId);
				showFragment(tab.mFragmentClass, tab.mArgs);
			}
		}
	}
}
