/*
 * Keeps one process-wide image cache keyed by URL, holding each bitmap through a soft reference.
 * The inherited mImagesTimestamps map supplies the age check. get() answers from the cache when an
 * entry is fresh and its bitmap is still there. Otherwise it drops the entry, starts a download
 * unless busy, and returns the default image. Downloaded bitmaps come back through addImage, and
 * clear and addImage also run their base-class step under the same lock.
 */
package fr.obdelor.images;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Same contract as HardImagesManager, but the cached bitmaps are held by SoftReference, so the
 * system may reclaim them when memory runs low; a reclaimed entry is downloaded again.
 */
public class SoftImagesManager extends ImagesManager {

	private static SoftImagesManager mInstance = null;

	private final HashMap<String, SoftReference<Bitmap>> mImagesCache = new HashMap<String, SoftReference<Bitmap>>();

	private SoftImagesManager() {
		super();
	}

	public static SoftImagesManager getInstance() {
		if (mInstance == null) {
			mInstance = new SoftImagesManager();
		}

		return mInstance;
	}

	@Override
	public void clear() {
		synchronized(mImagesCache) {
			mImagesCache.clear();

			super.clear();
		}
	}

	@Override
	public Bitmap get(ImageView image, String url, int position,
			long maxCacheDuration, Bitmap defaultImage, boolean busy,
			ImageObserver observer, int animation) {
		Bitmap bitmap = null;

		synchronized(mImagesCache) {
			if (mImagesCache.containsKey(url)) {
				final long timestamp = mImagesTimestamps.get(url);

				// Fresh means stamped within the last maxCacheDuration ms. With 60000, an entry
				// stamped 30 s ago is used and one stamped 90 s ago is not.
				if (timestamp > System.currentTimeMillis() - maxCacheDuration) {
					if (mDebug)
						Log.i(getClass().getName(), "Image already cached");

					bitmap = mImagesCache.get(url).get();
				}

				// This covers both an expired entry and one whose bitmap was reclaimed, so the
				// next call downloads again instead of finding the dead entry.
				if (bitmap == null) {
					mImagesCache.remove(url);
					mImagesTimestamps.remove(url);
				}
			}
		}

		if (bitmap != null) {
			if (observer != null)
				observer.onBind();
		}
		else {
			// While busy, nothing is loaded and the caller just gets the default image.
			if (!busy)
				loadImage(image, url, position, observer, animation);

			bitmap = defaultImage;
		}

		return bitmap;
	}

	@Override
	protected void addImage(String url, Bitmap bitmap) {
		synchronized(mImagesCache) {
			mImagesCache.put(url, new SoftReference<Bitmap>(bitmap));

			super.addImage(url, bitmap);
		}
	}
}
