/*
 * Draws a bitmap cut to the shape of a mask. setImageBitmap scales the image to cover the mask's
 * size, centring and cropping the overflow, then keeps only the pixels where the mask is opaque.
 * onDraw paints that result at the top-left corner over what ImageView itself draws. setImageMask
 * must be called before setImageBitmap, because the mask's size is read there.
 */
package com.garberia.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaskImageView extends ImageView {

	private Bitmap mImage;
	private Bitmap mImageMask;
	private Bitmap mImageBitmap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MaskImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public MaskImageView(final Context context) {
		this(context, null);
	}

	public MaskImageView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Scales so the shorter side fills its target and centres the longer side; e.g. a 200x100
	 * image into 50x50 gives scale 0.5, a scaled width of 100 and dx = (50 - 100) * 0.5 = -25,
	 * cropping 25 pixels from each side. A square image takes the portrait branch.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		
		float scale = 0;
		float dx = 0;
		float dy = 0;
		
		if (width > height) { //landscape
		    scale = ((float)newHeight) / height;
		    dx = (newWidth - width * scale) * 0.5f;
		} else { //portrait
		    scale = ((float)newWidth) / width;
		    dy = (newHeight - height * scale) * 0.5f;
		}
		
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate(dx, dy);
		Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.drawBitmap(bm, matrix, null);
		
		return scaledBitmap;
	}
	
	public void setImageMask(final int resId) {
		Resources res = getContext().getResources();
		mImageMask = BitmapFactory.decodeResource(res, resId);
	}

	@Override
	public void setImageBitmap(final Bitmap bm) {
		// A null bitmap, or the same bitmap passed again, leaves the current result untouched;
		// mImage is kept only for this identity check.
		if (bm != null && bm != mImage) {
			mImage = bm;
			final int width = mImageMask.getWidth();
			final int height = mImageMask.getHeight();
			
			Bitmap resizedBitmap = getResizedBitmap(bm, width, height);
			
			// Create a bitmap for the result
			mImageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			// Canvas drawing into the result bitmap, sized like the mask
			final Canvas canvas = new Canvas(mImageBitmap);

			// Draw the scaled bitmap
			mPaint.setFilterBitmap(false);

			canvas.drawBitmap(resizedBitmap, 0, 0, mPaint);
			
			// The intermediate scaled copy has already been drawn into the result, so it is
			// released here.
			resizedBitmap.recycle();

			// Keep only the pixels covered by the mask
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(mImageMask, 0, 0, mPaint);
			// Cleared so that onDraw, which shares this paint, draws the result normally.
			mPaint.setXfermode(null);
			
			invalidate();
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (mImageBitmap != null) {
			if (mPaint != null) {
				canvas.drawBitmap(mImageBitmap, 0, 0, mPaint);
			}
		}
	}
}
