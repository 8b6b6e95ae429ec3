/*
 * Wraps one shared analytics tracker in a counted session: getInstance opens a session while the
 * count is zero, and stopSession closes it once the count returns to zero.
 */
package com.garberia.trackers;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class Tracker {

	private static Tracker mInstance;

	private GoogleAnalyticsTracker mTracker;
	private int mTrackedActivities;
	
	public static Tracker getInstance(Context context, String id) {
		if (mInstance == null) {
			mInstance = new Tracker(context);
		}
		
		if (mInstance.mTrackedActivities == 0) {
			mInstance.mTracker.startNewSession(id, 60, context);
		}
		return mInstance;
	}

	private Tracker(Context context) {
		mTracker = GoogleAnalyticsTracker.getInstance();
	}

	public void trackPageView(String page) {
		mTracker.trackPageView(page);
		// Each page view raises the count, so it must be paired with one stopSession call for the
		// session to end.
		mTrackedActivities++;
	}

	public void stopSession() {
		mTrackedActivities--;
		if (mTrackedActivities == 0) {
			mTracker.stopSession();
		}
	}
}
