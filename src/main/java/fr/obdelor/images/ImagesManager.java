/*
 * Base of the image managers. The convenience get overloads fill in no position, the configured
 * cache duration, no busy flag, no observer and no animation, then delegate to the subclass's get.
 * On a miss the subclass calls loadImage, which starts one thread per request. That thread
 * downloads and decodes the bitmap, calls addImage so the subclass can store it with a timestamp,
 * then setImage posts the binding to the handler's thread. Timeouts, cache duration and debug
 * logging are plain fields that those threads read.
 */
package fr.obdelor.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public abstract class ImagesManager {
	public static final int NO_ANIMATION = 0;
	public static final int FADE_IN_ANIMATION = 1;
	
	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000).
	 */
	protected static final long MAX_DEFAULT_CACHE_DURATION = 86400000l;
	/**
	 * Thirty seconds, used for both the connect and the read timeout of each download.
	 */
	protected static final int MAX_DEFAULT_TIMEOUT = 30000;
	protected static final int NO_POSITION = -1;
	
	protected final HashMap<String, Long> mImagesTimestamps = new HashMap<String, Long>();
	/**
	 * Built with the no-argument constructor, it posts to the looper of the thread that constructs
	 * the manager, so setImage runs there; that thread must have a looper.
	 */
	protected Handler mHandler = new Handler();

	/**
	 * Static, yet rebuilt by every constructor call, so all managers share the last one made: a
	 * one-second fade from transparent to opaque.
	 */
	protected static AlphaAnimation mFadeInAnimation;
	
	protected boolean mDebug = false;
	protected int mMaxTimeout = MAX_DEFAULT_TIMEOUT;
	protected long mMaxCacheDuration = MAX_DEFAULT_CACHE_DURATION;

	protected ImagesManager() {
		mFadeInAnimation = new AlphaAnimation(0f, 1f);
		mFadeInAnimation.setDuration(1000);
		mFadeInAnimation.setFillAfter(false);
		mFadeInAnimation.setRepeatCount(0);
	}

	public void setDebug(boolean debug) {
		mDebug = debug;
	}
	
	public boolean getDebug() {
		return mDebug;
	}

	public void setMaxTimeout(int maxTimeout) {
		mMaxTimeout = maxTimeout;
	}
	
	public int getMaxTimeout() {
		return mMaxTimeout;
	}

	public void setMaxCacheDuration(long maxCacheDuration) {
		mMaxCacheDuration = maxCacheDuration;
	}
	
	public long getMaxCacheDuration() {
		return mMaxCacheDuration;
	}

	/**
	 * Only the timestamps are held here; subclasses override to clear their own bitmap storage as
	 * well.
	 */
	public void clear() {
		mImagesTimestamps.clear();
	}

	public Bitmap get(final ImageView image, String url) {
		return get(image, url, NO_POSITION, mMaxCacheDuration, null, false, null, NO_ANIMATION);
	}
	
	public Bitmap get(final ImageView image, String url, Bitmap defaultImage) {
		return get(image, url, NO_POSITION, mMaxCacheDuration, defaultImage, false, null, NO_ANIMATION);
	}
	
	public Bitmap get(final ImageView image, String url, Bitmap defaultImage, ImageObserver observer) {
		return get(image, url, NO_POSITION, mMaxCacheDuration, defaultImage, false, observer, NO_ANIMATION);
	}

	public Bitmap get(final ImageView image, String url,
			final int position, Bitmap defaultImage, boolean busy) {
		return get(image, url, position, mMaxCacheDuration, defaultImage, busy, null, NO_ANIMATION);
	}

	public Bitmap get(final ImageView image, String url,
			final int position, Bitmap defaultImage, boolean busy, int animation) {
		return get(image, url, position, mMaxCacheDuration, defaultImage, busy, null, animation);
	}

	public abstract Bitmap get(final ImageView image, final String url,
			final int position, long maxCacheDuration, Bitmap defaultImage, boolean busy, ImageObserver observer, int animation);

	/**
	 * Each call starts a new thread, so repeated misses for one url can download it more than
	 * once.
	 */
	protected void loadImage(ImageView image, String url, int position, ImageObserver observer, int animation) {
		if (mDebug)
			Log.i(getClass().getName(), "Loading image at " + url);

		new LoadImageThread(image, url, position, observer, animation).start();
	}

	/**
	 * Records when the url was stored; subclasses override to keep the bitmap and call this so the
	 * entry gets its timestamp.
	 */
	protected void addImage(String url, Bitmap bitmap) {
		mImagesTimestamps.put(url, System.currentTimeMillis());
	}

	protected void setImage(final ImageView image, final Bitmap bitmap,
			final Integer position, final ImageObserver observer, final int animation) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// With a position, the view's tag must hold an Integer; a missing or other tag
					// throws and the empty catch drops the update. Example: a request for position
					// 3 whose view now carries tag 7 is dropped.
					if (position != null && position != NO_POSITION) {
						// Skip if the view has been recycled for another position
						int objectPosition = (Integer) image.getTag();
	
						if (objectPosition != position.intValue()) {
							return;
						}
	
						if (mDebug)
							Log.i(ImagesManager.this.getClass().getName(),
									"Setting image at position "
											+ String.valueOf(position));
					} else {
						if (mDebug)
							Log.i(ImagesManager.this.getClass().getName(), "Setting image");
					}

					image.setImageBitmap(bitmap);
					
					// Only FADE_IN_ANIMATION has an effect; any other nonzero value just sets the
					// bitmap.
					if (animation != NO_ANIMATION) {
						if (animation == FADE_IN_ANIMATION) {
							image.startAnimation(mFadeInAnimation);
						}
					}
					
					// The observer fires only after the bitmap is set, on the handler's thread.
					if (observer != null)
						observer.onBind();
				} catch (Exception ex) {
				}
			}
		});
	}
	
	public interface ImageObserver {
		void onBind();
	}

	// Works around streams whose skip() returns 0 before the end is reached
	private static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			// Example: n = 100 and the wrapped stream skips 60, then 0. One byte is read to make
			// progress, giving 61, and the loop goes on until 100 or end of stream. It returns the
			// count actually skipped.
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break;
					}
					else {
						bytesSkipped = 1;
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	/**
	 * Carries one request's view, url, position, observer and animation from loadImage through the
	 * download to setImage.
	 */
	private class LoadImageThread extends Thread {
		private ImageView mImage;
		private String mUrl;
		private Integer mPosition;
		private ImageObserver mObserver;
		private int mAnimation;

		public LoadImageThread(ImageView image, String url, Integer position, ImageObserver observer, int animation) {
			this.mImage = image;
			this.mUrl = url;
			this.mPosition = position;
			this.mObserver = observer;
			this.mAnimation = animation;
		}

		@Override
		public void run() {
			try {
				if (mDebug)
					Log.i(ImagesManager.this.getClass().getName(), "Downloading image at " + mUrl);

				URL url = new URL(mUrl);
				URLConnection conn = url.openConnection();
				// Connect and read waits each use mMaxTimeout as it stood when this thread ran.
				conn.setConnectTimeout(mMaxTimeout);
				conn.setReadTimeout(mMaxTimeout);

				InputStream stream = conn.getInputStream();
				Bitmap bitmap = BitmapFactory
						.decodeStream(new FlushedInputStream(stream));
				// Decoding reports bad data as null rather than throwing, so the stream, and with
				// it the connection, is always let go here.
				stream.close();

				// A null result stores nothing and leaves the view on its default image, so the
				// next get for this url tries again.
				if (bitmap != null) {
					if (mDebug)
						Log.i(ImagesManager.this.getClass().getName(), "Image is not null");

					addImage(mUrl, bitmap);

					setImage(mImage, bitmap, mPosition, mObserver, mAnimation);
				}

				if (mDebug && bitmap == null) {
					Log.i(ImagesManager.this.getClass().getName(), "Bitmap is null for " + mUrl);
				}
			} catch (MalformedURLException ex) {
				// A failed download is only printed in debug mode; nothing is cached and the
				// observer is not called.
				if (mDebug) {
					ex.printStackTrace();
				}
			} catch (SocketTimeoutException ex) {
				if (mDebug) {
					ex.printStackTrace();
				}
			} catch (IOException ex) {
				if (mDebug) {
					ex.printStackTrace();
				}
			}
		}
	}
}
