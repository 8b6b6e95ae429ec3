/*
 * Configures the article detail screen. It binds the banner declared in the layout, routes videos
 * to this app's media player with the "video" interstitial key, and shows media as buttons.
 * New-page and box contents are hidden. Each played video is reported to Flurry, the Tracker and
 * Xiti under "Video". The banner uses the "article_detail" ad key.
 */
package com.ixralor.business.activities;

import com.flurry.android.FlurryAgent;
import com.ixralor.business.R;
import com.garberia.activities.DetailedArticleActivity;
import com.garberia.activities.MediaPlayerActivity;
import com.garberia.model.DetailedArticle;
import com.garberia.model.Video;
import com.smartadserver.library.SmartAdServerAdBannerView;

public class ZeroUnBusinessDetailedArticleActivity extends DetailedArticleActivity {
	@Override
	protected void setupViews() {
		super.setupViews();

		// mAdView is assigned during onCreate, before onResume passes it to the ad initialisation.
		mAdView = ((SmartAdServerAdBannerView) findViewById(R.id.banner));
		mAdView.setDelegate(this);
	}
	
	@Override
	protected Class<? extends MediaPlayerActivity> getMediaPlayerActivityClass() {
		return ZeroUnBusinessMediaPlayerActivity.class;
	}
	
	@Override
	protected String getMediaPlayerSASInterstitialAdKey() {
		return "video";
	}
	
	@Override
	protected boolean shouldDisplayMediaContentsAsButtons() {
		return true;
	}
	
	@Override
	protected boolean shouldDisplayContent(DetailedArticle.Content content) {
		// Every content type passes except NewPageContent and EncadreContent.
		return !(content instanceof DetailedArticle.NewPageContent) &&
			!(content instanceof DetailedArticle.EncadreContent);
	}
	
	@Override
	public void onPlay(Video video) {
		super.onPlay(video);

		String pageTag = "Video";
		FlurryAgent.logEvent(pageTag);
		if (mTracker != null)
			mTracker.trackPageView(pageTag);
		if (mATParams != null) {
			// "Video" has only letters, so the filter leaves it as is. The call keeps other tags
			// in line with AbstractActivity's format.
			pageTag = pageTag.replaceAll("[^a-zA-Z0-9\\./\\-_~:]", "");
			mATParams.setPage(getResources().getString(R.string.xiti_page_tag_root, getResources().getString(R.string.app_name), pageTag));
		}
	}
	
	@Override
	protected boolean shouldDisplayAd() {
		return true;
	}

	@Override
	protected String getSASAdKey() {
		return "article_detail";
	}
}
