/*
 * Base screen for the app's activities: it builds the layout, registers for session web-service
 * callbacks, and ties analytics and SmartAdServer ads to the activity lifecycle. onCreate runs a
 * fixed sequence: layout, header lookup, observer setup, then the subclass setupViews and
 * onRefresh hooks. Subclasses opt in to tracking and ads by overriding the hooks near the end,
 * which return null or false by default. onStart reads the session to start Flurry, a Tracker and
 * an ATTag. onResume reports page views and loads the banner ad. onRestart may load an
 * interstitial. The observer shows a progress dialog while a request runs. After a successful
 * session fetch it calls onRefresh again. A 401 on any other request triggers a single session
 * renewal.
 */
package com.garberia.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.at.ATParams;
import com.at.ATTag;
import com.flurry.android.FlurryAgent;
import com.garberia.R;
import com.garberia.model.Session;
import com.garberia.trackers.Tracker;
import com.garberia.webservices.WebServices;
import com.smartadserver.library.SmartAdServerAd;
import com.smartadserver.library.SmartAdServerAdBannerView;
import com.smartadserver.library.SmartAdServerAdInterstitialView;
import com.smartadserver.library.SmartAdServerAdView;

import fr.obdelor.webservices.observers.SimpleWebServiceObserver;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

public abstract class AbstractActivity extends FragmentActivity implements SmartAdServerAdView.SmartAdServerAdViewDelegate, SmartAdServerAdInterstitialView.SmartAdServerAdInterstitialViewDelegate {	
	
	protected static final int PROGRESS_DIALOG = 0;
	
    protected RelativeLayout mHeader;
    protected WebServices mWebServices;
    protected ActivityWebServiceObserver mWebServiceObserver = new ActivityWebServiceObserver();
    protected ProgressDialog mProgressDialog;
    protected Tracker mTracker;
    /**
     * Static, so the tag from the last onStart that found Xiti settings is shared by every
     * activity.
     */
    public static ATTag mATTag = null;
    protected ATParams mATParams;

	protected SmartAdServerAd mInterstitialAd;
	protected SmartAdServerAdInterstitialView mInterstitialAdView;
    protected SmartAdServerAdBannerView mAdView;
	protected SmartAdServerAd mAd;
	/**
	 * Set only by the delegate callbacks for mAdView, so it reflects the banner and never the
	 * interstitial.
	 */
	protected boolean mAdDownloadComplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before findViewById, or the header lookup returns null.
		setContentView(contentViewId());
		
		mHeader = ((RelativeLayout) findViewById(R.id.header));
		mWebServices = WebServices.getInstance(this);

		// Replaces the observer created by the field initializer, so subclasses can supply their
		// own type before addObservers registers it.
		setObserver();
		addObservers();
		// setupViews runs before onRefresh, so views exist when the first refresh fills them.
		setupViews();
		onRefresh();
	}

	protected abstract int contentViewId();
	
	protected void setupViews() {
		// Nothing to do.
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case PROGRESS_DIALOG:
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(getString(R.string.loading));
				mProgressDialog.setIndeterminate(true);
				// Cancelling the dialog, for example with the back key, is passed to the
				// onCancelDialog hook with the dialog's id.
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						AbstractActivity.this.onCancelDialog(PROGRESS_DIALOG);
					}
				});
				
				dialog = mProgressDialog;
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	protected void onCancelDialog(int dialog) {
		// Nothing to do.
	}

	@Override
	public void setTitle(CharSequence title) {
	    super.setTitle(title);
	    
	    if (mHeader != null) {
	        TextView textView = new TextView(this);
	        // The title is upper-cased and centered in the header. If there is no header, only the
	        // window title changes.
	        textView.setTextAppearance(this, R.style.HeaderTitle);
	        textView.setText(title.toString().toUpperCase());
	        
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mHeader.addView(textView, params);
	    }
	}
	
	protected void setTitleImage(int resId) {
		if (mHeader != null) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(resId);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			mHeader.addView(imageView, params);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();

		Session session = mWebServices.getSessionObject();
		if (session != null) {
			// An empty Flurry key is treated like a missing one, and no Flurry session starts.
			if (session.getFlurryApiKey() != null && session.getFlurryApiKey().length() > 0) {
				FlurryAgent.onStartSession(this, session.getFlurryApiKey());
			}

			if (session.getGoogleAnalyticsAccountId() != null) {
				mTracker = Tracker.getInstance(this,
						session.getGoogleAnalyticsAccountId());
			}

			if (session.getXitiSubdomain() != null
					&& session.getXitiSiteId() != null) {
				mATTag = ATTag.init(this, session.getXitiSubdomain(),
						session.getXitiSiteId());
				mATParams = new ATParams();
			}

		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// All four checks must pass. The WebServices check receives this screen's minimum
		// interval, and a null key skips the ad even when the subclass opts in.
		if (mWebServices.getSessionObject() != null && shouldDisplayInterstitialAd() && mWebServices.shouldDisplayInterstitialAd(getInterstitialAdMinimumTimeInterval()) && getSASInterstitialAdKey() != null) {
			mInterstitialAdView = new SmartAdServerAdInterstitialView(this);
			mInterstitialAdView.setDelegate(this);
			mInterstitialAdView.setInterstitialDelegate(this);
			
			// The ad key selects one entry from the session's ad map. If that entry is missing,
			// the view is created but no ad is initialised.
			JSONObject jsonAd = mWebServices.getSessionObject().getSASAds().get(getSASInterstitialAdKey());
				
			if (jsonAd != null) {
				mInterstitialAd = new SmartAdServerAd();
				mInterstitialAd.init(mInterstitialAdView, this, mWebServices.getSessionObject().getSASSiteId(), jsonAd.optString("id"), jsonAd.optString("format"), "M", null, null, 2500);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (shouldLogPageView())
			FlurryAgent.onPageView();

		if (getLogEvent() != null)
			FlurryAgent.logEvent(getLogEvent());

		if (mTracker != null && getTrackedPageView() != null)
			mTracker.trackPageView(getTrackedPageView());

		if (mATParams != null  && getPageTag() != null) {
			// Accents are stripped first. The regex then drops anything except letters, digits and
			// . / - _ ~ :, so "Top news!" becomes "Topnews".
			String pageTag = WebServices.removeAccents(getPageTag()).replaceAll("[^a-zA-Z0-9\\./\\-_~:]", "");
			mATParams.setPage(getResources().getString(R.string.xiti_page_tag_root, getResources().getString(R.string.app_name), pageTag));
		}
		 
		// The mAd == null check means the banner is initialised once per activity instance, not on
		// every resume. Subclasses must assign mAdView before this runs.
		if (mWebServices.getSessionObject() != null && shouldDisplayAd() && mAd == null && getSASAdKey() != null) {
			JSONObject jsonAd = mWebServices.getSessionObject().getSASAds().get(getSASAdKey());
				
			if (jsonAd != null) {
				mAd = new SmartAdServerAd();
				mAd.init(mAdView, this, mWebServices.getSessionObject().getSASSiteId(), jsonAd.optString("id"), jsonAd.optString("format"), "M", null, null, 2500);
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();

		// Called on every stop, even when onStart found no key and started no Flurry session.
		FlurryAgent.onEndSession(this);

		if (mTracker != null)
			mTracker.stopSession();

		if (mATParams != null) {
			mATParams.xt_sendTag();
		}
	}

	@Override
	protected void onDestroy() {
		// The observer is removed and any pending session request is cancelled before
		// super.onDestroy, so no callback reaches a destroyed activity.
		removeObservers();
		cancelWebServices();
		super.onDestroy();
	}

	protected void setObserver() {
		mWebServiceObserver = new ActivityWebServiceObserver();
	}
	
	protected void addObservers() {
		mWebServices.addGetSessionObserver(mWebServiceObserver);
	}

	protected void removeObservers() {
		mWebServices.removeGetSessionObserver(mWebServiceObserver);
	}
	
	protected void cancelWebServices() {
		if (mWebServices.isGettingSession()) {
			mWebServices.cancelGetSession();
		}
	}

	protected class ActivityWebServiceObserver extends
			SimpleWebServiceObserver {
		public void onStart(int requestId) {
			if (!isFinishing()) {
				// No dialog is shown while the activity is finishing.
				showDialog(PROGRESS_DIALOG);
			}
		}

		public void onSuccess(int requestId) {
			// A dialog this activity never showed, for a request that started before it listened or
			// while it was finishing, has nothing to dismiss.
			if (mProgressDialog != null) dismissDialog(PROGRESS_DIALOG);
			// The screen refreshes only when the session request succeeds.
			if (requestId == WebServices.GET_SESSION)
				onRefresh();
		}

		public void onError(int requestId, int errorType, int errorCode) {
			if (mProgressDialog != null) dismissDialog(PROGRESS_DIALOG);
			// The dialog is dismissed first, then the error goes to processError, which subclasses
			// may override.
			processError(requestId, errorType, errorCode);
		}
	}

	protected boolean needsUpdateWebServices() {
		return false;
	}

	protected void onRefresh() {
		// Nothing to do.
	}

	protected void renewSession() {
		// Guarding on isGettingSession keeps several 401 errors from starting parallel session
		// requests.
		if (!mWebServices.isGettingSession()) {
			mWebServices.getSession();
		}
	}
	
	protected boolean shouldDisplayAd() {
		return false;
	}

	protected boolean shouldDisplayInterstitialAd() {
		return false;
	}
	
	protected long getInterstitialAdMinimumTimeInterval() {
		return 3600000;
	}
	
	protected String getSASAdKey() {
		return null;
	}
	
	protected String getSASInterstitialAdKey() {
		return null;
	}

	public void onAppear(SmartAdServerAdInterstitialView interstitialView) {
		// Records a timestamp in WebServices each time an interstitial appears.
		mWebServices.setInterstitialAdTimestamp();
	}

	public void onDisappear(SmartAdServerAdInterstitialView interstitialView) {
		// Nothing to do.
	}

	public void onAdDownloadFailed(SmartAdServerAdView adView) {
		if (adView == mAdView) mAdDownloadComplete = false;
	}

	public void onAdImageDownloadComplete(SmartAdServerAdView adView, boolean portrait) {
		// Nothing to do.
	}

	public void onAdImageDownloadFailed(SmartAdServerAdView adView, boolean portrait) {
		// Nothing to do.
	}

	public void onClick(SmartAdServerAdView adView) {
		// Nothing to do.
	}

	public void onAdDownloadComplete(SmartAdServerAdView adView) {
		if (adView == mAdView) mAdDownloadComplete = true;
	}

	protected String getAnalyticsTag() {
		return null;
	}
	
	protected boolean shouldLogPageView() {
		return false;
	}

	protected String getLogEvent() {
		// getLogEvent, getTrackedPageView and getPageTag all default to getAnalyticsTag, so one
		// override feeds all three trackers.
		return getAnalyticsTag();
	}
	
	protected String getTrackedPageView() {
		return getAnalyticsTag();
	}
	
	protected String getPageTag() {
		return getAnalyticsTag();
	}

	protected void processError(int requestId, int errorType, int errorCode) {
		switch (requestId)
		{
		case WebServices.GET_SESSION:
			// The session request itself failed; no renewal.
			break;
		default :
			// Only HTTP 401 triggers a renewal. Other error codes are ignored here.
			if (errorCode == HttpStatus.SC_UNAUTHORIZED) {
				renewSession();
			}
			break;
		}
	}
}
