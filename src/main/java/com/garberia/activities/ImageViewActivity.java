/*
 * Shows one image whose URL arrives under KEY_URL, loading it through SoftImagesManager into the
 * image view.
 */
package com.garberia.activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.garberia.R;

import fr.obdelor.images.SoftImagesManager;

public class ImageViewActivity extends AbstractActivity {
	public static final String KEY_URL = "url";

	protected String mUrl;

	protected ImageView mImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setUrl();
		// mImageView must already be assigned by setupViews at this point, and a missing extra
		// leaves mUrl null.
		mImageView.setImageBitmap(SoftImagesManager.getInstance().get(mImageView, mUrl));
	}

	@Override
	protected int contentViewId() {
		return R.layout.image;
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		mImageView = (ImageView) findViewById(R.id.image);
	}

	protected void setUrl() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mUrl = extras.getString(KEY_URL);
		}
	}
}
