/*
 * Supplies the app-specific values that the shared push receiver base class needs. These are the
 * sender and package passed to its constructor, the app name used both as application name and as
 * notification title, the icon, and the splash screen activity that a notification opens.
 */
package com.ixralor.business;

import android.content.Context;

import com.ixralor.business.activities.ZeroUnBusinessSplashScreenActivity;

import fr.obdelor.notifications.C2DMAbstractReceiver;

/**
 * The app's push service: registers with the notification server and shows the pushed messages
 * as notifications that open the splash screen.
 */
public class C2DMReceiver extends C2DMAbstractReceiver {

	public C2DMReceiver() {
		super("push.sender@mail.example", "com.ixralor.business");
	}

	@Override
	public String getApplicationName() {
		return getString(R.string.app_name);
	}

	@Override
	public Class<?> getNotificationActivityClass() {
		return ZeroUnBusinessSplashScreenActivity.class;
	}

	@Override
	public int getNotificationIconId() {
		return R.drawable.icon;
	}

	@Override
	public String getNotificationTitle() {
		return getString(R.string.app_name);
	}

	/**
	 * Reads the flag from the preferences file named after the app name, in private mode. It reads
	 * false until true is stored under that key.
	 */
	public static boolean isRegisteredWithGoogleServer(Context context) {
		return context.getSharedPreferences(context.getString(R.string.app_name), MODE_PRIVATE).getBoolean(REGISTERED_WITH_GOOGLE_SERVER, false);
	}

	public static boolean isRegisteredWithObdelorServer(Context context) {
		return context.getSharedPreferences(context.getString(R.string.app_name), MODE_PRIVATE).getBoolean(REGISTERED_WITH_OBDELOR_SERVER, false);
	}
}
