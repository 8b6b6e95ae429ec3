/*
 * Shows tweets for the current session's event hashtags, fetched through the shared web services
 * object, and opens TweetActivity for a tapped tweet. A spacer header sits above the rows, and
 * tapping it refreshes, as a pull does. Without a session, refresh renews it instead of fetching,
 * and the observer stores the loaded tweets before the base observer updates the list.
 */
package com.garberia.fragments;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garberia.R;
import com.garberia.activities.TweetActivity;
import com.garberia.model.Tweet;

import java.util.ArrayList;

public class TweetsListFragment extends PullToRefreshListFragment {

	protected ArrayList<Tweet> mTweets;

	@Override
	protected int contentViewId() {
		return R.layout.tweets_list_fragment;
	}

	@Override
	protected void setHeaders() {
		// Spacer header 20 dip high, converted to pixels: at density 2.0 that is 40 px, and the
		// int cast drops any fractional pixel.
		final View header = new View(getActivity());
		final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		header.setMinimumHeight(height);
		// Non-selectable, but counted by getHeaderViewsCount in onItemClick.
		mListView.addHeaderView(header, null, false);
	}

	@Override
	protected void setAdapter() {
		mAdapter = new TweetsAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void setObserver() {
		mWebServiceObserver = new PullToRefreshListFragmentWebServiceObserver() {

			@Override
			public void onSuccess(final int id) {
				mTweets = mWebServices.getTweetsObjects();
				super.onSuccess(id);
			}

		};
	}

	@Override
	protected void addObservers() {
		super.addObservers();
		mWebServices.addGetTweetsObserver(mWebServiceObserver);
	}

	@Override
	protected void removeObservers() {
		super.removeObservers();
		mWebServices.removeGetTweetsObserver(mWebServiceObserver);
	}

	@Override
	protected void cancelWebServices() {
		super.cancelWebServices();
		if (mWebServices.isGettingTweets()) {
			mWebServices.cancelGetTweets();
		}
	}

	@Override
	protected void onRefresh() {
		// The session supplies the hashtags to fetch; when there is none, renewSession is called
		// and no tweets are fetched on this pass.
		if (mWebServices.getSessionObject() != null) {
			if (!mWebServices.isGettingTweets()) {
				mWebServices.getTweets(mWebServices.getSessionObject().getTwitterEventHashTags());
			}
		} else {
			renewSession();
		}
	}

	/**
	 * Subclasses can return a TweetActivity subclass to open tapped tweets in.
	 */
	protected Class<? extends TweetActivity> getTweetActivityClass() {
		return TweetActivity.class;
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		final int offset = mListView.getHeaderViewsCount();
		// Rows past the headers map to mTweets by subtracting the header count, so with one header
		// position 1 opens tweet 0; position 0 is a header whenever any exist, and tapping it
		// refreshes.
		if (position >= offset) {
			final Tweet tweet = mTweets.get(position - offset);
			final Intent intent = new Intent(getActivity(), getTweetActivityClass());
			// Only the id and user go into the extras; the opened activity gets no other tweet
			// fields this way.
			intent.putExtra(TweetActivity.KEY_TWEET_ID, tweet.getId());
			intent.putExtra(TweetActivity.KEY_TWEET_USER, tweet.getUser());
			startActivity(intent);
		} else if (position == 0) {
			onRefresh();
		}
	}

	private class TweetsAdapter extends AbstractListAdapter {

		public TweetsAdapter(final Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return mTweets == null ? 0 : mTweets.size();
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tweet_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.user = (TextView) convertView.findViewById(R.id.user);
				viewHolder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			setHolder(position, viewHolder);
			return convertView;
		}

		private void setHolder(final int position, final ViewHolder viewHolder) {
			final Tweet tweet = mTweets.get(position);
			// Prefixes the user name with @, so a user name of news shows as @news.
			viewHolder.user.setText(new StringBuilder().append("@").append(tweet.getUser()).toString());
			viewHolder.text.setText(tweet.getText());
		}

		private class ViewHolder {
			public TextView user;
			public TextView text;
		}
	}
}
