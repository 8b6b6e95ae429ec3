/*
 * Lists the polls of one category and opens the answering screen for a tapped poll. The category
 * identifier comes from the arguments and is sent with each getPolls request, started when the
 * activity is created and on each pull. The loaded polls are the web services' shared polls list,
 * and a tapped row passes its index in that list plus the category to PollAnswersListFragment,
 * which looks the poll up again by that index.
 */
package com.garberia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garberia.R;
import com.garberia.model.Poll;

import java.util.ArrayList;

public class PollsListFragment extends PullToRefreshListFragment {

	/**
	 * Argument key for the category identifier; PollCategoriesListFragment sets it and this
	 * fragment forwards it to PollAnswersListFragment.
	 */
	public static final String KEY_POLL_CATEGORY_IDENTIFIER = "poll_category_identifier";

	protected ArrayList<Poll> mPolls;
	protected int mPollCategoryIdentifier;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final Bundle bundle = getArguments();
		// Stored before delegating, so every later getPolls call from onRefresh uses this
		// category.
		mPollCategoryIdentifier = bundle.getInt(KEY_POLL_CATEGORY_IDENTIFIER);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int contentViewId() {
		return R.layout.pull_to_refresh_list_fragment;
	}

	@Override
	protected void setAdapter() {
		mAdapter = new PollsAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void setObserver() {
		mWebServiceObserver = new PullToRefreshListFragmentWebServiceObserver() {

			@Override
			public void onSuccess(final int id) {
				// Keeps the shared list; a row's index here is the index PollAnswersListFragment
				// later reads from that same list.
				mPolls = mWebServices.getPollsObjects();
				super.onSuccess(id);
			}

		};
	}

	@Override
	protected void addObservers() {
		super.addObservers();
		mWebServices.addGetPollsObserver(mWebServiceObserver);
	}

	@Override
	protected void removeObservers() {
		super.removeObservers();
		mWebServices.removeGetPollsObserver(mWebServiceObserver);
	}

	@Override
	protected void cancelWebServices() {
		super.cancelWebServices();
		if (mWebServices.isGettingPolls()) {
			mWebServices.cancelGetPolls();
		}
	}

	@Override
	protected void onRefresh() {
		// Skips the request when one is already running, so repeated pulls don't start duplicates.
		if (!mWebServices.isGettingPolls()) {
			mWebServices.getPolls(mPollCategoryIdentifier);
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		final int offset = mListView.getHeaderViewsCount();
		if (position < offset) {
			return;
		}
		final Bundle bundle = new Bundle();
		// Index without headers: with one header, tapping position 1 passes poll position 0.
		bundle.putInt(PollAnswersListFragment.KEY_POLL_POSITION, position - offset);
		bundle.putInt(KEY_POLL_CATEGORY_IDENTIFIER, mPollCategoryIdentifier);
		final Fragment pollAnswers = Fragment.instantiate(getActivity(), PollAnswersListFragment.class.getName(), bundle);
		show(pollAnswers);
	}

	private class PollsAdapter extends AbstractListAdapter {

		public PollsAdapter(final Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return mPolls == null ? 0 : mPolls.size();
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// A new row is inflated only when no recycled view is given, and its TextView is
				// cached in the tag.
				convertView = mInflater.inflate(R.layout.abstract_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.question = (TextView) convertView.findViewById(R.id.primary_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			setHolder(position, viewHolder);
			return convertView;
		}

		private void setHolder(final int position, final ViewHolder viewHolder) {
			final Poll poll = mPolls.get(position);
			viewHolder.question.setText(poll.getQuestion());
		}

		private class ViewHolder {
			public TextView question;
		}
	}
}
