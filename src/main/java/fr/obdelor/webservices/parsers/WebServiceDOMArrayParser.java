/*
 * Fetches an XML document over HTTP on a network thread. A throwaway item instance selects the
 * item nodes, and each node becomes a new item that reaches the list as a posted progress step.
 * Each load cancels the running thread before it starts a new one. The handler then drops whatever
 * the replaced thread still posts, because that thread is no longer mNetworkThread.
 */
package fr.obdelor.webservices.parsers;

import android.util.Log;

import fr.obdelor.webservices.Reachability;
import fr.obdelor.webservices.model.DOMParsable;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WebServiceDOMArrayParser<T extends DOMParsable> extends WebServiceArrayParser<T>
{
	public WebServiceDOMArrayParser(int in_id, Reachability reachability)
	{
		super(in_id, reachability);
	}

	public void load(Class<T> clazz, String url)
	{
		load(clazz, url, null);
	}

	public void load(Class<T> clazz, String url, HttpContext context)
	{
		load(clazz, url, null, context);
	}

	public void load(Class<T> clazz, String url, DefaultHttpClient client, HttpContext context)
	{
		// Interrupts a live earlier thread and tells observers onCancel before its results could
		// mix with this load's.
		cancel();

		mLoading = true;

		mNetworkThread = new MyNetworkThread(clazz, url, client, context);
		mNetworkThread.start();
	}

	//Threads

	protected class MyNetworkThread extends NetworkThread
	{
		protected Class<T> mClass;

		public MyNetworkThread(Class<T> clazz, String url, DefaultHttpClient client, HttpContext context)
		{
			super(url, client, null, context);

			mClass = clazz;
		}

		@Override
		protected boolean work() throws ClientProtocolException, IOException, Exception
		{
			HttpResponse response = getResponse();

			//get the status code
            int status = response.getStatusLine().getStatusCode();
            if (mDebug) Log.i(WebServiceDOMArrayParser.this.getClass().getName(), Integer.toString(status));

            //examine the status for success (200 <= 'this' <= 205)
            if (200 <= status && status <= 205)
            {
	            InputStream in = response.getEntity().getContent();
	            // A fresh instance only finds the nodes: it reads the stream and returns them, or
	            // null.
	            NodeList nodes = mClass.newInstance().parse(in);

	            // On null, work returns false, and because nothing was posted, run posts a type 3
	            // error.
	            if (nodes != null)
	            {
		            int length = nodes.getLength();
		        	for (int i = 0; i < length; i++)
		        	{
		        		// Each node needs its own instance, since the list keeps every item.
		        		T xml = mClass.newInstance();
		        		xml.parse(nodes.item(i));

		        		// The index is zero-based: three nodes post 0/3, 1/3 and 2/3. An empty
		        		// node list posts nothing and still succeeds.
		        		mHandler.post(new ProgressRunnable(i, length, xml));
		        	}

		            return true;
	            }
            } else
            //it is server error, return an appropriate message
        	{
        		// The unread body is let go, so that a supplied client can send its next request.
        		EntityUtils.consume(response.getEntity());
        		// Creating the ErrorRunnable sets mErrorPosted, so run adds no second error; for
        		// example, a 404 reports type 2 with code 404.
        		mHandler.post(new ErrorRunnable(2, status));
        	}

			return false;
		}

		@Override
		protected void handleException(Exception e)
		{
			// newInstance failures map to type 4 and XML parser failures to type 3, while other
			// exceptions get the base mapping by reachability and exception kind.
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
			if (e instanceof ParserConfigurationException)
			{
				if (mDebug) e.printStackTrace();

				mHandler.post(new ErrorRunnable(3, -1));
			} else
			if (e instanceof SAXException)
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
