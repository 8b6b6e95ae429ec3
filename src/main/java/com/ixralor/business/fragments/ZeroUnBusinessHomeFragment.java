/*
 * Home fragment that shows the logo in the header and creates its banner in code. It opens
 * articles in this app's detail activity. Analytics use the "InfoNonStop" tag, and ads use the
 * "home" key.
 */
package com.ixralor.business.fragments;

import android.view.View;

import com.ixralor.business.R;
import com.ixralor.business.activities.ZeroUnBusinessDetailedArticleActivity;
import com.garberia.activities.DetailedArticleActivity;
import com.garberia.fragments.HomeFragment;
import com.smartadserver.library.SmartAdServerAdBannerView;

public class ZeroUnBusinessHomeFragment extends HomeFragment {

	@Override
	protected void setupViews(View view) {
		super.setupViews(view);

		// The logo is added after super.setupViews, so the parent's header setup is already done.
		setTitleImage(R.drawable.logo);

		// Built in code, not from the layout, with the fragment as delegate.
		mAdView = new SmartAdServerAdBannerView(getActivity());
		mAdView.setDelegate(this);
	}

	@Override
	protected Class<? extends DetailedArticleActivity> getDetailedArticleActivityClass() {
		return ZeroUnBusinessDetailedArticleActivity.class;
	}
	
	@Override
	protected String getAnalyticsTag() {
		return "InfoNonStop";
	}
	
	@Override
	protected boolean shouldDisplayAd() {
		return true;
	}

	@Override
	protected String getSASAdKey() {
		return "home";
	}
}
