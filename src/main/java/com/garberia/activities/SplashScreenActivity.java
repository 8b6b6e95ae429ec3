/*
 * Shows a splash layout with a progress bar while the session is fetched, then opens the activity
 * named by the subclass, showing an interstitial ad first when one is asked for and configured.
 * onRefresh sets the app id and starts the session request. The observer from setObserver turns
 * the spinner on when the request starts and off when it ends. On success it either loads the
 * interstitial or moves on. On session error, on a missing ad entry, on a failed ad or image
 * download and when the interstitial disappears, the code starts startingActivityClass() and
 * finishes this activity.
 */
package com.garberia.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garberia.R;
import com.smartadserver.library.SmartAdServerAd;
import com.smartadserver.library.SmartAdServerAdInterstitialView;
import com.smartadserver.library.SmartAdServerAdView;

import org.json.JSONObject;

public abstract class SplashScreenActivity extends AbstractActivity {

    /**
     * Spinner from the splash layout, visible only while the session request runs.
     */
    private ProgressBar mProgressBar;

    @Override
    protected int contentViewId() {
        return R.layout.splashscreen;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // onStart and onError below use this field without a null check, so it must be found
        // before any request is reported.
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    protected void onCancelDialog(int id) {
        // Cancelling the progress dialog also cancels the pending session request.
        if(id==PROGRESS_DIALOG) {
            mWebServices.cancelGetSession();
        }
        super.onCancelDialog(id);
    }

    @Override
    protected void setObserver() {
        // The callbacks ignore the id, so every request reported to this observer is handled as
        // the session fetch.
        mWebServiceObserver = new ActivityWebServiceObserver(){
            @Override
            public void onStart(int id) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int id, int errorType, int errorCode) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(SplashScreenActivity.this, R.string.get_session_failed, Toast.LENGTH_LONG).show();
                // A failed session still leads into the app after the toast. finish() removes the
                // splash so Back cannot return to it.
                startActivity(new Intent(SplashScreenActivity.this, startingActivityClass()));
                finish();
            }

            @Override
            public void onSuccess(int id) {
                mProgressBar.setVisibility(View.GONE);

                // If we need to display an ad, retrieve it first
                if(shouldDisplayInterstitialAd() && getSASInterstitialAdKey()!=null) {
                    mInterstitialAdView = new SmartAdServerAdInterstitialView(SplashScreenActivity.this);
                    mInterstitialAdView.setDelegate(SplashScreenActivity.this);
                    mInterstitialAdView.setInterstitialDelegate(SplashScreenActivity.this);

                    // optString gives an empty string for a missing "id" or "format" field.
                    JSONObject adIds = mWebServices.getSessionObject().getSASAds().get(getSASInterstitialAdKey());
                    if(adIds!=null) {
                        mInterstitialAd = new SmartAdServerAd();
                        // From here navigation waits for the ad callbacks. A failed download or
                        // image moves on at once, and onDisappear moves on once the shown
                        // interstitial closes.
                        mInterstitialAd.init(mInterstitialAdView, SplashScreenActivity.this, mWebServices.getSessionObject().getSASSiteId(), adIds.optString("id"), adIds.optString("format"), "M", null, null, 2500);
                    } else {
                        startActivity(new Intent(SplashScreenActivity.this, startingActivityClass()));
                        finish();
                    }
                } else {
                    startActivity(new Intent(SplashScreenActivity.this, startingActivityClass()));
                    finish();
                }
            }
        };
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        setAppId();
        // The guard keeps a refresh from starting a second session request while one is still
        // running.
        if(!mWebServices.isGettingSession())
            mWebServices.getSession();
    }

    @Override
    public void onAdDownloadFailed(SmartAdServerAdView adView) {
        super.onAdDownloadFailed(adView);
        // A failed ad must not leave the user on the splash, so it forwards just like the no-ad
        // path.
        startActivity(new Intent(SplashScreenActivity.this, startingActivityClass()));
        finish();
    }

    @Override
    public void onAdImageDownloadFailed(SmartAdServerAdView adView, boolean portrait) {
        super.onAdImageDownloadFailed(adView, portrait);
        startActivity(new Intent(SplashScreenActivity.this, startingActivityClass()));
        finish();
    }

    @Override
    public void onDisappear(SmartAdServerAdInterstitialView interstitialView) {
        super.onDisappear(interstitialView);
        // Closing the interstitial is the normal end of the ad path.
        startActivity(new Intent(SplashScreenActivity.this, startingActivityClass()));
        finish();
    }

    // region Abstract methods
    protected abstract void setAppId();

    /**
     * Activity opened when the splash ends, on every outcome.
     */
    protected abstract Class<?> startingActivityClass();
    // endregion Abstract methods
}
