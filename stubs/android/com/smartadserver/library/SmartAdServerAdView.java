// Stand-in for the Smart AdServer ad SDK, which cannot be had here: a plain view that never shows
// an ad. Only the members the app calls are written.
package com.smartadserver.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SmartAdServerAdView extends View {

	private SmartAdServerAdViewDelegate mDelegate;

	public SmartAdServerAdView(Context context) {
		super(context);
	}

	public SmartAdServerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad is ever shown, so the view takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setDelegate(SmartAdServerAdViewDelegate delegate) {
		mDelegate = delegate;
	}

	SmartAdServerAdViewDelegate getDelegate() {
		return mDelegate;
	}

	public interface SmartAdServerAdViewDelegate {
		void onAdDownloadComplete(SmartAdServerAdView adView);

		void onAdDownloadFailed(SmartAdServerAdView adView);

		void onAdImageDownloadComplete(SmartAdServerAdView adView, boolean portrait);

		void onAdImageDownloadFailed(SmartAdServerAdView adView, boolean portrait);

		void onClick(SmartAdServerAdView adView);
	}
}
