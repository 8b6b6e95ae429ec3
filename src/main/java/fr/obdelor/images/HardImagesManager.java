/*
 * Keeps downloaded bitmaps in memory, keyed by url, as one lazily created instance. get looks the
 * url up under the cache lock and drops entries older than the given duration. On a miss it starts
 * a download through the base class and returns the default image; the download thread later
 * stores the result through addImage. Timestamps live in the inherited map, and both maps are
 * changed together under the same lock.
 */
package fr.obdelor.images;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import java.util.HashMap;

public class HardImagesManager extends ImagesManager {
	
	private static HardImagesManager mInstance = null;

	private final HashMap<String, Bitmap> mImagesCache = new HashMap<String, Bitmap>();

	private HardImagesManager() {
		super();
	}

	public static HardImagesManager getInstance() {
		if (mInstance == null) {
			mInstance = new HardImagesManager();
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
			ImageObserver observer,
			int animation) {
		Bitmap bitmap = null;
		
		synchronized(mImagesCache) {
			if (mImagesCache.containsKey(url)) {
				// The timestamp unboxed here exists because addImage and the removals below always
				// update both maps together under this lock.
				final long timestamp = mImagesTimestamps.get(url);
	
				// Fresh means stored less than maxCacheDuration ms ago: with the 86400000 ms
				// default, an image stored 1000 ms ago is served, and an expired one is removed
				// and treated as a miss.
				if (timestamp > System.currentTimeMillis() - maxCacheDuration) {
					if (mDebug)
						Log.i(getClass().getName(), "Image already cached");
	
					bitmap = mImagesCache.get(url);
				} else {
					if (mDebug)
						Log.i(getClass().getName(),
								"Image has overpassed maximum cache duration");
	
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
			// When busy is set, no download starts and the default is returned, so a later call
			// must ask again.
			if (!busy)
				loadImage(image, url, position, observer, animation);

			bitmap = defaultImage;
		}

		return bitmap;
	}

	@Override
	protected void addImage(String url, Bitmap bitmap) {
		// Download threads store under the lock that get reads under, so both maps gain the url
		// together.
		synchronized(mImagesCache) {
			mImagesCache.put(url, bitmap);

			super.addImage(url, bitmap);
		}
	}
}
