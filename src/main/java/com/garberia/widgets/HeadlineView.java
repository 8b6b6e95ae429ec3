/*
 * Shows one headline as an inflated layout holding an image, a date, a title and a progress bar.
 * setHeadline fills these views and asks the shared soft image manager for the picture, handing it
 * an observer that hides the progress bar once the image is bound. The progress bar therefore
 * stays visible until the manager calls onBind.
 */
package com.garberia.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberia.R;
import com.garberia.model.Headline;

import fr.obdelor.images.ImagesManager;
import fr.obdelor.images.SoftImagesManager;

import java.text.SimpleDateFormat;

public class HeadlineView extends RelativeLayout {

	private ImageView mImageView;
	private TextView mDateTextView;
	private TextView mTitleTextView;
	private ProgressBar mProgressBar;

	public HeadlineView(Context context) {
		this(context, null);
	}

	public HeadlineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeadlineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children to this view and returns this
		// view, so the lookups below search its own children.
		RelativeLayout parent = (RelativeLayout) inflater.inflate(R.layout.headline, this);
		mImageView = (ImageView) parent.findViewById(R.id.image);
		mDateTextView = (TextView) parent.findViewById(R.id.date);
		mTitleTextView = (TextView) parent.findViewById(R.id.title);
		mProgressBar = (ProgressBar) parent.findViewById(R.id.progress);
	}

	/**
	 * The date pattern comes from a string resource, and a new formatter is built on each call.
	 */
	public void setHeadline(Headline headline) {
		// Format date
		SimpleDateFormat format = new SimpleDateFormat(getContext().getResources().getString(R.string.date_format));

		// Call the Images Manager
		Bitmap bitmap = SoftImagesManager.getInstance().get(mImageView, headline.getImageUrl(), null, new MyImageObserver());
		
		mImageView.setImageBitmap(bitmap);
		mDateTextView.setText(format.format(headline.getDate()));
		mTitleTextView.setText(headline.getTitle());
	}

	/**
	 * Called back by the image manager; hiding the bar is its only effect, so the image itself is
	 * set through the bitmap returned from get.
	 */
	private class MyImageObserver implements ImagesManager.ImageObserver {

		@Override
		public void onBind() {
			mProgressBar.setVisibility(View.GONE);
		}
	}
}
