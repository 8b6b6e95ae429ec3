// Stand-in for the Smart AdServer ad SDK: the interstitial view. It never shows an ad, so it never
// appears or disappears by itself.
package com.smartadserver.library;

import android.content.Context;

public class SmartAdServerAdInterstitialView extends SmartAdServerAdView {

	private SmartAdServerAdInterstitialViewDelegate mInterstitialDelegate;

	public SmartAdServerAdInterstitialView(Context context) {
		super(context);
	}

	public void setInterstitialDelegate(SmartAdServerAdInterstitialViewDelegate delegate) {
		mInterstitialDelegate = delegate;
	}

	public interface SmartAdServerAdInterstitialViewDelegate {
		void onAppear(SmartAdServerAdInterstitialView view);

		void onDisappear(SmartAdServerAdInterstitialView view);
	}
}
