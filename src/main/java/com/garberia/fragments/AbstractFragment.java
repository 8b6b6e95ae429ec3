package com.garberia.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * Base fragment that registers the session observer, starts analytics sessions from the session
 * settings, and builds the header buttons and title. It also loads the banner ad and replaces
 * itself through show().
 */
public abstract class AbstractFragment extends Fragment implements View.OnClickListener, SmartAdServerAdView.SmartAdServerAdViewDelegate {

    protected WebServices mWebServices;
    protected FragmentWebServiceObserver mWebServiceObserver;
    protected RelativeLayout mHeader;
    protected boolean mHasBeenReplaced;

    protected static final int PROGRESS_DIALOG = 0;

    protected static final String PROGRESS_DIALOG_TAG = "progress_dialog";
    protected ProgressDialogFragment mProgressDialogFragment;

    protected SmartAdServerAdBannerView mAdView;
    protected SmartAdServerAdInterstitialView mInterstitialAdView;

    protected boolean mAdDownloadComplete;
    protected boolean mAdImageDownloadComplete;

    protected Tracker mTracker;

    protected ATParams mATParams;
    /**
     * Static, so all fragments share it. Each onStart with Xiti settings replaces it.
     */
    public static ATTag mATTag = null;

    protected SmartAdServerAd mAd;
    protected SmartAdServerAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // With a container, inflate attaches the layout to it and returns the container itself, so
        // v and the header lookup refer to the container.
        if(useContainerWhenInflating()) {
            v = inflater.inflate(contentViewId(), container);
        } else {
            v = inflater.inflate(contentViewId(), null);
        }

        mHeader = (RelativeLayout) v.findViewById(R.id.header);

        mWebServices = WebServices.getInstance(getActivity());

        setupViews(v);

        return  v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set by show() when this fragment replaced itself. When it comes back from the back
        // stack, observer setup is skipped once and the flag is cleared, so the next creation sets
        // up normally.
        if (!mHasBeenReplaced) {
            setObserver();
            addObservers();
            onActivityCreated();
        } else
            mHasBeenReplaced = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Get the session and create trackers
        Session session = mWebServices.getSessionObject();
        // The session is null until the first fetch succeeds. In that case no tracker is created
        // and the page tags in onResume are skipped.
        if(session!=null) {
            // An empty Flurry key is treated the same as a missing one.
            if(session.getFlurryApiKey()!=null && session.getFlurryApiKey().length()>0) {
                FlurryAgent.onStartSession(getActivity(), session.getFlurryApiKey());
            }
            if(session.getGoogleAnalyticsAccountId()!=null) {
                mTracker = Tracker.getInstance(getActivity(), session.getGoogleAnalyticsAccountId());
            }
            
            if(session.getXitiSubdomain()!=null && session.getXitiSiteId()!=null) {
                mATTag = ATTag.init(getActivity(), session.getXitiSubdomain(), session.getXitiSiteId());
                mATParams = new ATParams();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Send the tags to Flurry, Google Analytics and Xiti
        if(shouldLogPageView())
            FlurryAgent.onPageView();

        if(getLogEvent()!=null)
            FlurryAgent.logEvent(getLogEvent());

        if(mTracker!=null && getTrackedPageView()!=null)
            mTracker.trackPageView(getTrackedPageView());

        if (mATParams != null && getPageTag() != null) {
            String page = WebServices.removeAccents(getPageTag());
            // After accents are removed, every character outside letters, digits and . / - _ ~ :
            // is dropped. For example, "Top 10 (live)" becomes "Top10live".
            page = page.replaceAll("[^a-zA-Z0-9\\./\\-_~:]", "");
            mATParams.setPage(getResources().getString(R.string.xiti_page_tag_root, getResources().getString(R.string.app_name), page));
        }

        // mAd == null limits the banner to one request per fragment instance. The session check is
        // required because getSASAdObject dereferences the session.
        if(mWebServices.getSessionObject()!=null && shouldDisplayAd() && mAd == null && getSASAdKey()!=null) {
            JSONObject adIds = getSASAdObject();
            if(adIds!=null) {
                mAd = new SmartAdServerAd();
                mAd.init(mAdView, getActivity(), mWebServices.getSessionObject().getSASSiteId(), adIds.optString("id"), adIds.optString("format"), "M", null, null, 2500);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Called even when onStart started no Flurry session.
        FlurryAgent.onEndSession(getActivity());

        if(mTracker!=null)
            mTracker.stopSession();

        if (mATParams != null) {
            // Sends the page set in onResume.
            mATParams.xt_sendTag();
        }
    }

    @Override
    public void onDestroy() {
        removeObservers();
        cancelWebServices();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // region Inflation
    protected boolean useContainerWhenInflating() {
        return false;
    }

    protected void setupViews(View v) {}

    protected abstract int contentViewId();
    // endregion Inflation

    // region UI
    /**
     * Adds a centered TextView with the String to the header.
     * 
     * @param title
     *            The title to set in the TextView
     */
    protected void setTitle(String title) {
        if(mHeader!=null) {
            TextView tv = new TextView(getActivity());
            tv.setTextAppearance(getActivity(), R.style.HeaderTitle);
            tv.setText(title.toUpperCase());
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mHeader.addView(tv, rlp);
        }
    }

    /**
     * Adds a centered ImageView with the image to the header.
     * 
     * @param titleImageId
     *            The resource to set in the ImageView
     */
    protected void setTitleImage(int titleImageId) {
        if(mHeader!=null) {
            ImageView iv = new ImageView(getActivity());
            iv.setImageResource(titleImageId);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mHeader.addView(iv, rlp);
        }
    }

    /**
     * Sets the name of the Button on the left. If this button is touched by user, onLeftButton() will be called 
     * 
     * @param leftButtonName
     *            The name to set in the left Button
     */
    protected void setLeftButtonTitle(String leftButtonName) {
        if(mHeader!=null) {
            Button bt = (Button) mHeader.findViewById(R.id.left_button);
            if(bt!=null) {
                bt.setOnClickListener(this);
                bt.setVisibility(View.VISIBLE);
                bt.setText(leftButtonName);
            }
        }
    }

    /**
     * Sets the name of the Button on the right. If this button is touched by user, onRightButton() will be called 
     * 
     * @param rightButtonName
     *            The name to set in the right Button
     */
    protected void setRightButtonTitle(String rightButtonName) {
        if(mHeader!=null) {
            Button bt = (Button) mHeader.findViewById(R.id.right_button);
            if(bt!=null) {
                bt.setOnClickListener(this);
                bt.setVisibility(View.VISIBLE);
                bt.setText(rightButtonName);
            }
        }
    }

    /**
     * Sets the name of the Button on the right. If this button is touched by user, onRightButton() will be called 
     * 
     * @param rightButtonNameId
     *            The name Id to set in the right Button
     */
    protected void setRightButtonTitle(int rightButtonNameId) {
        if(mHeader!=null) {
            Button bt = (Button) mHeader.findViewById(R.id.right_button);
            if(bt!=null) {
                bt.setOnClickListener(this);
                bt.setVisibility(View.VISIBLE);
                bt.setText(rightButtonNameId);
            }
        }
    }

    /**
     * Treats the click on the left button. Subclasses may override this method.
     */
    protected void onLeftButton() {}

    /**
     * Treats the click on the right button. Subclasses may override this method.
     */
    protected void onRightButton() {}
    // endregion UI

    // region Dialog
    protected void showDialog(int id) {
        if(id==PROGRESS_DIALOG) {
            if(getActivity()!=null) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // The tag lookup uses the activity's manager, so only one progress dialog exists
                // across all fragments.
                Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
                if (prev == null) {
                    mProgressDialogFragment = new ProgressDialogFragment();
                    mProgressDialogFragment.setTargetFragment(this, 0);
                    try {
                        // show() commits a transaction, which throws after the activity state is
                        // saved. The dialog is then simply not shown.
                        mProgressDialogFragment.show(ft, PROGRESS_DIALOG_TAG);
                    } catch(Exception e) {}
                }
            }
        }
    }
    
    protected void dismissDialog(int id) {
        if(id==PROGRESS_DIALOG) {
            // Only a dialog created by this fragment is dismissed. One shown by another fragment
            // stays up.
            if(mProgressDialogFragment!=null) {
                try {
                    mProgressDialogFragment.dismiss();
                } catch(Exception e) {}
            }
        }
    }
    
    protected void onCancelDialog(int id) {}
    // endregion Dialog

    // region Process responses from Web Services
    protected void setObserver() {
        mWebServiceObserver = new FragmentWebServiceObserver();
    }
    
    protected void addObservers() {
        mWebServices.addGetSessionObserver(mWebServiceObserver);
    }
    
    protected void removeObservers() {
        mWebServices.removeGetSessionObserver(mWebServiceObserver);
    }
    
    protected void cancelWebServices() {
        if(mWebServices.isGettingSession())
            mWebServices.cancelGetSession();
    }
    
    protected boolean needsUpdateWebServices() {
        return false;
    }
    
    protected void renewSession() {
        if(!mWebServices.isGettingSession())
            mWebServices.getSession();
    }
    // endregion Process responses from Web Services

    // region Utils
    protected void onActivityCreated() {}
    
    /**
     * Convenience method to replace the current fragment by another.
     * 
     * @see #show(Fragment, boolean)
     * 
     * @param newFragment
     *            The new Fragment to show
     */
    protected void show(Fragment newFragment) {
        show(newFragment, R.id.realtabcontent, null, true);
    }
    
    /**
     * Convenience method to replace the current fragment by another.
     * 
     * @param newFragment
     *            The new Fragment to show
     * @param addToBackStack
     *            Whether the replaced fragment should be added to backstack
     */
    protected void show(Fragment newFragment, 
            boolean addToBackStack) {
        show(newFragment, R.id.realtabcontent, null, addToBackStack);
    }

    /**
     * Convenience method to replace the current fragment by another.
     * 
     * @see #show(Fragment, boolean)
     * 
     * @param newFragment
     *            The new Fragment to show
     * @param fragmentViewId
     *            The Id of the container Fragment
     */
    protected void show(Fragment newFragment,
            int fragmentViewId) {
        show(newFragment, fragmentViewId, null, true);
    }

    /**
     * Convenience method to replace the current fragment by another.
     * 
     * @see #show(Fragment, boolean)
     * 
     * @param newFragment
     *            The new Fragment to show
     * @param tag
     *            The Tag to assign to the new Fragment
     * @param addToBackStack
     *            Whether the replaced fragment should be added to backstack
     */
    protected void show(Fragment newFragment, 
            String tag,
            boolean addToBackStack) {
        show(newFragment, R.id.realtabcontent, tag, addToBackStack);
    }
    
    /**
     * Convenience method to replace the current fragment by another.
     * 
     * @param newFragment
     *            The new Fragment to show
     * @param fragmentViewId
     *            The Id of the container Fragment
     * @param tag
     *            The Tag to assign to the new Fragment
     * @param addToBackStack
     *            Whether the replaced fragment should be added to backstack
     */
    protected void show(Fragment newFragment, 
            int fragmentViewId,
            String tag,
            boolean addToBackStack) {
        if(getActivity()!=null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // A null tag adds the fragment without a tag.
            if(tag!=null)
                transaction.replace(fragmentViewId, newFragment, tag);
            else
                transaction.replace(fragmentViewId, newFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            if(addToBackStack)
                transaction.addToBackStack(newFragment.getClass().getCanonicalName());

            transaction.commit();

            // Read in onActivityCreated when this fragment is shown again.
            mHasBeenReplaced = true;
        }
    }
    // endregion Utils
    
    // region Click listening
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.left_button) {
            onLeftButton();
        } else if(view.getId()==R.id.right_button) {
            onRightButton();
        }
    }
    // endregion Click listening

    // region Smart AdServer methods
    protected boolean shouldDisplayAd() {
        return false;
    }

    protected String getSASAdKey() {
        return null;
    }

    protected JSONObject getSASAdObject() {
        // Requires a non-null session. onResume checks this before calling.
        return mWebServices.getSessionObject().getSASAds().get(getSASAdKey());
    }

    protected String getSASInterstitialAdKey() {
        return null;
    }
    // endregion Smart AdServer methods

    // region SmartAdServerAdDelegate
    @Override
    public void onClick(SmartAdServerAdView adView) {
    }

    @Override
    public void onAdDownloadComplete(SmartAdServerAdView adView) {
        // Callbacks for any other ad view are ignored.
        if(adView==mAdView) {
            mAdDownloadComplete = true;
        }
    }

    @Override
    public void onAdDownloadFailed(SmartAdServerAdView adView) {
        if(adView==mAdView) {
            mAdDownloadComplete = false;
        }
    }

    @Override
    public void onAdImageDownloadComplete(SmartAdServerAdView adView, boolean portrait) {
        try {
            // The image counts only if it matches the current orientation. getResources() throws
            // once the fragment is detached, and that case is swallowed.
            if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT && portrait) {
                if(adView==mAdView) {
                    mAdImageDownloadComplete = true;
                }
            } else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE && !portrait) {
                if(adView==mAdView) {
                    mAdImageDownloadComplete = true;
                }
            }
        } catch(Exception e) {}
    }

    @Override
    public void onAdImageDownloadFailed(SmartAdServerAdView adView, boolean portrait) {
        if(adView==mAdView) {
            mAdImageDownloadComplete = false;
        }
    }
    // endregion SmartAdServerAdDelegate

    // region Analytics
    protected String getAnalyticsTag() { return null; };
    protected boolean shouldLogPageView() { return false; }
    /**
     * By default the Flurry event, the tracked page view and the Xiti page all use
     * getAnalyticsTag(). When it returns null, all three are skipped.
     */
    protected String getLogEvent() { return getAnalyticsTag(); };
    protected String getTrackedPageView() { return getAnalyticsTag(); }
    protected String getPageTag() { return getAnalyticsTag(); }
    // endregion Analytics
    
    // region Abstract methods
    protected abstract void onRefresh();
    // endregion Abstract methods
    
    /**
     * Handles the result of the serie of web service request
     * 
     */
    protected class FragmentWebServiceObserver extends SimpleWebServiceObserver {

        @Override
        public void onStart(int id) {
            showDialog(PROGRESS_DIALOG);
        }

        @Override
        public void onSuccess(int id) {
            dismissDialog(PROGRESS_DIALOG);
            // A successful session fetch triggers onRefresh().
            if(id==WebServices.GET_SESSION)
                onRefresh();
        }

        @Override
        public void onError(int id, int errorType, int errorCode) {
            dismissDialog(PROGRESS_DIALOG);
            processError(id, errorType, errorCode);
        }
    }
    
    protected void processError(int id, int errorType, int errorCode) {
        // A 401 from any other request renews the session. The session request's own 401 is not
        // retried, which avoids a renewal loop.
        if(id!=WebServices.GET_SESSION && errorCode==HttpStatus.SC_UNAUTHORIZED) {
            renewSession();
        }
    }

    // region Fragment
    /**
     * Dialog shown during network operations. Static and public, so that the fragment manager can
     * create it again when it restores the activity; its fragment is its target fragment.
     * 
     */
    public static class ProgressDialogFragment extends DialogFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A restored dialog stood for a request that went with the fragment it was saved with.
            if (savedInstanceState != null)
                dismiss();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.loading));
            dialog.setIndeterminate(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancelling the dialog, for example with back, is passed to the fragment's
                    // onCancelDialog.
                    ((AbstractFragment) getTargetFragment()).onCancelDialog(PROGRESS_DIALOG);
                }
            });
            
            return dialog;
        }
    }
    // endregion Fragment
}
