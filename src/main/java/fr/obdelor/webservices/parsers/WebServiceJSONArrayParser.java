/*
 * Fetches a JSON body over HTTP on a network thread and builds one item per element of a JSON
 * array, posting each as a progress step. With a root key, the body must be an object holding the
 * array under that key; without one, the body must itself be the array. A status from 200 to 205
 * is parsed, and any other status reports error type 2 with that status.
 */
package fr.obdelor.webservices.parsers;

import android.util.Log;

import fr.obdelor.webservices.Reachability;
import fr.obdelor.webservices.model.JSONParsable;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceJSONArrayParser<T extends JSONParsable> extends WebServiceArrayParser<T>
{
	public WebServiceJSONArrayParser(int in_id, Reachability reachability)
	{
		super(in_id, reachability);
	}

	public void load(Class<T> clazz, String url)
	{
		load(clazz, url, null, null);
	}

	public void load(Class<T> clazz, String url, String root)
	{
		load(clazz, url, root, null);
	}

	public void load(Class<T> clazz, String url, String root, HttpContext context)
	{
		// A null client makes the thread build its own client, using the parser's timeout as the
		// socket timeout.
		load(clazz, url, root, null, context);
	}

	public void load(Class<T> clazz, String url, String root, DefaultHttpClient client, HttpContext context)
	{
		// Cancelling first means only the new thread's posts are dispatched; those of the old
		// thread are dropped by the handler.
		cancel();

		mLoading = true;

		mNetworkThread = new MyNetworkThread(clazz, url, root, client, context);
		mNetworkThread.start();
	}

	//Threads

	public class MyNetworkThread extends NetworkThread
	{
		protected Class<T> mClass;
		protected String mKey;

		public MyNetworkThread(Class<T> clazz, String url, String key, DefaultHttpClient client, HttpContext context)
		{
			super(url, client, null, context);

			mClass = clazz;
			mKey = key;
		}

		@Override
		protected boolean work() throws ClientProtocolException, IOException, Exception
		{
			HttpResponse response = getResponse();

			//get the status code
            int status = response.getStatusLine().getStatusCode();
            if (mDebug) Log.i(WebServiceJSONArrayParser.this.getClass().getName(), Integer.toString(status));

            //examine the status for success (200 <= 'this' <= 205)
            if (200 <= status && status <= 205)
            {
            	//this response can be parsed
	            String value = EntityUtils.toString(response.getEntity());
	            if (mDebug) Log.i(WebServiceJSONArrayParser.this.getClass().getName(), value);

	            //parse this JSONArray into objects
	            JSONArray array = null;
	            // With key "items", the body {"items":[{},{}]} yields two items. A missing key or
	            // a non-array value gives null.
	            if (mKey != null)
	            {
		            JSONObject object = new JSONObject(value);
	            	array = object.optJSONArray(mKey);
	            } else
	            {
	            	array = new JSONArray(value);
	            }

	            // A null array leads work to return false, and run then posts a type 3 error.
	            if (array != null)
	            {
	            	int length = array.length();
		        	for (int i = 0; i < length; i++)
		        	{
		        		T json = mClass.newInstance();
		        		// getJSONObject throws JSONException for an element that is not an object,
		        		// which is reported as type 3. Items already posted stay in the list.
		        		json.parse(array.getJSONObject(i));

		        		// Progress runs from 0 to length - 1 out of length.
		        		mHandler.post(new ProgressRunnable(i, length, json));
		        	}

		            return true;
	            }
            } else
            //it is server error, return an appropriate message
        	{
        		// The unread body is let go, so that a supplied client can send its next request.
        		EntityUtils.consume(response.getEntity());
        		// ErrorRunnable marks the error as posted, so run adds no type 3 error on top.
        		mHandler.post(new ErrorRunnable(2, status));
        	}

			return false;
		}

		@Override
		protected void handleException(Exception e)
		{
			// Malformed JSON from either constructor lands here as type 3, and newInstance
			// failures as type 4.
			if (e instanceof JSONException)
			{
				if (mDebug) e.printStackTrace();

				mHandler.post(new ErrorRunnable(3, -1));
			} else
			if (e instanceof IllegalAccessException)
			{
				if (mDebug) e.printStackTrace();

				mHandler.post(new ErrorRunnable(4, -1));
			} else
			if (e instanceof InstantiationException)
			{
				if (mDebug) e.printStackTrace();

				mHandler.post(new ErrorRunnable(4, -1));
			} else
			{
				super.handleException(e);
			}
		}
	};
}
