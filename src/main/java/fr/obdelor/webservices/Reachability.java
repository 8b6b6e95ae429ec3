/*
 * Lazily creates one shared instance that holds only the ConnectivityManager, taken from the
 * application context. isConnected() is true only when there is an active network and that network
 * reports itself connected.
 */
package fr.obdelor.webservices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, from the ConnectivityManager.
 */
public class Reachability
{
	private static Reachability mInstance;

	private ConnectivityManager mConnectivityManager;

	public static Reachability getInstance(Context context)
	{
		if (mInstance == null) mInstance = new Reachability(context);
		return mInstance;
	}

	private Reachability(Context context)
	{
		mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public boolean isConnected()
	{
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		// No active network gives null info, which counts as offline.
		return info != null && info.isConnected();
	}
}
