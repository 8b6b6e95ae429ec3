/*
 * Draws a time-series line chart as an Android view group. setPlots scans a list of value/date
 * points for the value and date bounds, and draw maps each point to pixels, shades a gradient
 * under the curve, adds grid lines and axis labels, and paints touch readouts on top. onTouch
 * records the x positions of one or two fingers and requests a redraw. draw then picks the plot
 * nearest each finger using the x position it stored into that plot earlier in the same pass.
 * Style comes from XML attributes read once in the constructor, and the setters change the paints
 * and fields afterwards for the next draw.
 */
package fr.obdelor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The view is its own touch listener. draw is overridden and never calls super, so the framework
 * paints neither the view background nor the four child text views; they appear only where draw
 * paints them by hand.
 */
public class GraphView extends ViewGroup implements View.OnTouchListener {
	
	/**
	 * Held by reference, not copied. draw writes pixel positions back into the x and y of each
	 * element.
	 */
	private ArrayList<GraphPlot> mPlots;
	private Date mMinDate;
	private Date mMaxDate;
	/**
	 * Value bounds for the vertical scale. setPlots recomputes whichever bound is not pinned by
	 * the min attribute or by setMinGraph/setMaxGraph.
	 */
	private float mMaxGraph = Float.MIN_VALUE;
	private float mMinGraph = Float.MAX_VALUE;
	/**
	 * Format for touch readouts. setPlots picks it from the maximum, so a value set through
	 * setTouchTextFormat lasts only until the next setPlots.
	 */
	private String mTouchTextFormat;
	private String mLeftAxisTextFormat;
	/**
	 * Built from mBottomAxisTextFormat in the constructor; setBottomAxisTextFormat reapplies its
	 * pattern in place.
	 */
	private SimpleDateFormat mDateFormat;
	private String mBottomAxisTextFormat;
	// Must fit in.
	private NinePatchDrawable mMultiTouchLeftBackground;
	// Can grow.
	private NinePatchDrawable mMultiTouchCenterBackground;
	// Must fit in.
	private NinePatchDrawable mMultiTouchRightBackground;
	private NinePatchDrawable mSingleTouchBackground;
	private String mNoGraphText;
	private TextView mMultiTouchRightTextView;
	private TextView mMultiTouchLeftTextView;
	private TextView mMultiTouchCenterTextView;
	private TextView mSingleTouchTextView;
	
	/**
	 * mIsTouched is set while a finger is down or moving, and mIsMultiTouched is set when that
	 * event had two or more pointers. draw paints the overlays only while either flag is set.
	 */
	private boolean mIsTouched = false;
	private boolean mIsMultiTouched = false;
	/**
	 * Raw x coordinates in view pixels. mSecondTouchX keeps its last value during single touch and
	 * only matters in multi-touch.
	 */
	private float mFirstTouchX;
	private float mSecondTouchX;
	private Paint mPointPaint;
	private int mPointColor;
	private float mPointRadius;
	private Paint mStrokePaint;
	private int mStrokeColor;
	private float mStrokeWidth;
	private Paint mBackgroundPaint;
	private int mBackgroundColor;
	private Paint mGridPaint;
	private int mGridRows, mGridColumns;
	private int mGridColor;
	private Paint mTextPaint;
	private int mTextColor;
	private float mTextSize;
	private Typeface mTextTypeface;
	private int mGradientTopColor;
	private int mGradientBottomColor;
	private GradientDrawable mGradient;
	private boolean mUseCustomMinGraph = false;
	private boolean mUseCustomMaxGraph = false;
	/**
	 * Pixels kept free above the maximum value, so the peak of the curve sits below the top edge.
	 */
	private float mTopSpace;
	private boolean mDrawLeftAxis = true;
	private boolean mDrawBottomAxis = true;
	/**
	 * Smallest combined width in pixels of the three multi-touch labels; the center label is
	 * widened to reach it.
	 */
	private float mMultiTouchMinBackgroundWidth;
	/**
	 * When true, the outer grid lines are drawn as well; otherwise only the inner lines are drawn.
	 */
	private boolean mGridBorder = false;

	public GraphView(Context context) {
		this(context, null);
	}

	public GraphView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// ViewGroup skips drawing by default; clearing this flag makes the framework call draw.
		setWillNotDraw(false);
		setOnTouchListener(this);
		
		mSingleTouchTextView = new TextView(context);
		mMultiTouchLeftTextView = new TextView(context);
		mMultiTouchRightTextView = new TextView(context);
		mMultiTouchCenterTextView = new TextView(context);
		
		// The children are never placed by onLayout; draw measures, lays out and paints each one
		// itself when a readout is shown.
		addView(mSingleTouchTextView);
		addView(mMultiTouchLeftTextView);
		addView(mMultiTouchRightTextView);
		addView(mMultiTouchCenterTextView);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GraphView);
		// A min attribute pins the lower bound for good, and setPlots then leaves it alone.
		// Without one, the bound starts at the largest float so that the first scanned value
		// replaces it. No max attribute is read, so only setMaxGraph pins the upper bound.
		mUseCustomMinGraph = typedArray.hasValue(R.styleable.GraphView_min);
		if (mUseCustomMinGraph) {
			mMinGraph = typedArray.getFloat(R.styleable.GraphView_min, Float.MAX_VALUE);
		} else {
			mMinGraph = Float.MAX_VALUE;
		}
		mTopSpace = typedArray.getDimension(R.styleable.GraphView_topSpace, 0f);
		mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGridColor = typedArray.getColor(R.styleable.GraphView_gridColor, Color.WHITE);
		mGridPaint.setColor(mGridColor);
		// Defaults are three rows and three columns, and setPlots later caps both at the plot
		// count.
		mGridRows = typedArray.getInteger(R.styleable.GraphView_gridRows, 3);
		mGridColumns = typedArray.getInteger(R.styleable.GraphView_gridColumns, 3);
		mGridBorder = typedArray.getBoolean(R.styleable.GraphView_gridBorder, false);
		
		mDrawLeftAxis = typedArray.getBoolean(R.styleable.GraphView_drawLeftAxis, true);
		mDrawBottomAxis = typedArray.getBoolean(R.styleable.GraphView_drawBottomAxis, true);

		// The cast needs a nine-patch resource, or it throws ClassCastException. A missing
		// attribute yields null, and draw then skips that label.
		mSingleTouchBackground = (NinePatchDrawable) typedArray.getDrawable(R.styleable.GraphView_singleTouchBackground);
		mSingleTouchTextView.setBackgroundDrawable(mSingleTouchBackground);
		mMultiTouchLeftBackground = (NinePatchDrawable) typedArray.getDrawable(R.styleable.GraphView_multiTouchLeftBackground);
		mMultiTouchLeftTextView.setBackgroundDrawable(mMultiTouchLeftBackground);
		mMultiTouchRightBackground = (NinePatchDrawable) typedArray.getDrawable(R.styleable.GraphView_multiTouchRightBackground);
		mMultiTouchRightTextView.setBackgroundDrawable(mMultiTouchRightBackground);
		mMultiTouchCenterBackground = (NinePatchDrawable) typedArray.getDrawable(R.styleable.GraphView_multiTouchCenterBackground);
		mMultiTouchCenterTextView.setBackgroundDrawable(mMultiTouchCenterBackground);
		// getDimension returns the fallback unchanged, so the default is 200 pixels, not 200 dp.
		mMultiTouchMinBackgroundWidth = typedArray.getDimension(R.styleable.GraphView_multiTouchMinBackgroundWidth, 200);

		mNoGraphText = typedArray.getString(R.styleable.GraphView_noGraphText);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts the pixel text size into the scaled-pixel unit that TextView.setTextSize(float)
		// expects.
		float scale = metrics.scaledDensity;

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextColor = typedArray.getColor(R.styleable.GraphView_textColor, Color.WHITE);
		mTextSize = typedArray.getDimension(R.styleable.GraphView_textSize, 10f);
		// Style flags are summed from a pipe-separated list: bold adds 1 and italic adds 2, so
		// "bold|italic" gives 3, which is bold-italic.
		int textStyle = Typeface.NORMAL;
		String styleAttr = typedArray.getString(R.styleable.GraphView_textStyle);
		if (styleAttr != null) {
			String[] styles = TextUtils.split(styleAttr, "\\|");
			for (int i = 0; i < styles.length; i++) {
				String style = styles[i];
				if (style.equals("bold")) {
					textStyle += Typeface.BOLD;
				} else if (style.equals("italic")) {
					textStyle += Typeface.ITALIC;
				}
			}
		}
		// Italic and bold-italic (values above BOLD) select the serif family; normal and bold use
		// the default family.
		if (textStyle > Typeface.BOLD) {
			mTextTypeface = Typeface.create(Typeface.SERIF, textStyle);
		} else {
			mTextTypeface = Typeface.create(Typeface.defaultFromStyle(textStyle), textStyle);
		}
		mTextPaint.setColor(mTextColor);
		mTextPaint.setTypeface(mTextTypeface);
		mTextPaint.setTextSize(mTextSize);
		mSingleTouchTextView.setTextColor(mTextColor);
		mSingleTouchTextView.setTypeface(mTextTypeface);
		// mTextSize is in pixels, but this overload takes scaled pixels, so it is divided: 30 px
		// at a scaledDensity of 3 sets 10 sp, which renders back at 30 px.
		mSingleTouchTextView.setTextSize(mTextSize / scale);
		mMultiTouchLeftTextView.setTextColor(mTextColor);
		mMultiTouchLeftTextView.setTypeface(mTextTypeface);
		mMultiTouchLeftTextView.setTextSize(mTextSize / scale);
		mMultiTouchRightTextView.setTextColor(mTextColor);
		mMultiTouchRightTextView.setTypeface(mTextTypeface);
		mMultiTouchRightTextView.setTextSize(mTextSize / scale);
		mMultiTouchCenterTextView.setTextColor(mTextColor);
		mMultiTouchCenterTextView.setTypeface(mTextTypeface);
		mMultiTouchCenterTextView.setTextSize(mTextSize / scale);
		
		// Without attributes, left axis labels use one decimal and bottom labels show day/month.
		mLeftAxisTextFormat = typedArray.getString(R.styleable.GraphView_leftAxisTextFormat);
		if (mLeftAxisTextFormat == null) {
			mLeftAxisTextFormat = "%.1f";
		}
		mBottomAxisTextFormat = typedArray.getString(R.styleable.GraphView_bottomAxisTextFormat);
		if (mBottomAxisTextFormat == null) {
			mBottomAxisTextFormat = "dd/MM";
		}
		mDateFormat = new SimpleDateFormat(mBottomAxisTextFormat);

		mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPointColor = typedArray.getColor(R.styleable.GraphView_pointColor, Color.WHITE);
		mPointRadius = typedArray.getDimension(R.styleable.GraphView_pointRadius, 4f);
		mPointPaint.setColor(mPointColor);
		mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStrokeColor = typedArray.getColor(R.styleable.GraphView_strokeColor, Color.WHITE);
		mStrokeWidth = typedArray.getDimension(R.styleable.GraphView_strokeWidth, 2f);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setColor(mStrokeColor);
		mStrokePaint.setStrokeWidth(mStrokeWidth);
		mBackgroundPaint = new Paint();
		mBackgroundColor = typedArray.getColor(R.styleable.GraphView_backgroundColor, Color.BLACK);
		mBackgroundPaint.setColor(mBackgroundColor);
		mBackgroundPaint.setStyle(Paint.Style.FILL);
		// By default the gradient runs from transparent at the top to gray at the bottom.
		mGradientTopColor = typedArray.getColor(R.styleable.GraphView_gradientTopColor, 0x00000000);
		mGradientBottomColor = typedArray.getColor(R.styleable.GraphView_gradientBottomColor, Color.GRAY);
		mGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { mGradientTopColor, mGradientBottomColor });
		mGradient.setDither(true);
		// Returns the attribute array to the framework; no attribute may be read after this.
		typedArray.recycle();
	}

	/**
	 * Rescans the whole list on every call. The list must not be null, because size() is read, and
	 * every date must be non-null, because dates are compared. An empty list leaves both dates
	 * null; draw then shows only the no-graph text.
	 */
	public void setPlots(ArrayList<GraphPlot> plots) {
		mPlots = plots;
		if (!mUseCustomMinGraph) {
			mMinGraph = Float.MAX_VALUE;
		}
		if (!mUseCustomMaxGraph) {
			mMaxGraph = -Float.MAX_VALUE;
		}
		mMinDate = null;
		mMaxDate = null;
		// The dates need not be sorted for the bounds, since each one is compared with the current
		// earliest and latest.
		int len = mPlots.size();
		for (int i = 0; i < len; i++) {
			GraphPlot plot = mPlots.get(i);
			if (!mUseCustomMaxGraph) {
				if (plot.value > mMaxGraph) {
					mMaxGraph = plot.value;
				}
			}
			if (!mUseCustomMinGraph) {
				if (plot.value < mMinGraph) {
					mMinGraph = plot.value;
				}
			}
			if (mMinDate == null) {
				mMinDate = plot.date;
			} else {
				if (plot.date.before(mMinDate)) {
					mMinDate = plot.date;
				}
			}
			if (mMaxDate == null) {
				mMaxDate = plot.date;
			} else {
				if (plot.date.after(mMaxDate)) {
					mMaxDate = plot.date;
				}
			}
		}
		// A flat series, or two equal pinned bounds, has no value range, so the grid drops to a
		// single row.
		if (mMaxGraph == mMinGraph) {
			mGridRows = 1; // one horizontal line
		}
		// Neither count may exceed the plot count: two plots with three columns give two columns.
		// The capped value stays in the field for later calls.
		mGridRows = Math.min(mGridRows, len);
		mGridColumns = Math.min(mGridColumns, len);
		// Adapt text format.
		if (mMaxGraph < 1) {
			// Fewer decimals as the maximum grows: a maximum of 0.5 gives three decimals, 42 gives
			// one, and 250 gives none.
			mTouchTextFormat = "%.3f";
		} else if (mMaxGraph < 10) {
			mTouchTextFormat = "%.2f";
		} else if (mMaxGraph < 100) {
			mTouchTextFormat = "%.1f";
		} else {
			mTouchTextFormat = "%.0f";
		}
	}

	/**
	 * Like the other plain setters, this only updates state for the next draw; nothing here
	 * requests a redraw.
	 */
	public void setGridRows(int rows) {
		mGridRows = rows;
	}

	public void setGridColumns(int columns) {
		mGridColumns = columns;
	}

	/**
	 * Pins the lower bound, then reruns setPlots to refresh the other bound, the grid caps and the
	 * touch format. setPlots must have received a list first, because the rerun reads mPlots.
	 */
	public void setMinGraph(float min) {
		mUseCustomMinGraph = true;
		mMinGraph = min;
		setPlots(mPlots);
	}

	public void setMaxGraph(float max) {
		mUseCustomMaxGraph = true;
		mMaxGraph = max;
		setPlots(mPlots);
	}

	public void setDrawLeftAxis(boolean value) {
		mDrawLeftAxis = value;
	}

	public void setDrawBottomAxis(boolean value) {
		mDrawBottomAxis = value;
	}

	/**
	 * Passing null makes draw skip the single-touch label while still drawing the crosshair.
	 */
	public void setSingleTouchBackground(NinePatchDrawable background) {
		mSingleTouchBackground = background;
		mSingleTouchTextView.setBackgroundDrawable(mSingleTouchBackground);
	}

	public void setMultiTouchLeftBackground(NinePatchDrawable background) {
		mMultiTouchLeftBackground = background;
		mMultiTouchLeftTextView.setBackgroundDrawable(mMultiTouchLeftBackground);
	}

	public void setMultiTouchRightBackground(NinePatchDrawable background) {
		mMultiTouchRightBackground = background;
		mMultiTouchRightTextView.setBackgroundDrawable(mMultiTouchRightBackground);
	}

	public void setMultiTouchCenterBackground(NinePatchDrawable background) {
		mMultiTouchCenterBackground = background;
		mMultiTouchCenterTextView.setBackgroundDrawable(mMultiTouchCenterBackground);
	}

	/**
	 * Grid lines are drawn with their own paint, so this color does not affect the curve or the
	 * labels.
	 */
	public void setGridColor(int color) {
		mGridColor = color;
		mGridPaint.setColor(mGridColor);
	}

	public void setTextColor(int color) {
		mTextColor = color;
		mTextPaint.setColor(mTextColor);
		mSingleTouchTextView.setTextColor(mTextColor);
		mMultiTouchLeftTextView.setTextColor(mTextColor);
		mMultiTouchRightTextView.setTextColor(mTextColor);
		mMultiTouchCenterTextView.setTextColor(mTextColor);
	}

	public void setPointColor(int color) {
		mPointColor = color;
		mPointPaint.setColor(mPointColor);
	}

	public void setStrokeColor(int color) {
		mStrokeColor = color;
		mStrokePaint.setColor(mStrokeColor);
	}

	@Override
	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
		mBackgroundPaint.setColor(mBackgroundColor);
	}

	/**
	 * The gradient colors are fixed when the drawable is built, so each color change creates a new
	 * one; draw sets its bounds on every pass.
	 */
	public void setGradientTopColor(int color) {
		mGradientTopColor = color;
		mGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { mGradientTopColor, mGradientBottomColor });
		mGradient.setDither(true);
	}

	public void setGradientBottomColor(int color) {
		mGradientBottomColor = color;
		mGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { mGradientTopColor, mGradientBottomColor });
		mGradient.setDither(true);
	}

	public void setGradientColors(int topColor, int bottomColor) {
		mGradientTopColor = topColor;
		mGradientBottomColor = bottomColor;
		mGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { mGradientTopColor, mGradientBottomColor });
		mGradient.setDither(true);
	}

	/**
	 * The size is taken in pixels and passed to the text views in pixels, unlike the constructor,
	 * which converts it to scaled pixels first.
	 */
	public void setTextSize(float size) {
		mTextSize = size;
		mTextPaint.setTextSize(mTextSize);
		mSingleTouchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mMultiTouchLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mMultiTouchRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mMultiTouchCenterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
	}

	public void setTopSpace(float space) {
		mTopSpace = space;
	}

	public void setPointRadius(float radius) {
		mPointRadius = radius;
	}

	public void setStrokeWidth(float width) {
		mStrokeWidth = width;
		mStrokePaint.setStrokeWidth(mStrokeWidth);
	}

	public void setMultiTouchMinBackgroundWidth(float width) {
		mMultiTouchMinBackgroundWidth = width;
	}

	/**
	 * One typeface is shared by the axis paint and all four readout views.
	 */
	public void setTextTypeface(Typeface typeface) {
		mTextTypeface = typeface;
		mTextPaint.setTypeface(mTextTypeface);
		mSingleTouchTextView.setTypeface(mTextTypeface);
		mMultiTouchLeftTextView.setTypeface(mTextTypeface);
		mMultiTouchRightTextView.setTypeface(mTextTypeface);
		mMultiTouchCenterTextView.setTypeface(mTextTypeface);
	}

	/**
	 * Overwritten by the next setPlots call, which chooses a format from the maximum.
	 */
	public void setTouchTextFormat(String touchTextFormat) {
		this.mTouchTextFormat = touchTextFormat;
	}

	/**
	 * Set the text format to the given string.
	 * See {@link java.util.Formatter} for the syntax.
	 * 
	 * @param leftAxisTextFormat
	 */
	public void setLeftAxisTextFormat(String leftAxisTextFormat) {
		// Applied to both the left axis labels and the multi-touch percentage. It always receives
		// a float, so it needs a floating-point conversion such as %.1f.
		this.mLeftAxisTextFormat = leftAxisTextFormat;
	}

	/**
	 * Set the text format to the given string.
	 * See {@link SimpleDateFormat} for the syntax.
	 * 
	 * @param bottomAxisTextFormat
	 */
	public void setBottomAxisTextFormat(String bottomAxisTextFormat) {
		// The existing formatter is updated in place, so the next draw uses the new pattern.
		this.mBottomAxisTextFormat = bottomAxisTextFormat;
		mDateFormat.applyPattern(mBottomAxisTextFormat);
	}

	public float getMinGraph() {
		return mMinGraph;
	}

	public float getMaxGraph() {
		return mMaxGraph;
	}

	/**
	 * Each child text view is measured and laid out inside draw when its readout is shown, so
	 * nothing is placed here.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// do nothing, content fill the layout
	}

	/**
	 * Paints in layers: background, gradient, the background-filled area above the curve, grid,
	 * curve stroke, last-point dot, axis labels, and then touch overlays. Each later layer covers
	 * the earlier ones, so the order matters.
	 */
	@Override
	public void draw(Canvas canvas) {

		int pTop = getPaddingTop();
		int pLeft = getPaddingLeft();
		int pRight = getPaddingRight();
		int pBottom = getPaddingBottom();

		// Inner plotting area. Axis labels are drawn in the padding outside it.
		int width = getWidth() - pLeft - pRight;
		int height = getHeight() - pTop - pBottom;

		canvas.drawRect(pLeft, pTop, pLeft + width, pTop + height, mBackgroundPaint);

		if (mPlots != null) {

			// The gradient is drawn for any non-null list, even an empty one, before the no-graph
			// branch.
			mGradient.setBounds(pLeft, pTop, pLeft + width, pTop + height);
			mGradient.draw(canvas);

		}

		if (mPlots != null && mPlots.size() > 0) {

			// fillPath traces the region above the curve and is painted with the background color;
			// strokePath is the visible line.
			Path fillPath = new Path();
			Path strokePath = new Path();

			float originX = pLeft;
			float originY = pTop;
			// The fill starts at the top-left corner, so its outline runs corner, points, top
			// edge, corner.
			fillPath.moveTo(originX, originY);

			float scaleX;

			// Pixels per value unit. mTopSpace leaves headroom above the maximum. For example,
			// height 300, top space 20, min 0 and max 140 give 2px per unit, so the maximum sits
			// 20px below pTop. Equal bounds have no range: their values sit on the bottom line.
			float range = mMaxGraph == mMinGraph ? 0 : (height - mTopSpace) / (mMaxGraph - mMinGraph);

			float x = 0;
			float y = 0;
			int len = mPlots.size();
			for (int i = 0; i < len; i++) {
				GraphPlot plot = mPlots.get(i);
				// x is proportional to time between the earliest and latest date; plots of a single
				// date sit on the left edge. Positions are stored in the plot so touch lookup can use
				// them.
				scaleX = (float) width * (plot.date.getTime() - mMinDate.getTime()) / Math.max(1, mMaxDate.getTime() - mMinDate.getTime());
				// Example: width 400 with dates on days 0, 1 and 4 puts the day-1 plot 100 px
				// right of pLeft. Math.max keeps the divisor at 1 or more when all dates are
				// equal.
				x = pLeft + scaleX;
				// Example: height 300, top space 20, min 0 and max 140 give range 2, so value 70
				// lands 160 px below pTop and the minimum lands on the bottom edge.
				y = height - (plot.value - mMinGraph) * range + pTop;
				plot.x = x;
				plot.y = y;
				fillPath.lineTo(x, y);
				// The stroke begins at the first point, while the fill path already started at the
				// corner.
				if (i == 0) {
					strokePath.moveTo(x, y);
				} else {
					strokePath.lineTo(x, y);
				}
			}

			// The last point is kept for closing the fill and for the end-of-curve dot.
			float lastX = x;
			float lastY = y;

			// Closing along the top edge makes the filled shape cover everything above the curve.
			fillPath.lineTo(lastX, originY);
			fillPath.lineTo(originX, originY);

			// Paint the area above the curve with the background, leaving the gradient below it.
			canvas.drawPath(fillPath, mBackgroundPaint);

			// Example: height 300 with three rows gives an increment of 150, placing lines at 0,
			// 150 and 300 below pTop. Math.max avoids a division by zero when there is one row.
			int vIncrement = height / (Math.max(2, mGridRows) - 1);
			float vLine = originX;
			float vInternal = originY;
			for (int i = 0; i < mGridRows; i++) {
				// With a border, the last row is pinned to the exact bottom, because the integer
				// increment can fall short: height 301 with three rows would otherwise reach only
				// 300.
				if (mGridBorder && i == mGridRows - 1) {
					canvas.drawLine(vLine, pTop + height, vLine + width, pTop + height, mGridPaint);
				} else {
					// Without a border, the first and last lines are skipped, so three rows draw
					// only the middle line.
					if (mGridBorder || !mGridBorder && i != 0 && i != mGridRows - 1) {
						canvas.drawLine(vLine, vInternal, vLine + width, vInternal, mGridPaint);
					}
				}
				vInternal += vIncrement;
			}
			// Columns follow the same scheme as rows across the width.
			int hIncrement = width / (Math.max(2, mGridColumns) - 1);
			float hLine = originX;
			for (int i = 0; i < mGridColumns; i++) {
				if (mGridBorder && i == mGridColumns - 1) {
					canvas.drawLine(pLeft + width, originY, pLeft + width, originY + height, mGridPaint);
				} else {
					if (mGridBorder || !mGridBorder && i != 0 && i != mGridColumns - 1) {
						canvas.drawLine(hLine, originY, hLine, originY + height, mGridPaint);
					}
				}
				hLine += hIncrement;
			}

			// Stroked after the grid, so the curve stays on top of the grid lines.
			canvas.drawPath(strokePath, mStrokePaint);
			// A dot marks the last point of the curve.
			canvas.drawCircle(lastX, lastY, mPointRadius, mPointPaint);
			if (mDrawLeftAxis) {
				// The top label adds the headroom to the range. For example, min 0, max 140, height
				// 300 and top space 20 give 150.
				float start = mMinGraph + (mMaxGraph - mMinGraph) * height / (height - mTopSpace);
				// Labels run from the top value down to the minimum, one per grid row. With top
				// 150 and three rows the step is 75, giving 150, 75 and 0, spaced 150 px apart for
				// a height of 300.
				float stop = mMinGraph;
				float step = (start - stop) / Math.max(1, mGridRows - 1);
				int increment = height / Math.max(1, mGridRows - 1);
				float textX = 0;
				// The baseline is shifted so the text sits roughly centered on each grid line.
				float textY = originY + (mTextSize - mTextPaint.descent()) / 2;
				for (int i = 0; i < mGridRows; i++) {
					float value = start - i * step;
					String text = String.format(mLeftAxisTextFormat, value);
					// Each label is centered inside the left padding, so the text is visible only
					// if that padding is wide enough.
					canvas.drawText(text, (pLeft - mTextPaint.measureText(text)) / 2f + textX, textY, mTextPaint);
					textY += increment;
				}
			}

			if (mDrawBottomAxis) {
				// Labels span the first to the last plot in list order, while x positions use the
				// earliest and latest dates; the two agree when the list is sorted by date.
				long start = mPlots.get(0).date.getTime();
				long stop = mPlots.get(len - 1).date.getTime();
				// The step is in whole milliseconds: four days with three columns gives a two-day
				// step.
				long step = (stop - start) / Math.max(1, mGridColumns - 1);
				int increment = width / Math.max(1, mGridColumns - 1);
				float textX = originX;
				// The baseline is placed roughly midway through the bottom padding.
				float textY = originY + height + (mTextSize - mTextPaint.descent() + pBottom) / 2;
				for (int i = 0; i < mGridColumns; i++) {
					long value = start + i * step;
					Date date = new Date(value);
					String text = mDateFormat.format(date);
					// Each date is centered on its column position.
					canvas.drawText(text, textX - mTextPaint.measureText(text) / 2f, textY, mTextPaint);
					textX += increment;
				}
			}
			
			if (mIsTouched || mIsMultiTouched) {

				int index = 0;
				float shortestDistance = Float.MAX_VALUE;
				// The nearest plot is chosen by x only, using the positions stored above. A strict
				// comparison keeps the earlier index on ties.
				for (int i = 0; i < len; i++) {
					GraphPlot plot = mPlots.get(i);
					float distance = Math.abs(mFirstTouchX - plot.x);
					if (distance < shortestDistance) {
						shortestDistance = distance;
						index = i;
					}
				}
				// This search also runs during single touch, where its result is not used.
				int secondIndex = 0;
				shortestDistance = Float.MAX_VALUE;
				for (int i = 0; i < len; i++) {
					GraphPlot plot = mPlots.get(i);
					float distance = Math.abs(mSecondTouchX - plot.x);
					if (distance < shortestDistance) {
						shortestDistance = distance;
						secondIndex = i;
					}
				}
				if (mIsMultiTouched) {
					// Orders the pair so that index is the earlier plot in the list.
					if (index > secondIndex) {
						// Swap indices.
						int temp = index;
						index = secondIndex;
						secondIndex = temp;
					}
				}

				if (mIsMultiTouched) {
					
					GraphPlot firstPlot = mPlots.get(index);
					GraphPlot secondPlot = mPlots.get(secondIndex);

					float firstX = firstPlot.x;
					float secondX = secondPlot.x;
					// Recomputed with the same formula that produced each plot's y.
					float firstY = height - (firstPlot.value - mMinGraph) * range + pTop;
					float secondY = height - (secondPlot.value - mMinGraph) * range + pTop;

					// Draw reference lines.
					canvas.drawLine(firstX, pTop, firstX, pTop + height, mPointPaint);
					canvas.drawLine(secondX, pTop, secondX, pTop + height, mPointPaint);

					// Draw reference points.
					canvas.drawCircle(firstX, firstY, mPointRadius, mPointPaint);
					canvas.drawCircle(secondX, secondY, mPointRadius, mPointPaint);
					
					// The reference lines and points are drawn regardless; the three labels appear
					// only when a center background exists.
					if (mMultiTouchCenterBackground != null) {
						
						// Percentage change from the first plot to the second: 50 to 60 gives 20,
						// shown as "+20.0%" with the default format.
						float varyingPart = ((secondPlot.value - firstPlot.value) / firstPlot.value) * 100f;
						// The plus sign is added only for gains; the format itself supplies the
						// minus sign for losses.
						String varyingPartText = (varyingPart > 0 ? "+" : "") + String.format(mLeftAxisTextFormat, varyingPart) + "%";
						mMultiTouchCenterTextView.setText(varyingPartText);
						// The view is measured and laid out at the origin only to give it a size;
						// its position comes from the canvas translations below.
						mMultiTouchCenterTextView.measure(width, height);
						mMultiTouchCenterTextView.layout(0, 0, mMultiTouchCenterTextView.getMeasuredWidth(), mMultiTouchCenterTextView.getMeasuredHeight());
						mMultiTouchCenterTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
						mMultiTouchCenterTextView.setText(varyingPartText);
						
						String firstText = String.format(mTouchTextFormat, firstPlot.value);
						mMultiTouchLeftTextView.setText(firstText);
						mMultiTouchLeftTextView.measure(width, height);
						mMultiTouchLeftTextView.layout(0, 0, mMultiTouchLeftTextView.getMeasuredWidth(), mMultiTouchLeftTextView.getMeasuredHeight());
						mMultiTouchLeftTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						mMultiTouchLeftTextView.setText(firstText);
						
						String secondText = String.format(mTouchTextFormat, secondPlot.value);
						mMultiTouchRightTextView.setText(secondText);
						mMultiTouchRightTextView.measure(width, height);
						mMultiTouchRightTextView.layout(0, 0, mMultiTouchRightTextView.getMeasuredWidth(), mMultiTouchRightTextView.getMeasuredHeight());
						mMultiTouchRightTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
						mMultiTouchRightTextView.setText(secondText);
						
						int centerWidth = mMultiTouchCenterTextView.getMeasuredWidth();
						// Example with a minimum of 200: left 60, center 50 and right 60 total
						// 170, so the center grows to 80. With the points 300 px apart, 80 + 30 +
						// 30 is under 300, so the center widens to 240, which puts each side
						// label's middle on its point.
						int totalWidth = mMultiTouchLeftTextView.getMeasuredWidth() + mMultiTouchCenterTextView.getMeasuredWidth() + mMultiTouchRightTextView.getMeasuredWidth();
						
						// If total width is below minimum width.
						if (totalWidth < mMultiTouchMinBackgroundWidth) {
							// Grow center width.
							centerWidth = (int) mMultiTouchMinBackgroundWidth - mMultiTouchLeftTextView.getMeasuredWidth() - mMultiTouchRightTextView.getMeasuredWidth();
							// Update center coordinates.
							mMultiTouchCenterTextView.layout(0, 0, centerWidth, mMultiTouchCenterTextView.getMeasuredHeight());
						}
						
						// If the points are distant enough.
						if (centerWidth + mMultiTouchLeftTextView.getMeasuredWidth() / 2f + mMultiTouchRightTextView.getMeasuredWidth() / 2f < (secondX - firstX)) {
							// Center is as wide as the points apart.
							centerWidth = (int)((secondX - firstX) - mMultiTouchLeftTextView.getMeasuredWidth() / 2f - mMultiTouchRightTextView.getMeasuredWidth() / 2f);
							// Update center coordinates.
							mMultiTouchCenterTextView.layout(0, 0, centerWidth, mMultiTouchCenterTextView.getMeasuredHeight());
						}

						// Center on both points.
						float centerX = firstX + (secondX - firstX) / 2f - centerWidth / 2f;
						
						// With firstX 100, secondX 400 and center 240, centerX is 130. The 60-wide
						// left label then spans 70 to 130, centered on 100, and the right label
						// spans 370 to 430, centered on 400. Each save/restore undoes its own
						// translation.
						canvas.save();
						// Lifting by half the label height makes the labels straddle the top edge
						// of the plotting area.
						canvas.translate(centerX, pTop - mMultiTouchCenterTextView.getMeasuredHeight() / 2f);
						mMultiTouchCenterTextView.draw(canvas);
						canvas.restore();
						
						canvas.save();
						// The left label uses the center label's height for its vertical offset,
						// so both share a top when their heights match.
						canvas.translate(centerX - mMultiTouchLeftTextView.getMeasuredWidth(), pTop - mMultiTouchCenterTextView.getMeasuredHeight() / 2f);
						mMultiTouchLeftTextView.draw(canvas);
						canvas.restore();
						
						canvas.save();
						canvas.translate(centerX + centerWidth, pTop - mMultiTouchRightTextView.getMeasuredHeight() / 2f);
						mMultiTouchRightTextView.draw(canvas);
						canvas.restore();
						
					}

				} else {
					
					// Single touch: a crosshair through the nearest plot, with a value label above
					// it.
					GraphPlot plot = mPlots.get(index);
					float currentX = plot.x;
					float currentY = height - (plot.value - mMinGraph) * range + pTop;

					// The horizontal line runs through the value and the vertical line through the
					// date.
					canvas.drawLine(pLeft, currentY, pLeft + width, currentY, mPointPaint);
					canvas.drawLine(currentX, pTop, currentX, pTop + height, mPointPaint);
					canvas.drawCircle(currentX, currentY, mPointRadius, mPointPaint);
					
					if (mSingleTouchBackground != null) {
						
						String text = String.format(mTouchTextFormat, plot.value);
						mSingleTouchTextView.setText(text);
						mSingleTouchTextView.measure(width, height);
						mSingleTouchTextView.layout(0, 0, mSingleTouchTextView.getMeasuredWidth(), mSingleTouchTextView.getMeasuredHeight());
						mSingleTouchTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
						mSingleTouchTextView.setText(text);

						// Centers the label on the plot's x and straddles the top edge. This is
						// the last drawing in the pass, so the translation is not undone.
						canvas.translate((int)currentX - mSingleTouchTextView.getMeasuredWidth() / 2, pTop - mSingleTouchTextView.getMeasuredHeight() / 2);
						mSingleTouchTextView.draw(canvas);

					}
					
				}

			}

		} else {
			// The shared paint is enlarged by a quarter for this message and then restored (10 to
			// 12.5 and back to 10), so later passes draw the axis labels at their normal size.
			mTextSize *= 1.25f;
			mTextPaint.setTextSize(mTextSize);
			if (mNoGraphText != null)
				canvas.drawText(mNoGraphText, pLeft + (width - mTextPaint.measureText(mNoGraphText)) / 2f, pTop + (height + mTextSize) / 2f, mTextPaint);
			mTextSize = mTextSize / 1.25f;
			mTextPaint.setTextSize(mTextSize);
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Drives only state and redraws; draw reads the stored x positions on the next pass.
		boolean handled = false;
		// Pointer-down and pointer-up events for extra fingers carry a pointer index in getAction,
		// so they fall to the else branch and clear the overlay until the next move.
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			mIsTouched = true;
			int pointersCount = event.getPointerCount();
			// Only the first two pointers are read; any further fingers are ignored.
			if (pointersCount > 1) {
				mIsMultiTouched = true;
				mFirstTouchX = event.getX(0);
				mSecondTouchX = event.getX(1);
			} else {
				mIsMultiTouched = false;
				mFirstTouchX = event.getX();
			}
			// Schedules a redraw, which draws the overlay at the new positions.
			postInvalidate();
			// Returning true for ACTION_DOWN keeps the later move events coming to this listener.
			handled = true;
		} else {
			// Any other action ends the touch.
			if (mIsTouched) {
				// Both flags are cleared together, so draw stops painting the overlays.
				mIsTouched = false;
				mIsMultiTouched = false;
				postInvalidate();
			}
		}
		return handled;
	}

	/**
	 * An inner, non-static class, so each instance needs an enclosing GraphView, as in graph.new
	 * GraphPlot(value, date). The caller supplies value and a non-null date, and draw fills x and
	 * y with pixel positions.
	 */
	public class GraphPlot {

		public float x;
		public float y;
		public float value;
		public Date date;

		public GraphPlot(float value, Date date) {
			this.value = value;
			this.date = date;
		}
	}

}
