/*
 * Shows one poll's question as a non-selectable list header, its answers as checkbox rows and a
 * validate button as the footer, and submits the chosen answer. The poll is looked up by the
 * position passed in the arguments, within the shared polls list held by the web services object,
 * and the category identifier is sent along with the answer. Row taps keep at most one answer
 * checked and the button sends it. A successful answer opens the results screen for the same poll
 * position, and either success or error re-enables the button.
 */
package com.garberia.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garberia.R;
import com.garberia.model.Poll;
import com.garberia.model.PollAnswer;

import java.util.ArrayList;

public class PollAnswersListFragment extends AbstractListFragment {

	/**
	 * Argument key for the poll's index in the web services' polls list; PollsListFragment fills
	 * it and PollResultsListFragment reads it as well.
	 */
	public static final String KEY_POLL_POSITION = "poll_position";

	protected Poll mPoll;
	/**
	 * The list returned by mPoll.getAnswers(); the checked flags set on its items by row taps are
	 * what the footer button reads.
	 */
	protected ArrayList<PollAnswer> mPollAnswers;
	protected int mPollPosition;
	protected int mPollCategoryIdentifier;

	protected Button mFooterView;
	protected TextView mHeaderView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Arguments are read before super.onCreateView, so mPollPosition and the category
		// identifier are already set if the superclass runs setupViews during that call; without
		// arguments both stay 0.
		final Bundle bundle = getArguments();
		if (bundle != null) {
			mPollPosition = bundle.getInt(KEY_POLL_POSITION);
			mPollCategoryIdentifier = bundle.getInt(PollsListFragment.KEY_POLL_CATEGORY_IDENTIFIER);
		}
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// mPoll is only assigned in setupViews; it stays null when the position is past the end of
		// the polls list, and then the adapter shows no rows.
		if (mPoll != null) {
			mPollAnswers = mPoll.getAnswers();
		}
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

		// Bounds check on the shared list: with 3 polls loaded, position 3 fails it, mPoll stays
		// null and the header stays empty.
		if (mWebServices.getPollsObjects().size() > mPollPosition) {
			mPoll = mWebServices.getPollsObjects().get(mPollPosition);
		}

		mHeaderView = new TextView(getActivity());
		if (mPoll != null) {
			mHeaderView.setText(mPoll.getQuestion());
		}
		mHeaderView.setTextAppearance(getActivity(), R.style.PollQuestion);
		mHeaderView.setPadding(	resources.getDimensionPixelSize(R.dimen.poll_question_text_padding_left),
								resources.getDimensionPixelSize(R.dimen.poll_question_text_padding_top),
								resources.getDimensionPixelSize(R.dimen.poll_question_text_padding_right),
								resources.getDimensionPixelSize(R.dimen.poll_question_text_padding_bottom));

		// The footer button sends the checked answer; its click handler also serves as the refresh
		// action in onRefresh.
		mFooterView = new Button(getActivity());
		mFooterView.setBackgroundResource(R.drawable.btn_validate);
		mFooterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Only the first checked answer is sent. The button is disabled even when a
				// submission is already running and nothing new is sent. Only the observer's
				// onSuccess or onError re-enables it.
				// Without a poll at this position there are no answers to send.
				final int count = mPollAnswers == null ? 0 : mPollAnswers.size();
				for (int i = 0; i < count; i++) {
					final PollAnswer pollAnswer = mPollAnswers.get(i);
					if (!pollAnswer.isChecked()) {
						continue;
					}
					if (!mWebServices.isAnsweringPoll()) {
						mWebServices.answerPoll(mPoll, mPollCategoryIdentifier, pollAnswer.getIdentifier());
					}
					mFooterView.setEnabled(false);
					break;
				}
			}
		});

		// The header and footer views are built before delegating, so setHeaders and setFooters
		// never add a null view if the superclass calls them from its setupViews.
		super.setupViews(root);
	}

	@Override
	protected void setHeaders() {
		// Passing false makes the question header non-selectable, but it still counts in
		// getHeaderViewsCount, which onItemClick subtracts.
		mListView.addHeaderView(mHeaderView, null, false);
	}

	@Override
	protected void setFooters() {
		mListView.addFooterView(mFooterView);
	}

	@Override
	protected void setAdapter() {
		mAdapter = new PollAnswersAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void setObserver() {
		// Observer for the answer request, registered and removed with the answer-poll observers
		// below.
		mWebServiceObserver = new FragmentWebServiceObserver() {

			@Override
			public void onSuccess(final int id) {
				// Re-enables the button before delegating, then opens PollResultsListFragment with
				// the same poll position, so the results read the same entry of the shared polls
				// list.
				mFooterView.setEnabled(true);
				super.onSuccess(id);
				final Bundle bundle = new Bundle();
				bundle.putInt(PollAnswersListFragment.KEY_POLL_POSITION, mPollPosition);
				final Fragment pollResults = Fragment.instantiate(getActivity(), PollResultsListFragment.class.getName(), bundle);
				show(pollResults);
			}

			@Override
			public void onError(final int id, final int errorType, final int errorCode) {
				mFooterView.setEnabled(true);
				super.onError(id, errorType, errorCode);
			}

		};
	}

	@Override
	protected void addObservers() {
		super.addObservers();
		mWebServices.addAnswerPollObserver(mWebServiceObserver);
	}

	@Override
	protected void removeObservers() {
		super.removeObservers();
		mWebServices.removeAnswerPollObserver(mWebServiceObserver);
	}

	@Override
	protected void cancelWebServices() {
		super.cancelWebServices();
		if (mWebServices.isAnsweringPoll()) {
			mWebServices.cancelAnswerPoll();
		}
	}

	@Override
	protected void onRefresh() {
		// Refresh resubmits the checked answer by simulating a footer click, so it goes through
		// the same checks as a real click.
		mFooterView.performClick();
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		// Row positions include the header: with one header, tapping position 3 selects answer
		// index 2, and taps on the header itself are ignored.
		final int offset = mListView.getHeaderViewsCount();
		if (position < offset) {
			return;
		}
		final PollAnswer pollAnswer = mPollAnswers.get(position - offset);
		// Toggling lets a second tap uncheck an answer, leaving none checked; when the answer
		// becomes checked, every other answer is cleared so at most one stays checked.
		pollAnswer.setChecked(!pollAnswer.isChecked());
		if (pollAnswer.isChecked()) {
			final int count = mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				if (i != position - offset) {
					mPollAnswers.get(i).setChecked(false);
				}
			}
		}
		// The rows repaint from the model flags on the next getView pass.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Adapter over mPollAnswers; its positions are list indexes without the header offset.
	 */
	private class PollAnswersAdapter extends AbstractListAdapter {

		public PollAnswersAdapter(final Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return mPollAnswers == null ? 0 : mPollAnswers.size();
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when the list has none to recycle, and its views are cached
			// in a ViewHolder tag; recycled rows reuse the tag and are rebound in setHolder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.checkbox_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				viewHolder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			setHolder(position, viewHolder);
			return convertView;
		}

		private void setHolder(final int position, final ViewHolder viewHolder) {
			final PollAnswer pollAnswer = mPollAnswers.get(position);
			// The checkbox mirrors the model flag, so the state lives in PollAnswer and recycled
			// rows show the right value.
			viewHolder.checkbox.setChecked(pollAnswer.isChecked());
			viewHolder.text.setText(pollAnswer.getValue());
		}

		private class ViewHolder {
			public CheckBox checkbox;
			public TextView text;
		}
	}
}
