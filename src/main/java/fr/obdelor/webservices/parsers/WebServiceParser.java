package fr.obdelor.webservices.parsers;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import fr.obdelor.webservices.Reachability;
import fr.obdelor.webservices.observers.WebServiceObserver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.NoRouteToHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;

/**
 * Base for a web service request run on its own thread; results and errors are posted to the
 * handler and reported to one strong observer plus any number of weakly held ones.
 */
public abstract class WebServiceParser<T>
{
	protected static final int START = 0;
	protected static final int CANCEL = 1;
	protected static final int SUCCESS = 2;

	//Observer

	protected WebServiceObserver mObserver;
	/**
	 * Held weakly so registering here does not keep an observer alive; cleared entries are pruned
	 * during each notification.
	 */
	protected ArrayList<WeakReference<WebServiceObserver>> mObservers;

	protected void notifyObservers(int notification)
	{
		notifyObservers(notification, null);
	}

	protected void notifyObservers(int notification, HashMap<String, Object> parameters)
	{
		if (mObserver != null)
		{
			switch (notification)
			{
			case START:
				mObserver.onStart(mId);
				break;
			case CANCEL:
				mObserver.onCancel(mId);
				break;
			case SUCCESS:
				// With parameters, the single observer receives both success callbacks; weak
				// observers receive only the one without.
				if (parameters != null)
				{
					mObserver.onSuccess(mId, parameters);
				}
				mObserver.onSuccess(mId);
				break;
			}
		}

		//walk backwards so stale references can be removed in place
		ArrayList<WeakReference<WebServiceObserver>> observers = mObservers;
		for (int i = observers.size() - 1; i >= 0; i--)
		{
			WebServiceObserver observer = observers.get(i).get();
			if (observer != null)
			{
				switch (notification)
				{
				case START:
					observer.onStart(mId);
					break;
				case CANCEL:
					observer.onCancel(mId);
					break;
				case SUCCESS:
					observer.onSuccess(mId);
					break;
				}
			} else
			{
				observers.remove(i);
			}
		}
	}

	public void setObserver(WebServiceObserver observer)
	{
		mObserver = observer;
	}

	/**
	 * The caller must keep its own strong reference, or the observer may be collected and silently
	 * dropped.
	 */
	public void addObserver(WebServiceObserver observer)
	{
		mObservers.add(new WeakReference<WebServiceObserver>(observer));
	}

	public ArrayList<WeakReference<WebServiceObserver>> getObservers()
	{
		return mObservers;
	}

	public void removeObserver(WebServiceObserver observer)
	{
		ArrayList<WeakReference<WebServiceObserver>> observers = mObservers;
		for (int i = observers.size() - 1; i >= 0; i--)
		{
			WebServiceObserver ob = observers.get(i).get();
			// Cleared references are dropped in the same pass.
			if (ob == null || ob == observer)
			{
				observers.remove(i);
			}
		}
	}

	//Observer

	protected void onStart()
	{
		notifyObservers(START);
	}

	protected void onCancel()
	{
		notifyObservers(CANCEL);
	}

	protected void onSuccess()
	{
		notifyObservers(SUCCESS);
	}

	protected void onSuccess(HashMap<String, Object> parameters)
	{
		notifyObservers(SUCCESS, parameters);
	}

	protected void onProgress(int currentProgress, int totalProgress, T parsedObject)
	{
		//Observers

		if (mObserver != null) mObserver.onProgress(mId, currentProgress, totalProgress);

		ArrayList<WeakReference<WebServiceObserver>> observers = mObservers;
		for (int i = observers.size() - 1; i >= 0; i--)
		{
			WebServiceObserver observer = observers.get(i).get();
			if (observer != null) observer.onProgress(mId, currentProgress, totalProgress);
			else observers.remove(i);
		}
	}

	protected void onError(int errorType, int errorCode)
	{
		//Observers

		if (mObserver != null) mObserver.onError(mId, errorType, errorCode);

		ArrayList<WeakReference<WebServiceObserver>> observers = mObservers;
		for (int i = observers.size() - 1; i >= 0; i--)
		{
			WebServiceObserver observer = observers.get(i).get();
			if (observer != null) observer.onError(mId, errorType, errorCode);
			else observers.remove(i);
		}
	}

	//Network

	protected int			mId;
	protected int			mTimeout;
	protected boolean		mDebug;
	protected boolean		mLoading;
	protected Handler		mHandler;
	protected Reachability	mReachability;
	protected NetworkThread	mNetworkThread;
	protected long			mLastUpdateTimestamp;
	protected long			mMaximumUpdateInterval;
	/** Set as an error is made for posting, so that the failure is not reported again. */
	protected boolean		mErrorPosted;

	public WebServiceParser(int in_id, Reachability reachability)
	{
		mObservers = new ArrayList<WeakReference<WebServiceObserver>>();
		// Created on the constructing thread, so every observer callback runs on that thread's
		// looper; that thread needs one. What a network thread posts runs only while it is still
		// the current one: a thread that a cancel or a newer load replaced reports nothing more.
		mHandler = new Handler()
		{
			@Override
			public boolean sendMessageAtTime(Message message, long uptimeMillis)
			{
				message.obj = Thread.currentThread();
				return super.sendMessageAtTime(message, uptimeMillis);
			}

			@Override
			public void dispatchMessage(Message message)
			{
				if (!(message.obj instanceof WebServiceParser<?>.NetworkThread) || message.obj == mNetworkThread) super.dispatchMessage(message);
			}
		};

		mId = in_id;
		mReachability = reachability;

		// 30 seconds; only applied as the socket timeout of a client created here, never to a
		// supplied client.
		setTimeout(30000);
	}

	public void setId(int in_id)
	{
		mId = in_id;
	}

	public int getId()
	{
		return mId;
	}

	public void setTimeout(int millisecondsTimeout)
	{
		mTimeout = millisecondsTimeout;
	}

	public int getTimeout()
	{
		return mTimeout;
	}

	public void setDebug(boolean debug)
	{
		mDebug = debug;
	}

	public boolean getDebug()
	{
		return mDebug;
	}

	public boolean isLoading()
	{
		return mLoading;
	}

	public void cancel()
	{
		// A finished or never started thread produces no cancel notification.
		if (mNetworkThread != null && mNetworkThread.isAlive())
		{
			mNetworkThread.interrupt();
			mNetworkThread = null;

			onCancel();
		}
	}

	public void setLastUpdateTimestamp(long milliseconds)
	{
		mLastUpdateTimestamp = milliseconds;
	}

	public long getLastUpdateTimestamp()
	{
		return mLastUpdateTimestamp;
	}

	public void setMaximumUpdateInterval(long milliseconds)
	{
		mMaximumUpdateInterval = milliseconds;
	}

	public long getMaximumUpdateInterval()
	{
		return mMaximumUpdateInterval;
	}

	public boolean needsUpdate()
	{
		// Example: last update 1000, interval 500: true at 1501, false at 1500. With both at zero
		// it returns true.
		return System.currentTimeMillis() - mLastUpdateTimestamp > mMaximumUpdateInterval;
	}

	//Threads

	public abstract class NetworkThread extends Thread
	{
		protected String			mUrl;
		protected HttpEntity		mEntity;
		protected HttpContext		mContext;
		protected HashMap<String, Object>		mParameters;
		protected DefaultHttpClient	mClient;
		/** A client made for this request alone, shut down once the request is done with. */
		protected DefaultHttpClient	mOwnClient;

		public NetworkThread(String url, HttpContext context)
		{
			this(url, null, context);
		}

		public NetworkThread(String url, HttpEntity entity, HttpContext context)
		{
			this(url, null, entity, context);
		}

		public NetworkThread(String url, DefaultHttpClient client, HttpEntity entity, HttpContext context)
		{
			this(url, client, entity, context, null);
		}

		public NetworkThread(String url, DefaultHttpClient client, HttpEntity entity, HttpContext context, HashMap<String, Object> parameters)
		{
			mUrl = url;
			mClient = client;
			mEntity = entity;
			mContext = context;
			mParameters = parameters;
		}

		@Override
		public void run()
		{
			// Posted before any work, so onStart, which clears previous results, runs before any
			// progress or success posted later.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					onStart();
				}
			});

			try
			{
				mErrorPosted = false;
				if (work())
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (mParameters != null) onSuccess(mParameters);
							else
							onSuccess();
						}
					});
				} else if (!mErrorPosted)
				{
					// A false from work becomes a type 3 error, unless work posted its own, such as
					// a status error: one failure gives one error.
					mHandler.post(new ErrorRunnable(3, -1));
				}
			} catch (Exception e)
			{
				handleException(e);
			} finally
			{
				// Work has read what it needs of the answer, so a client made for it lets its
				// connection go.
				if (mOwnClient != null) mOwnClient.getConnectionManager().shutdown();
				// Runs on this thread, so isLoading can be false before the posted success or
				// error callback runs. A thread that a newer load replaced leaves both to that load.
				if (mNetworkThread == this || mNetworkThread == null)
				{
					mLastUpdateTimestamp = System.currentTimeMillis();
					mLoading = false;
				}
			}
		}

		protected abstract boolean work() throws ClientProtocolException, IOException, Exception;

		protected HttpResponse getResponse() throws ClientProtocolException, IOException
		{
			//use this client or create a new one
			DefaultHttpClient client = null;
			if (mClient == null)
			{
				BasicHttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setSoTimeout(httpParameters, mTimeout);
				client = mOwnClient = new DefaultHttpClient(httpParameters);
			} else
			{
				client = mClient;
			}

			//create a get or post request with this URL
			HttpUriRequest request = null;
            if (mEntity != null)
            {
                request = new HttpPost(mUrl);
                ((HttpPost) request).setEntity(mEntity);
            } else
            {
                request = new HttpGet(mUrl);
            }
            if (mDebug) Log.i(WebServiceParser.this.getClass().getName(), mUrl);

			return client.execute(request, mContext);
		}

		/**
		 * Maps exceptions to error types; a null Reachability counts as connected, and unmatched
		 * exceptions give type 5.
		 */
		protected void handleException(final Exception e)
		{
            if (mDebug) e.printStackTrace();

            // ClientProtocolException is an IOException, so it must be tested first to avoid the
            // IOException branch.
            if (e instanceof ClientProtocolException)
            {
            	//if the device has no connection, return an appropriate message
				if (mReachability != null && !mReachability.isConnected())
				{
	        		mHandler.post(new ErrorRunnable(0, -1));
				} else
	        	{
	        		mHandler.post(new ErrorRunnable(5, -1));
	        	}
            } else
            if (e instanceof IOException)
            {
            	// Checked before reachability, so an unreachable host gives type 1 even when
            	// offline.
            	if (e instanceof NoRouteToHostException)
            	{
            		mHandler.post(new ErrorRunnable(1, -1));
            	} else
            	//if the device has no connection, return an appropriate message
            	if (mReachability != null && !mReachability.isConnected())
            	{
            		mHandler.post(new ErrorRunnable(0, -1));
            	} else
            	{
            		mHandler.post(new ErrorRunnable(3, -1));
            	}
            } else
            {
            	mHandler.post(new ErrorRunnable(5, -1));
            }
		}
	};

	public class ErrorRunnable implements Runnable
	{
		private int mError;
		private int mStatus;

		public ErrorRunnable(int error, int status)
		{
			mErrorPosted = true;
			mError = error;
			mStatus = status;
		}

		@Override
		public void run()
		{
			onError(mError, mStatus);
		}
	}

	public class ProgressRunnable implements Runnable
	{
		private int	mProgress;
		private int	mMax;
		private T	mObject;

		/**
		 * progress is the item's index, the count of items parsed before it; max is the total item
		 * count.
		 */
		public ProgressRunnable(int progress, int max, T object)
		{
			mObject = object;
			mProgress = progress;
			mMax = max;
		}

		@Override
		public void run()
		{
			onProgress(mProgress, mMax, mObject);
		}
	}

}
