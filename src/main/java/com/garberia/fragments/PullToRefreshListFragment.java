/*
 * Base for lists that reload from the web by pull-to-refresh: a pull and the activity's creation
 * both call the subclass's onRefresh. The shared observer redraws the adapter on success and ends
 * the pull animation on success, cancel or error.
 */
package com.garberia.fragments;

import android.view.View;

import com.garberia.R;

import fr.obdelor.widgets.PullToRefreshListView;

public abstract class PullToRefreshListFragment extends AbstractListFragment {

	@Override
	protected void setupViews(final View root) {
		// Super runs first so mListView exists before the cast below, which requires the content
		// layout to hold a PullToRefreshListView.
		super.setupViews(root);
		((PullToRefreshListView) mListView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				PullToRefreshListFragment.this.onRefresh();
			}
		});
	}

	@Override
	protected void onActivityCreated() {
		super.onActivityCreated();
		// Loads the data once when the activity is created, without waiting for a pull.
		onRefresh();
	}

	@Override
	protected int contentViewId() {
		return R.layout.pull_to_refresh_list_fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onCancelDialog(final int id) {
		// Only cancelling the progress dialog cancels the running requests; other dialogs are just
		// passed up.
		if (id == PROGRESS_DIALOG) {
			cancelWebServices();
		}
		super.onCancelDialog(id);
	}

	@Override
	protected void setObserver() {
		mWebServiceObserver = new PullToRefreshListFragmentWebServiceObserver();
	}

	protected void onRefreshComplete() {
		((PullToRefreshListView) mListView).onRefreshComplete();
	}

	/**
	 * Subclasses override onSuccess to store their list and then call this one, which redraws the
	 * rows and stops the animation.
	 */
	protected class PullToRefreshListFragmentWebServiceObserver extends FragmentWebServiceObserver {

		@Override
		public void onSuccess(final int id) {
			super.onSuccess(id);
			mAdapter.notifyDataSetChanged();
			onRefreshComplete();
		}

		@Override
		public void onCancel(final int id) {
			super.onCancel(id);
			onRefreshComplete();
		}

		@Override
		public void onError(final int id, final int errorType, final int errorCode) {
			super.onError(id, errorType, errorCode);
			onRefreshComplete();
		}
	}
}
