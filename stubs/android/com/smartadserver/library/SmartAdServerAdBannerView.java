// Stand-in for the Smart AdServer ad SDK: the banner view, also inflatable from a layout. It never
// shows an ad.
package com.smartadserver.library;

import android.content.Context;
import android.util.AttributeSet;

public class SmartAdServerAdBannerView extends SmartAdServerAdView {

	public SmartAdServerAdBannerView(Context context) {
		super(context);
	}

	public SmartAdServerAdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
