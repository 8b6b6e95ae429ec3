/*
 * Base for list screens. It finds the ListView, lets subclasses add headers and footers before
 * setting their adapter, and mixes banner ads into mData. When the base class reports the banner
 * image downloaded for the current orientation, updateDataWithAds inserts the same mAdView object
 * at a first position and then every modulo positions, up to getMaxAdsNumber. This happens once
 * per refresh, and onRefresh clears the flag so newly loaded data gets ads again. The adapter
 * reports two view types and tells banner entries from data by instanceof.
 */
package com.garberia.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garberia.R;
import com.smartadserver.library.SmartAdServerAdBannerView;
import com.smartadserver.library.SmartAdServerAdView;

import java.util.ArrayList;

public abstract class AbstractListFragment extends AbstractFragment implements AdapterView.OnItemClickListener {
    protected AbstractListAdapter mAdapter;
    protected ListView mListView;
    /**
     * Shared with the adapter. After insertion it holds data items with the banner view at the ad
     * positions.
     */
    protected ArrayList<Object> mData;

    /**
     * Keeps repeated image callbacks from inserting ads twice. Cleared by onRefresh.
     */
    protected boolean mUpdatedDataWithAds;

    @Override
    protected void setupViews(View v) {
        super.setupViews(v);

        mListView = (ListView)v.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);

        // Headers and footers are added before the adapter is set.
        setHeaders();
        setFooters();

        setAdapter();
    }

    @Override
    protected int contentViewId() {
        return R.layout.abstract_list_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        mListView.requestFocus();
    }

    @Override
    protected void onRefresh() {
        // Clearing the flag is all this does. It lets the next updateDataWithAds insert ads into
        // freshly loaded data.
        mUpdatedDataWithAds = false;
    }

    protected void setHeaders() {}

    protected void setFooters() {}

    protected abstract void setAdapter();

    // region Ads
    /**
     * Override this method to come back on the maximum number of ads. Default
     * value is Integer.MAX_VALUE
     */
    protected int getMaxAdsNumber() {
        // Effectively no limit, so only the list length stops insertion.
        return Integer.MAX_VALUE;
    }

    /**
     * Override this method to come back on the first position of an ad.
     */
    protected int getFirstAdPosition() {
        return getResources().getInteger(R.integer.first_ad_position);
    }

    /**
     * Override this method to come back on the number of elements between two
     * ads.
     */
    protected int getModuloAdPosition() {
        return getResources().getInteger(R.integer.modulo_ad_position);
    }

    protected void updateDataWithAds() {
        int maxAds = getMaxAdsNumber();
        // When this gate fails, nothing is inserted but notifyDataSetChanged below still runs.
        // mData must be non-null here.
        if(!mUpdatedDataWithAds && shouldDisplayAd() && maxAds>0 && mAdView!=null && mAdImageDownloadComplete) {
            int i = 0, adPos = getFirstAdPosition();
            // If the first position is past the end, the ad is appended and adPos becomes its
            // index. With 2 items and first position 3, the ad lands at index 2.
            if(adPos > mData.size()) {
                mData.add(mAdView);
                adPos = mData.size()-1;
            } else {
                mData.add(adPos, mAdView);
            }
            i++;
            int moduloValue = getModuloAdPosition();
            while(i<maxAds) {
                // The step counts the ad itself. With 10 items, first position 3 and modulo 5, ads
                // go to 3, then 8 (size 12), then 13 ≥ 12 stops, leaving 4 data rows between ads.
                adPos += moduloValue;
                // Ads after the first are never appended at the very end.
                if(adPos >= mData.size())
                    break;
                mData.add(adPos, mAdView);
                i++;
            }
            mUpdatedDataWithAds = true;
        }
        mAdapter.notifyDataSetChanged();
    }
    // endregion Ads

    // region SmartAdServerAdDelegate
    @Override
    public void onAdImageDownloadComplete(SmartAdServerAdView adView, boolean portrait) {
        super.onAdImageDownloadComplete(adView, portrait);
        // Only this fragment's banner and a non-empty list trigger insertion. super has already
        // set mAdImageDownloadComplete if the orientation matched.
        if(adView==mAdView && mData!=null && mData.size()>0) {
            updateDataWithAds();
        }
    }
    // endregion SmartAdServerAdDelegate

    protected abstract class AbstractListAdapter extends BaseAdapter {
        protected LayoutInflater mInflater;

        public AbstractListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public abstract int getCount();
        
        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed, not the element in mData.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void updateViews(ListView lv) {}

        @Override
        public int getViewTypeCount() {
            // Type 0 is for data rows and 1 for banner rows, matching getItemViewType so recycled
            // views stay with their own kind.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A null mData makes every position type 0.
            return mData!=null && mData.get(position) instanceof SmartAdServerAdBannerView ? 1 : 0;
        }

        protected class BannerHolder {
            public RelativeLayout layout;

            private RelativeLayout.LayoutParams params;
            public RelativeLayout.LayoutParams getLayoutParams() {
                // Built once and reused: wrap-content size, centered horizontally in the banner's
                // layout.
                if(params==null) {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                return params;
            }
        }
    }
}
