/*
 * Lists poll categories loaded through the shared web services object and opens the polls of a
 * tapped category. A pull or the first activity creation triggers getPollCategories, and the
 * observer copies the loaded list into mPollCategories before the base observer refreshes the
 * adapter and ends the pull animation. A tapped row passes its category identifier to
 * PollsListFragment.
 */
package com.garberia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garberia.R;
import com.garberia.model.PollCategory;

import java.util.ArrayList;

public class PollCategoriesListFragment extends PullToRefreshListFragment {

	/**
	 * Null until the first successful load, which the adapter treats as zero rows.
	 */
	protected ArrayList<PollCategory> mPollCategories;

	@Override
	protected int contentViewId() {
		return R.layout.pull_to_refresh_list_fragment;
	}

	@Override
	protected void setAdapter() {
		mAdapter = new PollCategoriesAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void setObserver() {
		mWebServiceObserver = new PullToRefreshListFragmentWebServiceObserver() {

			@Override
			public void onSuccess(final int id) {
				// The list is fetched before super.onSuccess, whose notifyDataSetChanged would
				// otherwise redraw with the old data.
				mPollCategories = mWebServices.getPollCategoriesObjects();
				super.onSuccess(id);
			}

		};
	}

	@Override
	protected void addObservers() {
		super.addObservers();
		mWebServices.addGetPollCategoriesObserver(mWebServiceObserver);
	}

	@Override
	protected void removeObservers() {
		super.removeObservers();
		mWebServices.removeGetPollCategoriesObserver(mWebServiceObserver);
	}

	@Override
	protected void cancelWebServices() {
		super.cancelWebServices();
		// Cancels only while a categories request is running.
		if (mWebServices.isGettingPollCategories()) {
			mWebServices.cancelGetPollCategories();
		}
	}

	@Override
	protected void onRefresh() {
		// Skips the request when one is already running, so repeated pulls don't start duplicates.
		if (!mWebServices.isGettingPollCategories()) {
			mWebServices.getPollCategories();
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		// List positions include header views; subtracting their count gives the index into
		// mPollCategories, and header taps are ignored.
		final int offset = mListView.getHeaderViewsCount();
		if (position < offset) {
			return;
		}
		final PollCategory pollCategory = mPollCategories.get(position - offset);
		final Bundle bundle = new Bundle();
		bundle.putInt(PollsListFragment.KEY_POLL_CATEGORY_IDENTIFIER, pollCategory.getIdentifier());
		final Fragment polls = Fragment.instantiate(getActivity(), PollsListFragment.class.getName(), bundle);
		show(polls);
	}

	private class PollCategoriesAdapter extends AbstractListAdapter {

		public PollCategoriesAdapter(final Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return mPollCategories == null ? 0 : mPollCategories.size();
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// A new row is inflated only when no recycled view is given, and its TextView is
				// cached in the tag.
				convertView = mInflater.inflate(R.layout.abstract_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.primary_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			setHolder(position, viewHolder);
			return convertView;
		}

		private void setHolder(final int position, final ViewHolder viewHolder) {
			final PollCategory pollCategory = mPollCategories.get(position);
			viewHolder.title.setText(pollCategory.getTitle());
		}

		private class ViewHolder {
			public TextView title;
		}
	}
}
