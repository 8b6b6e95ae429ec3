// Stand-in for the Smart AdServer ad SDK, which cannot be had here. No ad is ever served: init
// answers the view's delegate onAdDownloadFailed on the main thread.
package com.smartadserver.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SmartAdServerAd {

	private static final String TAG = "SmartAdServerAd";

	public static void setSiteId(String siteId) {
		Log.i(TAG, "setSiteId " + siteId);
	}

	public void init(final SmartAdServerAdView view, Context context, String siteId, String pageId, String formatId,
			String master, String target, String mediaCode, int timeout) {
		Log.i(TAG, "init " + siteId + "/" + pageId + "/" + formatId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (view != null && view.getDelegate() != null) {
					view.getDelegate().onAdDownloadFailed(view);
				}
			}
		});
	}
}
