/*
 * Article list fragment that sets its title from mTitle and creates its banner in code. It opens
 * articles in this app's detail activity. Analytics use the list title as the tag, and ads use the
 * "articles_list" key.
 */
package com.ixralor.business.fragments;

import android.view.View;

import com.ixralor.business.activities.ZeroUnBusinessDetailedArticleActivity;
import com.garberia.activities.DetailedArticleActivity;
import com.garberia.fragments.ArticlesListFragment;
import com.smartadserver.library.SmartAdServerAdBannerView;

public class ZeroUnBusinessArticlesListFragment extends ArticlesListFragment {

	@Override
	protected void setupViews(View view) {
		super.setupViews(view);

		// setTitle runs after super.setupViews, so mTitle must already be set by then.
		setTitle(mTitle);

		// The banner is built in code rather than found in the layout, with the fragment as its
		// delegate.
		mAdView = new SmartAdServerAdBannerView(getActivity());
		mAdView.setDelegate(this);
	}
	
	@Override
	protected Class<? extends DetailedArticleActivity> getDetailedArticleActivityClass() {
		return ZeroUnBusinessDetailedArticleActivity.class;
	}
	
	@Override
	protected String getAnalyticsTag() {
		return mTitle;
	}
	
	@Override
	protected boolean shouldDisplayAd() {
		return true;
	}

	@Override
	protected String getSASAdKey() {
		return "articles_list";
	}
}
