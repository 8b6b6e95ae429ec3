// Stand-in for the Google Analytics SDK, which cannot be had here: each call is written to the log
// and goes nowhere else.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker mInstance;

	public static GoogleAnalyticsTracker getInstance() {
		if (mInstance == null)
			mInstance = new GoogleAnalyticsTracker();
		return mInstance;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "startNewSession " + accountId);
	}

	public void trackPageView(String page) {
		Log.i(TAG, "trackPageView " + page);
	}

	public void stopSession() {
		Log.i(TAG, "stopSession");
	}
}
