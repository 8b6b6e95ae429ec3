// Stand-in for Google's C2DM push client, which cannot be had here. Google's push server is not
// rebuilt: whoever plays its part delivers the REGISTRATION or RECEIVE intent to this service.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public abstract class C2DMBaseReceiver extends IntentService {

	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	public abstract void onRegistered(Context context, String registrationId) throws IOException;

	public abstract void onUnregistered(Context context);

	public abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	/**
	 * Unlike Google's client, this stub releases no wake lock and sets no backoff alarm to retry
	 * after SERVICE_NOT_AVAILABLE.
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (intent.getStringExtra("unregistered") != null) {
				C2DMessaging.setRegistrationId(this, null);
				onUnregistered(this);
			} else if (error != null) {
				C2DMessaging.setRegistrationId(this, null);
				onError(this, error);
			} else {
				C2DMessaging.setRegistrationId(this, registrationId);
				try {
					onRegistered(this, registrationId);
				} catch (IOException e) {
					onError(this, "SERVICE_NOT_AVAILABLE");
				}
			}
		} else if (C2DM_INTENT.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}
}
