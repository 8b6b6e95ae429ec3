/*
 * Shows headlines as pages of a ViewFlipper with a row of page-control strips beneath,
 * auto-advancing through a Handler message loop. setHeadlines rebuilds the pages and strips, shows
 * the first page and starts flipping when there is more than one page. Each FLIP message advances
 * one page, wrapping to the first, and queues the next FLIP after five seconds while mIsFlipping
 * is set. A horizontal swipe moves one page without wrapping, a shorter touch reports the shown
 * page to the listener, and detaching from the window stops the loop.
 */
package com.garberia.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.garberia.R;
import com.garberia.model.Headline;

import java.util.ArrayList;

public class HeadlinesFlipperView extends RelativeLayout implements View.OnTouchListener {

	private OnSelectHeadlineListener mListener;

	/**
	 * Built with no Looper argument, so messages run on the thread that created the view; each
	 * FLIP handled posts the next one, keeping the loop going until stopFlipping removes it or
	 * clears mIsFlipping.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long delay = 0;
			switch (msg.what) {
			case FLIP:
				delay = flip();
				queueFlip(delay);
				break;
			}
		}
	};

	private static final int FLIP = 1;
	/**
	 * Milliseconds between automatic flips.
	 */
	private static final long FLIP_INTERVAL = 5000;
	// Minimum horizontal distance, in pixels, for a touch to count as a swipe
	private static final float MIN_MOTION_DIFFERENCE = 25;

	private ViewFlipper mViewFlipper;
	private LinearLayout mPagesController;
	private int mBackgroundColor;
	private int mSelectedBackgroundColor;
	private Animation mSlideLeftInAnimation;
	private Animation mSlideLeftOutAnimation;
	private Animation mSlideRightInAnimation;
	private Animation mSlideRightOutAnimation;
	/**
	 * X of the last ACTION_DOWN, compared with the ACTION_UP position to tell a swipe from a tap.
	 */
	private float mDownPosition;
	/**
	 * Gate checked by queueFlip; while false no further FLIP messages are posted.
	 */
	private boolean mIsFlipping;

	public HeadlinesFlipperView(Context context) {
		this(context, null);
	}

	public HeadlinesFlipperView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeadlinesFlipperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout parent = (RelativeLayout) inflater.inflate(R.layout.headlines_flipper, this);
		mViewFlipper = (ViewFlipper) parent.findViewById(R.id.flipper);
		mPagesController = (LinearLayout) parent.findViewById(R.id.pages_controller);
		mBackgroundColor = context.getResources().getColor(R.color.page_control_background_color);
		mSelectedBackgroundColor = context.getResources().getColor(R.color.page_control_selected_background_color);
		mSlideLeftInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
		mSlideLeftOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
		mSlideRightInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
		mSlideRightOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
		// Forward motion slides left, so that is the starting direction.
		mViewFlipper.setInAnimation(mSlideLeftInAnimation);
		mViewFlipper.setOutAnimation(mSlideLeftOutAnimation);

		setOnTouchListener(this);
	}
	
	public void setOnSelectHeadlineListener(OnSelectHeadlineListener listener) {
		mListener = listener;
	}
	
	public void setHeadlines(ArrayList<Headline> headlines) {
		// Stop flip
		stopFlipping();
		// Remove previous page controls and page views
		mViewFlipper.removeAllViews();
		// Stopping first keeps a pending FLIP from firing while the children are being replaced.
		mPagesController.removeAllViews();
		// Resize page control in order to sit one next to each other
		LinearLayout.LayoutParams pagesControllerLayoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// Create page views and page controls
		int count = headlines.size();
		// The control row is hidden when there are zero or one headlines, since there is nothing
		// to switch between.
		if (count > 1) {
			mPagesController.setVisibility(View.VISIBLE);
		} else {
			mPagesController.setVisibility(View.GONE);
		}
		// Pages and controls are added in list order, so a child index equals the headline's index
		// in the list passed in.
		for (int index = 0; index < count; index++) {
			// Get, add page and add control
			mViewFlipper.addView(getPage(headlines.get(index), index));
			mPagesController.addView(getPageControl(), pagesControllerLayoutParams);
		}
		// Show first view
		showPage(0);
		// Start flip
		startFlipping();
	}

	private View getPage(Headline headline, int position) {
		HeadlineView headlineView = new HeadlineView(getContext());
		headlineView.setHeadline(headline);
		return headlineView;
	}
	
	/**
	 * Protected so a subclass can supply another view; showPage recolors whatever is returned
	 * through setBackgroundColor.
	 */
	protected View getPageControl() {
		return new View(getContext());
	}
	
	public int getCurrentPage() {
		return mViewFlipper.getDisplayedChild();
	}

	public void startFlipping() {
		// With zero or one page nothing is queued and mIsFlipping stays false.
		if (mViewFlipper.getChildCount() > 1) {
			mIsFlipping = true;
			queueFlip(FLIP_INTERVAL);
		}
	}

	public void stopFlipping() {
		mHandler.removeMessages(FLIP);
		mIsFlipping = false;
	}

	/**
	 * A view that has left its window flips no more, whether or not its owner stopped it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		stopFlipping();
		super.onDetachedFromWindow();
	}

	private void queueFlip(long delay) {
		if (mIsFlipping) {
			Message message = mHandler.obtainMessage(FLIP);
			// Removing any queued FLIP before sending keeps at most one pending, so repeated
			// starts never stack timers.
			mHandler.removeMessages(FLIP);
			mHandler.sendMessageDelayed(message, delay);
		}
	}

	private long flip() {
		int index = mViewFlipper.getDisplayedChild();
		// Example with 3 pages: showing index 2, 2 + 1 is not below 3, so showPage(0) wraps to the
		// first page.
		if (index + 1 < mViewFlipper.getChildCount()) {
			showPage(index + 1);
		} else {
			showPage(0);
		}

		return FLIP_INTERVAL;
	}

	private void showPage(int toPosition) {
		int fromPosition = mViewFlipper.getDisplayedChild();
		// Last to first is done with a single showNext, which ViewFlipper wraps past its last
		// child, so the slide still moves forward.
		if (fromPosition == mViewFlipper.getChildCount() - 1 && toPosition == 0) {
			// Wrap around from the last page to the first one
			mViewFlipper.setInAnimation(mSlideLeftInAnimation);
			mViewFlipper.setOutAnimation(mSlideLeftOutAnimation);
			mViewFlipper.showNext();
		} else {
			// Otherwise the flipper steps one child at a time, choosing right animations for
			// backward and left for forward; e.g. from 0 to 2 calls showNext twice.
			while (fromPosition != toPosition) {
				if (fromPosition > toPosition) {
					fromPosition--;
					mViewFlipper.setInAnimation(mSlideRightInAnimation);
					mViewFlipper.setOutAnimation(mSlideRightOutAnimation);
					mViewFlipper.showPrevious();
				} else {
					fromPosition++;
					mViewFlipper.setInAnimation(mSlideLeftInAnimation);
					mViewFlipper.setOutAnimation(mSlideLeftOutAnimation);
					mViewFlipper.showNext();
				}
			}
		}
		// Update page control
		int count = mPagesController.getChildCount();
		// Highlights the control at toPosition and resets all others; this relies on there being
		// one control per page.
		for (int index = 0; index < count; index++) {
			if (index == toPosition) {
				// Select page for control
				mPagesController.getChildAt(index).setBackgroundColor(mSelectedBackgroundColor);
			} else {
				// Deselect page for control
				mPagesController.getChildAt(index).setBackgroundColor(mBackgroundColor);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With a single page touches are not consumed.
		if (mViewFlipper.getChildCount() > 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownPosition = event.getX();
				// Consuming ACTION_DOWN is what makes the matching ACTION_UP reach this listener.
				return true;
			case MotionEvent.ACTION_UP:
				float upPosition = event.getX();
				// Example: down at 100 and up at 60 differ by 40, more than 25, and down is
				// greater, so the next page is shown if one exists; up at 110 differs by 10 and
				// counts as a tap.
				if (Math.abs(upPosition - mDownPosition) > MIN_MOTION_DIFFERENCE) {
					// Detect movement orientation
					int displayedChild = mViewFlipper.getDisplayedChild();
					// Swipes stop at the first and last pages, and the already queued automatic
					// flip is not rescheduled.
					if (mDownPosition < upPosition && displayedChild > 0) {
						showPage(displayedChild - 1);
					} else if (mDownPosition > upPosition && displayedChild + 1 < mViewFlipper.getChildCount()) {
						showPage(displayedChild + 1);
					}
				} else {
					// Select
					if (mListener != null) {
						// The reported index is the displayed child, which matches the headline's
						// list index.
						mListener.onHeadlineSelected(mViewFlipper.getDisplayedChild());
					}
				}
				return true;
			default:
				return false;
			}
		}
		return false;
	}

	public interface OnSelectHeadlineListener {
		public void onHeadlineSelected(int index);
	}
}
