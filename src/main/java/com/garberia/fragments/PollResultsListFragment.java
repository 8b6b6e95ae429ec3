/*
 * Shows one poll's question and, for each answer, its share of the votes as a weighted bar and a
 * whole-number percentage. The poll is taken from the web services' polls list at the position in
 * the arguments, which PollAnswersListFragment passes after a successful answer. The screen is
 * read-only: refresh and item clicks do nothing here.
 */
package com.garberia.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.R;
import com.garberia.model.Poll;
import com.garberia.model.PollAnswer;

import java.util.ArrayList;

public class PollResultsListFragment extends AbstractListFragment {

	protected Poll mPoll;
	/**
	 * Answers read from mPoll once the views are set up; the adapter shows no rows while this is
	 * null.
	 */
	protected ArrayList<PollAnswer> mPollAnswers;
	protected int mPollPosition;

	protected TextView mHeaderView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final Bundle bundle = getArguments();
		// The position is read before super.onCreateView, because setupViews indexes the polls
		// list with it if the superclass builds the views in that call.
		mPollPosition = bundle.getInt(PollAnswersListFragment.KEY_POLL_POSITION);
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// mPoll is assigned only in setupViews, so this line relies on super.onCreateView having
		// set up the views.
		mPollAnswers = mPoll.getAnswers();
		return view;
	}

	@Override
	protected int contentViewId() {
		return R.layout.abstract_list_fragment;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setupViews(final View root) {

		final Resources resources = getResources();

		// Same entry of the shared polls list that PollAnswersListFragment displayed, since it
		// passes its own position.
		mPoll = mWebServices.getPollsObjects().get(mPollPosition);

		mHeaderView = new TextView(getActivity());
		mHeaderView.setText(mPoll.getQuestion());
		mHeaderView.setTextAppearance(getActivity(), R.style.PollQuestion);
		mHeaderView.setPadding(	resources.getDimensionPixelSize(R.dimen.poll_question_text_padding_left),
								resources.getDimensionPixelSize(R.dimen.poll_question_text_padding_top),
								resources.getDimensionPixelSize(R.dimen.poll_question_text_padding_right),
								resources.getDimensionPixelSize(R.dimen.poll_question_text_padding_bottom));

		super.setupViews(root);
	}

	@Override
	protected void setHeaders() {
		// Passing false keeps the question header from being selectable while it still counts as a
		// header.
		mListView.addHeaderView(mHeaderView, null, false);
	}

	@Override
	protected void setAdapter() {
		mAdapter = new PollResultsAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onRefresh() {
		//nothing to do
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		//nothing to do
	}

	private class PollResultsAdapter extends AbstractListAdapter {

		public PollResultsAdapter(final Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return mPollAnswers == null ? 0 : mPollAnswers.size();
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// A new row is inflated only when no recycled view is given, with its three views
				// cached in the tag.
				convertView = mInflater.inflate(R.layout.poll_result_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.percentageView = convertView.findViewById(R.id.percentage_view);
				viewHolder.percentage = (TextView) convertView.findViewById(R.id.percentage);
				viewHolder.value = (TextView) convertView.findViewById(R.id.value);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			setHolder(position, viewHolder);
			return convertView;
		}

		private void setHolder(final int position, final ViewHolder viewHolder) {
			final PollAnswer pollAnswer = mPollAnswers.get(position);

			// The bar's LinearLayout weight is set to the raw percentage: for 42.7 the bar gets
			// weight 42.7, so its width follows the share relative to the other weights in the row
			// layout.
			final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.percentageView.getLayoutParams();
			layoutParams.weight = (float) pollAnswer.getPercentage();
			viewHolder.percentageView.setLayoutParams(layoutParams);

			// The label casts to int, which truncates toward zero: 42.7 is shown as 42% and 99.9
			// as 99%.
			viewHolder.percentage.setText(new StringBuilder().append((int) pollAnswer.getPercentage()).append("%").toString());
			viewHolder.value.setText(pollAnswer.getValue());
		}

		private class ViewHolder {
			public View percentageView;
			public TextView percentage;
			public TextView value;
		}
	}
}
