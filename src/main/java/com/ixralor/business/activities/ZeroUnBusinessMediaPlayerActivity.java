package com.ixralor.business.activities;

import com.garberia.activities.MediaPlayerActivity;

/**
 * Media player that opts into the interstitial ad check.
 */
public class ZeroUnBusinessMediaPlayerActivity extends MediaPlayerActivity {
	@Override
	protected boolean shouldDisplayInterstitialAd() {
		return true;
	}
}
