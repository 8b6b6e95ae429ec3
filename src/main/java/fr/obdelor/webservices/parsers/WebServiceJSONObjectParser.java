package fr.obdelor.webservices.parsers;

import android.util.Log;

import fr.obdelor.webservices.Reachability;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a single JSON object; a request entity turns the call into a POST.
 */
public class WebServiceJSONObjectParser extends WebServiceObjectParser<JSONObject>
{
	public WebServiceJSONObjectParser(int in_id, Reachability reachability)
	{
		super(in_id, reachability);
	}

	public void load(String url)
	{
		load(url, null, null);
	}

	public void load(String url, HttpEntity entity)
	{
		load(url, entity, null);
	}

	public void load(String url, HttpContext context)
	{
		load(url, null, context);
	}

	public void load(String url, HttpEntity entity, HttpContext context)
	{
		load(url, null, entity, context);
	}

	public void load(String url, DefaultHttpClient client, HttpEntity entity, HttpContext context)
	{
		load(url, client, entity, context, null);
	}

	/**
	 * parameters, when not null, are handed to observers with the success callback.
	 */
	public void load(String url, DefaultHttpClient client, HttpEntity entity, HttpContext context, HashMap<String, Object> parameters)
	{
		cancel();

		mLoading = true;

		mNetworkThread = new MyNetworkThread(url, client, entity, context, parameters);
		mNetworkThread.start();
	}

	//Threads

	protected class MyNetworkThread extends NetworkThread
	{
		public MyNetworkThread(String url, DefaultHttpClient client, HttpEntity entity, HttpContext context,
							   HashMap<String, Object> parameters)
		{
			super(url, client, entity, context, parameters);
		}

		@Override
		protected boolean work() throws ClientProtocolException, IOException, Exception
		{
			HttpResponse response = getResponse();

			//get the status code
            int status = response.getStatusLine().getStatusCode();
            if (mDebug) Log.i(WebServiceJSONObjectParser.this.getClass().getName(), Integer.toString(status));

            //examine the status for success (200 <= 'this' <= 205)
            if (200 <= status && status <= 205)
            {
            	//this response can be parsed
	            String value = EntityUtils.toString(response.getEntity());
	            if (mDebug) Log.i(WebServiceJSONObjectParser.this.getClass().getName(), value);

	            //parse this JSONObject into the member object, set on the handler's thread so that
	            //the onStart posted before it, which clears the object, cannot wipe it
	            final JSONObject object = new JSONObject(value);
	            mHandler.post(new Runnable()
	            {
	            	@Override
	            	public void run()
	            	{
	            		mObject = object;
	            	}
	            });

	            return true;
            } else
            //it is server error, return an appropriate message
            {
                // The error body is read only in debug mode, just for logging.
                if (mDebug)
                {
                    //Log the error value
                    String value = EntityUtils.toString(response.getEntity());
                    Log.i(WebServiceJSONObjectParser.this.getClass().getName(), value);
                } else
                {
                    // Unread, the body is let go all the same, so that a supplied client can send
                    // its next request.
                    EntityUtils.consume(response.getEntity());
                }

                // Type 2 carries the HTTP status as its code, and is the only error of this failure.
                mHandler.post(new ErrorRunnable(2, status));
            }

			return false;
		}

		@Override
		protected void handleException(Exception e)
		{
			// A body that is not a JSON object lands here as a type 3 error; other exceptions fall
			// back to the mapping in NetworkThread.
			if (e instanceof JSONException)
			{
				if (mDebug) e.printStackTrace();

				mHandler.post(new ErrorRunnable(3, -1));
			} else
			{
				super.handleException(e);
			}
		}
	};
}
