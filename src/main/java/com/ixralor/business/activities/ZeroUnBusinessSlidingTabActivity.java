package com.ixralor.business.activities;

import com.ixralor.business.fragments.ZeroUnBusinessHomeFragment;
import com.garberia.activities.SlidingTabActivity;

/**
 * Tab screen with a single "01 Emploi" tab showing the home fragment. It reports analytics under
 * "Tuiles" and shows the "start" interstitial.
 */
public class ZeroUnBusinessSlidingTabActivity extends SlidingTabActivity {

	@Override
	protected void addTabs() {
		// The same string serves as both tab tag and indicator label.
		mTabManager.addTab(
				mTabHost.newTabSpec("01 Emploi")
						.setIndicator("01 Emploi"),
								ZeroUnBusinessHomeFragment.class, null);
	}

	@Override
	protected String getAnalyticsTag() {
		return "Tuiles";
	}
	
	@Override
	protected boolean shouldDisplayInterstitialAd() {
		return true;
	}
	
	@Override
	protected String getSASInterstitialAdKey() {
		return "start";
	}
}
