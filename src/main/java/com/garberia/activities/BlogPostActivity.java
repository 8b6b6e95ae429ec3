/*
 * Shows a blog post screen. It adds one empty black, size-12 TextView to the layout and reads the
 * post position from the intent extras.
 */
package com.garberia.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.R;

public class BlogPostActivity extends AbstractActivity {
	
	/**
	 * Intent extra key for the post position. If the extra is absent, mBlogPostPosition stays 0.
	 */
	public static final String BLOG_POST_POSITION = "com.garberia.blog.post.position";

	private int					    mBlogPostPosition;

	private LinearLayout		    mLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLayout = (LinearLayout) findViewById(R.id.layout);

		Bundle extras = getIntent().getExtras(); 
		if (extras != null && extras.containsKey(BLOG_POST_POSITION)) {
			mBlogPostPosition = extras.getInt(BLOG_POST_POSITION);
		}
	}

	@Override
	protected int contentViewId() {
		return R.layout.blog_post;
	}

	@Override
	protected void setupViews() {
		// Called from super.onCreate, before onCreate assigns mLayout.
		mLayout = (LinearLayout) findViewById(R.id.layout);
		// The view gets size and color but no text, so it displays nothing until text is set
		// elsewhere.
		TextView textView = new TextView(this);
		textView.setTextSize(12);
		textView.setTextColor(Color.BLACK);
		mLayout.addView(textView);
	}
}
