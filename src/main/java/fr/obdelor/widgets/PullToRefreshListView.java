/*
 * Runs a four-state machine in mState, and setState is the one place that updates the header's
 * text, arrow and spinner from it. onTouchEvent drives the transitions. A drag that starts while
 * the first row is visible switches between the pull and release states by comparing the drag
 * distance with the header height. Lifting in the release state enters REFRESHING and calls the
 * listener; otherwise the header goes back to idle. Only onRefreshComplete leaves REFRESHING, and
 * every event still reaches ListView.
 */
package fr.obdelor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose first header row asks for a refresh: pulled down past its own height and
 * released, it calls the OnRefreshListener and shows the refreshing text until
 * onRefreshComplete. The row's layout comes from the headerLayout attribute.
 */
public class PullToRefreshListView extends ListView {

	private static final int TAP_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/**
	 * Indexed by the state constants, so those must stay 0 to 3 in this order.
	 */
	private static final int[] STATE_TEXTS = { R.string.pull_to_refresh_tap, R.string.pull_to_refresh_pull,
			R.string.pull_to_refresh_release, R.string.pull_to_refresh_refreshing };

	private OnRefreshListener mOnRefreshListener;

	private View mHeader;
	private TextView mHeaderText;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private int mState;
	/**
	 * -1 means no drag began at the top of the list; a value of 0 or more is the Y of the down
	 * event.
	 */
	private float mDownY = -1;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshListView);
		// The bundled header layout is used when the attribute is absent. Whichever layout is used
		// needs views with ids text, image and progress, because setState uses all three.
		int headerLayout = typedArray.getResourceId(R.styleable.PullToRefreshListView_headerLayout, R.layout.pull_to_refresh_list_header);
		typedArray.recycle();

		mHeader = LayoutInflater.from(context).inflate(headerLayout, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.text);
		mHeaderArrow = mHeader.findViewById(R.id.image);
		mHeaderProgress = mHeader.findViewById(R.id.progress);
		addHeaderView(mHeader);

		setState(TAP_TO_REFRESH);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		setState(TAP_TO_REFRESH);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag that starts below the top of the list never arms the header.
			mDownY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves during REFRESHING are ignored, so the spinner state is kept.
			if (mDownY >= 0 && mState != REFRESHING) {
				float pulled = event.getY() - mDownY;
				// Example: with an 80 px header, a down at y=10 and a move to y=100 pull 90 > 80,
				// giving RELEASE_TO_REFRESH. Moving back to y=60 pulls 50, giving PULL_TO_REFRESH
				// again.
				setState(pulled > mHeader.getHeight() ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			if (mState == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else if (mState == PULL_TO_REFRESH) {
				// A short pull that never passed the header height resets to idle without calling
				// the listener.
				setState(TAP_TO_REFRESH);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void setState(int state) {
		mState = state;
		mHeaderText.setText(STATE_TEXTS[state]);
		mHeaderArrow.setVisibility(state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH ? View.VISIBLE : View.GONE);
		mHeaderProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
