/*
 * Splash screen that sets production mode and the app id, then opens the sliding tab screen. On
 * create it makes the app's push registration with the app server match its registration state
 * with Google. If only Google holds a registration, the app registers with its server. If only the
 * app server does, the app unregisters there. If neither does, it asks Google for a registration.
 * When both are registered, nothing happens. Registration and unregistration are handed to the
 * C2DMReceiver service through explicit intents.
 */
package com.ixralor.business.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.c2dm.C2DMessaging;
import com.ixralor.business.C2DMReceiver;
import com.garberia.activities.SplashScreenActivity;

public class ZeroUnBusinessSplashScreenActivity extends SplashScreenActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Setup push functionality
		if (C2DMReceiver.isRegisteredWithGoogleServer(this) && !C2DMReceiver.isRegisteredWithObdelorServer(this)) {
			registerWithObdelorServer();
		} else if (!C2DMReceiver.isRegisteredWithGoogleServer(this) && C2DMReceiver.isRegisteredWithObdelorServer(this)) {
			unregisterWithObdelorServer();
		} else if  (!C2DMReceiver.isRegisteredWithGoogleServer(this) && !C2DMReceiver.isRegisteredWithObdelorServer(this)) {
			// Register for push notifications
			C2DMessaging.register(this, "push.sender@mail.example");
		}
    }
	
	@Override
	protected void setAppId() {
		// Runs as a hook of the parent splash screen and sets both values on the shared
		// WebServices.
		mWebServices.setProduction(true);
		mWebServices.setAppId("YOUR_APP_ID");
	}

	@Override
	protected Class<?> startingActivityClass() {
		return ZeroUnBusinessSlidingTabActivity.class;
	}

	private void registerWithObdelorServer() {
		Intent registrationIntent = new Intent(C2DMReceiver.REGISTER_INTENT);
		// The class name comes from the running package plus ".C2DMReceiver", so the intent
		// targets this app's receiver service explicitly.
		String receiverClassName = getPackageName() + ".C2DMReceiver";
		registrationIntent.setClassName(this, receiverClassName);

		startService(registrationIntent);
	}

	private void unregisterWithObdelorServer() {
		Intent unregistrationIntent = new Intent(C2DMReceiver.UNREGISTER_INTENT);
		String receiverClassName = getPackageName() + ".C2DMReceiver";
		unregistrationIntent.setClassName(this, receiverClassName);

		startService(unregistrationIntent);
	}
	
	@Override
	protected boolean shouldDisplayInterstitialAd() {
		return true;
	}
	
	@Override
	protected String getSASInterstitialAdKey() {
		return "start";
	}
}
