/*
 * Base class for an app's push-messaging component: it handles C2DM registration callbacks,
 * mirrors the device's registration to a push server over HTTP, and turns incoming messages into
 * status-bar notifications. onHandleIntent dispatches the library's own actions (retry register or
 * unregister, device information, registered-apps list, display notification) and passes every
 * other intent to the C2DM base class, which in turn calls onRegistered, onUnregistered, onError
 * and onMessage. Registration state is kept as two booleans in a SharedPreferences file named by
 * getApplicationName(), and each registration change or error ends with an UPDATE_INTENT
 * broadcast. The server identifies the device by MD5 hashes of the Wi-Fi MAC address, alone and
 * combined with the bundle name, so every server call depends on getMacAddress(). Subclasses
 * supply the app name, the activity opened from a notification, the icon and the default title.
 */
package fr.obdelor.notifications;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.google.android.c2dm.C2DMessaging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives intents from the Google C2DM server.
 * 
 * Applications extending this class should have the following intent filters:
 * 
 * <intent-filter>
 *     <action android:name="fr.obdelor.notifications.intent.INFORMATION" />
 * </intent-filter>
 * <intent-filter>
 *     <action android:name="fr.obdelor.notifications.intent.REGISTER" />
 * </intent-filter>
 * <intent-filter>
 *     <action android:name="fr.obdelor.notifications.intent.UNREGISTER" />
 * </intent-filter>
 * <intent-filter>
 *     <action android:name="fr.obdelor.notifications.intent.GET_REGISTERED_APPLICATIONS" />
 * </intent-filter>
 * <intent-filter>
 *     <action android:name="fr.obdelor.notifications.intent.DISPLAY_NOTIFICATION" />
 * </intent-filter>
 * <intent-filter>
 *     <action android:name="com.google.android.c2dm.intent.REGISTRATION" />
 * </intent-filter>
 * <intent-filter>
 *     <action android:name="com.google.android.c2dm.intent.RECEIVE" />
 * </intent-filter>
 *
 * Applications may listen to the UPDATE_INTENT broadcast to be told when the
 * registration state has changed.
 */
public abstract class C2DMAbstractReceiver extends C2DMBaseReceiver {

    /**
     * Intent action broadcast after the registration state has changed
     * or a registration error occurred.
     */
	public static final String UPDATE_INTENT = "fr.obdelor.notifications.intent.UPDATE";
	
    /**
     * Intent action
     * 
     * Request to register the device token with our server
     */
	public static final String REGISTER_INTENT = "fr.obdelor.notifications.intent.REGISTER";
	
    /**
     * Intent action
     * 
     * Request to unregister the device token with our server
     */
	public static final String UNREGISTER_INTENT = "fr.obdelor.notifications.intent.UNREGISTER";
	
    /**
     * Send this intent from elsewhere to request information from this
     * Broadcast Receiver.
     */
	public static final String INFORMATION_INTENT = "fr.obdelor.notifications.intent.INFORMATION";
	
	/**
	 * Send this intent from elsewhere to request the list of registered applications from our server
	 */
	public static final String GET_REGISTERED_APPLICATIONS_INTENT = "fr.obdelor.notifications.intent.GET_REGISTERED_APPLICATIONS";
	
    /**
     * Send this intent from elsewhere to have a notification displayed.
     */
	public static final String DISPLAY_NOTIFICATION_INTENT = "fr.obdelor.notifications.intent.DISPLAY_NOTIFICATION";
	
	/**
	 * Extra key for the MD5 of MAC Address
	 */
	public static final String EXTRA_MD5_MAC_ADDRESS = "fr.obdelor.notifications.extra.MD5_MAC_ADDRESS";
	
	/**
	 * Extra key for application UDID
	 */
	public static final String EXTRA_APPLICATION_UDID = "fr.obdelor.notifications.extra.APPLICATION_UDID";
	
	/**
	 * Extra key for the MAC address
	 */
	public static final String EXTRA_MAC_ADDRESS = "fr.obdelor.notifications.extra.MAC_ADDRESS";
	
	/**
	 * Extra key for the list of registered applications
	 */
	public static final String EXTRA_REGISTERED_APPLICATIONS = "fr.obdelor.notifications.extra.REGISTERED_APPLICATIONS";
	
	/**
	 * Extra key for the request status
	 */
	public static final String EXTRA_SUCCESS = "fr.obdelor.notifications.extra.SUCCESS";
	
    /**
     * Keys read from the incoming message extras; displayNotification reuses the same keys when it
     * forwards title and text to the notification activity.
     */
    public static final String EXTRA_NOTIFICATION_TITLE = "title";
    public static final String EXTRA_NOTIFICATION_TEXT = "alert";
    /**
     * Key under which the whole incoming extras Bundle is passed to the notification activity.
     */
    public static final String EXTRA_NOTIFICATION_EXTRAS = "fr.obdelor.notifications.extra.NOTIFICATION_EXTRAS";
    
    /**
     * Message extra that displayNotification parses as a number to derive the notification id.
     */
    public static final String EXTRA_NOTIFICATION_COLLAPSE_KEY = "collapse_key";

    /**
     * SharedPreferences key holding whether the push server accepted the last register call; it is
     * written only after an HTTP 200 or a reset in onRegistered.
     */
    protected static final String REGISTERED_WITH_OBDELOR_SERVER = "fr.obdelor.notifications.preferences.registered.with.obdelor.server";
    
    /**
     * SharedPreferences key set true in onRegistered and false in onUnregistered.
     */
    protected static final String REGISTERED_WITH_GOOGLE_SERVER = "fr.obdelor.notifications.preferences.registered.with.google.server";
    
    protected String mSenderId;
    /**
     * Gates the info logging and the printing of caught exceptions throughout the class; when
     * false, failures are silent and only show up as false results or missing extras.
     */
    protected boolean mDebug;
    /**
     * Combined with the MAC address before hashing to form the appUdid, so two apps on the same
     * device get different identifiers.
     */
    protected String mApplicationBundleName;
    
    /**
     * Debugging is off unless the three-argument constructor is used.
     */
    public C2DMAbstractReceiver(String senderId, String applicationBundleName) {
    	this(false, senderId, applicationBundleName);
    }

    public C2DMAbstractReceiver(boolean debug, String senderId, String applicationBundleName) {
    	super(senderId);
    	mDebug = debug;
    	mSenderId = senderId;
        mApplicationBundleName = applicationBundleName;
    }
    
    /**
     * Used as the name of the SharedPreferences file holding both registration flags.
     */
    public abstract String getApplicationName();
    
    /**
     * Activity launched when the user taps a notification; it receives the title, the text and the
     * raw message extras.
     */
    public abstract Class<?> getNotificationActivityClass();
    
    public abstract int getNotificationIconId();
    
    /**
     * Fallback title for messages that carry no "title" extra.
     */
    public abstract String getNotificationTitle();
    
    /**
     * The push server base URL can be set with the system property "business.push.url" or by
     * overriding this method; the register, unregister and app-list paths are appended to it.
     */
    public String getBaseUrl() {
    	return System.getProperty("business.push.url", "https://push.example");
    }
    
    /**
     * The "debug" field is added to the registration message only when mDebug is true and this
     * returns non-null, so the default null keeps it out.
     */
    public String getDebugEmailAddress() {
    	return null; //If debugging is turned on, this method should return a debug e-mail address for the server
    }
    
    @Override
    public void onHandleIntent(Intent intent) {
    	// A null action skips every branch here and goes to the C2DM base implementation.
    	String action = intent.getAction();
        if (action != null && (action.equals(REGISTER_INTENT) || action.equals(UNREGISTER_INTENT))) {
            // Update the preferences and UI.
            SharedPreferences prefs = getSharedPreferences(getApplicationName(), MODE_PRIVATE);
            Editor editor = prefs.edit();

    		// The flag is committed only when the server call succeeds, so a failed retry leaves
    		// the stored state as it was.
    		if (action.equals(REGISTER_INTENT)) {
                if (mDebug) Log.i(getClass().getName(), "Try registring with Acme server again");
            	if (registerWithServer(C2DMessaging.getRegistrationId(this))) {
            		editor.putBoolean(REGISTERED_WITH_OBDELOR_SERVER, true);
                    if (mDebug) Log.i(getClass().getName(), "Registration with Acme server completed");
            		editor.commit();
            	}
            } else if (action.equals(UNREGISTER_INTENT)) {
                if (mDebug) Log.i(getClass().getName(), "Try unregistring with Acme server again");
            	if (unregisterWithServer()) {
            		editor.putBoolean(REGISTERED_WITH_OBDELOR_SERVER, false);
                    if (mDebug) Log.i(getClass().getName(), "Unregistration with Acme server completed");
            		editor.commit();
            	}
            }
    		
      		// Sent whether or not the retry succeeded, so listeners should re-read the preferences
      		// rather than assume success.
      		sendBroadcast(new Intent(UPDATE_INTENT));
    	} else if (action != null && action.equals(INFORMATION_INTENT)) {
            // Update the UI with information that might require some extra work
    		Intent response = new Intent(INFORMATION_INTENT);
    		// The reply reuses the INFORMATION action; with no MAC address MD5 returns null, so
    		// all three extras are null.
    		String macAddress = getMacAddress();
    		response.putExtra(EXTRA_MAC_ADDRESS, macAddress);
            response.putExtra(EXTRA_MD5_MAC_ADDRESS, MD5(macAddress));
            response.putExtra(EXTRA_APPLICATION_UDID, macAddress == null ? null : MD5(macAddress + mApplicationBundleName));
    		sendBroadcast(response);
    	} else if (action != null && action.equals(GET_REGISTERED_APPLICATIONS_INTENT)) {
    		// Fetch list of registered applications from our server
    		getRegisteredApplications();
    	} else if (action != null && action.equals(DISPLAY_NOTIFICATION_INTENT)) {
    		// Display the notification contained within the intent
    		displayNotification(this, intent);
        } else { //If no matching action is found, use C2DM base implementation
            super.onHandleIntent(intent);
        }
    }
    
    @Override
    public void onRegistered(Context context, String registrationId) throws IOException {
        if (mDebug) Log.i(getClass().getName(), "Registration with Google server completed with registration identifier: " + registrationId);
        SharedPreferences prefs = context.getSharedPreferences(getApplicationName(), MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(REGISTERED_WITH_GOOGLE_SERVER, true);
        // The server flag is reset and committed before the HTTP call, so if that call fails the
        // stored state reads "Google yes, server no" and a later REGISTER_INTENT can retry.
        editor.putBoolean(REGISTERED_WITH_OBDELOR_SERVER, false);
        editor.commit();
    	
        if (registerWithServer(registrationId)) {
        	editor.putBoolean(REGISTERED_WITH_OBDELOR_SERVER, true);
            if (mDebug) Log.i(getClass().getName(), "Registration with Acme server completed");
        	editor.commit();
        }
        
        sendBroadcast(new Intent(UPDATE_INTENT));
    }
    
    @Override
    public void onUnregistered(Context context) {
        if (mDebug) Log.i(getClass().getName(), "Unregistration with Google server completed");
        SharedPreferences prefs = context.getSharedPreferences(getApplicationName(), MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(REGISTERED_WITH_GOOGLE_SERVER, false);
        editor.commit();
    	
        // If the server call fails, the server flag keeps its old value while the Google flag is
        // already false.
        if (unregisterWithServer()) {
        	editor.putBoolean(REGISTERED_WITH_OBDELOR_SERVER, false);
            if (mDebug) Log.i(getClass().getName(), "Unregistration with Acme server completed");
        	editor.commit();
        }
    	
        sendBroadcast(new Intent(UPDATE_INTENT));
    }
    
    @Override
    public void onError(Context context, String errorId) {
        if (mDebug) Log.i(getClass().getName(), "Registration failed");
        processError(context, errorId);

        // Notify the UI of the error.
        Intent response = new Intent(UPDATE_INTENT);
        // Listeners tell an error from a normal update by the presence of the "error" extra.
        response.putExtra("error", errorId);

        sendBroadcast(response);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
        if (mDebug) Log.i(getClass().getName(), "Message received");
		displayNotification(context, intent);
	}
	
    /**
     * Only logs, and only in debug mode; error codes not listed here produce no output.
     */
    protected void processError(Context context, String errorId) {
        // Check the error message
    	if (mDebug) {
            if (errorId.equals("SERVICE_NOT_AVAILABLE")) {
            	Log.e(getClass().getName(), "Service is not available");
            } else if (errorId.equals("ACCOUNT_MISSING")) {
            	Log.e(getClass().getName(), "Account missing");
            } else if (errorId.equals("AUTHENTICATION_FAILED")) {
            	Log.e(getClass().getName(), "Authentication failed");
            } else if (errorId.equals("TOO_MANY_REGISTRATIONS")) {
            	Log.e(getClass().getName(), "Too many registrations");
            } else if (errorId.equals("INVALID_SENDER")) {
            	Log.e(getClass().getName(), "Invalid sender");
            } else if (errorId.equals("PHONE_REGISTRATION_ERROR")) {
            	Log.e(getClass().getName(), "Phone registration error");
            }
    	}
    }
    
    protected void addGoogleAccount() {
        Intent intent = new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT);
        // Restricts the system add-account screen to the "gmail-ls" authority;
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from outside an Activity
        // context.
        intent.putExtra(android.provider.Settings.EXTRA_AUTHORITIES, new String[] {"gmail-ls"});
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    
    /**
     * Registers the device token obtained from the C2DM server
     * with our server.
     */
    private boolean registerWithServer(String deviceRegistrationID) {
    	boolean registered = false;
    
    	String mac = getMacAddress();
		if (mac == null) {
            Log.e(getClass().getName(), "Could not retrieve MAC address");
		} else {
	    	try {
	    		HttpClient client = new DefaultHttpClient();
	        	// The JSON message travels as the single form field "jsonMessage" of a URL-encoded
	        	// POST body.
	        	HttpPost post = new HttpPost(getBaseUrl() + "/notifications/register");
	        	JSONObject message = new JSONObject();
	        	message.put("applicationBundleName", mApplicationBundleName);
	        	message.put("macAddr", MD5(mac));
	        	// appUdid is MD5 of the MAC address followed by the bundle name, the same formula
	        	// used for unregistering and the app-list query, which lets the server match them
	        	// up.
	        	message.put("appUdid", MD5(mac + mApplicationBundleName));
	        	String googleAccount = getGoogleAccount();
                // Don't send the full Google account address, we sanitize it to avoid keeping user information here
                if (googleAccount != null && googleAccount.indexOf('@') != -1) googleAccount = googleAccount.substring(0, googleAccount.indexOf('@'));
	        	// With no Google account found the value is null, and org.json's put drops the
	        	// key, so "userKey" is then absent; the same holds for a null applicationVersion.
	        	message.put("userKey", googleAccount);
	        	message.put("token", deviceRegistrationID);
	        	message.put("language", Locale.getDefault().getLanguage());
	        	message.put("deviceOs", "Android");
	        	message.put("osVersion", Build.VERSION.RELEASE);
	        	message.put("deviceModel", Build.MODEL);
	        	message.put("applicationVersion", getApplicationVersion());
	        	// Seconds since the Unix epoch, not milliseconds.
	        	message.put("date", System.currentTimeMillis() / 1000);
                String debugAddress = getDebugEmailAddress();
                if (mDebug && debugAddress != null) {
                    message.put("debug", debugAddress);
                }
	        	
	        	List <NameValuePair> nvps = new ArrayList <NameValuePair>();
	        	nvps.add(new BasicNameValuePair("jsonMessage", message.toString()));
	
	        	post.setEntity(new UrlEncodedFormEntity(nvps));
                if (mDebug) Log.i(getClass().getName(), "Registering with Acme server with message: " + message.toString());
	        	HttpResponse response = client.execute(post);
	        	// Only the status is read: the connection goes with the client.
	        	client.getConnectionManager().shutdown();
	        	// Only 200 counts as success; another 2xx status such as 201 returns false.
	        	if (response.getStatusLine().getStatusCode() == 200) {
	        		registered = true;
	        	}
	        } catch (JSONException e) {
	            if (mDebug) e.printStackTrace();
	        } catch (UnsupportedEncodingException e) {
	            if (mDebug) e.printStackTrace();
	        } catch (ClientProtocolException e) {
	            if (mDebug) e.printStackTrace();
	        } catch (IOException e) {
	            if (mDebug) e.printStackTrace();
	        }
	    }
    	
	    return registered;
    }
    
    /**
     * Unregisters the device from our server
     */
    private boolean unregisterWithServer() {
        try {
        	HttpClient client = new DefaultHttpClient();
        	HttpPost post = new HttpPost(getBaseUrl() + "/notifications/unregister");
        	JSONObject message = new JSONObject();
        	message.put("applicationBundleName", mApplicationBundleName);
        	String mac = getMacAddress();
        	// Without a MAC address there is no identifier to unregister, as there was none to register.
        	if (mac == null) return false;
        	message.put("appUdid", MD5(mac + mApplicationBundleName));
        	
        	List <NameValuePair> nvps = new ArrayList <NameValuePair>();
        	nvps.add(new BasicNameValuePair("jsonMessage", message.toString()));
        	
        	post.setEntity(new UrlEncodedFormEntity(nvps));
            if (mDebug) Log.i(getClass().getName(), "Unregistering with Acme server with message: " + message.toString());
        	HttpResponse response = client.execute(post);
        	// Only the status is read: the connection goes with the client.
        	client.getConnectionManager().shutdown();
        	if (response.getStatusLine().getStatusCode() == 200) {
        		return true;
        	}
        } catch (JSONException e) {
            if (mDebug) e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            if (mDebug) e.printStackTrace();
        } catch (ClientProtocolException e) {
            if (mDebug) e.printStackTrace();
        } catch (IOException e) {
            if (mDebug) e.printStackTrace();
        }
    	
        return false;
    }
    
    /**
     * Queries the server for the apps registered to this device and always broadcasts a reply with
     * the GET_REGISTERED_APPLICATIONS action.
     */
    private void getRegisteredApplications() {
    	Intent intent = new Intent(GET_REGISTERED_APPLICATIONS_INTENT);
    	try {
    		HttpClient client = new DefaultHttpClient();
    		String macAddress = getMacAddress();
        	// Both identifiers go in the query string as lowercase hex digests, the same values
        	// used at registration.
        	HttpGet get = new HttpGet(getBaseUrl() + "/notifications/getRegisteredApps?appUdid=" + (macAddress == null ? null : MD5(macAddress + mApplicationBundleName)) + "&macAddr=" + MD5(macAddress));
            if (mDebug) Log.i(getClass().getName(), "Getting registered applications at: " + get.getURI());
    		HttpResponse response = client.execute(get);
    		int responseCode = response.getStatusLine().getStatusCode();
            if (mDebug) Log.i(getClass().getName(), Integer.toString(responseCode));
    		// On a non-200 status or an exception, neither extra is set, so a missing
    		// EXTRA_SUCCESS means failure.
    		if (responseCode == 200) {
    			String rawData = EntityUtils.toString(response.getEntity());
                if (mDebug) Log.i(getClass().getName(), rawData);
    			// The body is expected to be a JSON array whose elements are copied into a String
    			// array in order.
    			JSONArray result = new JSONArray(rawData);
    			int length = result.length();
    			String[] dataArray = new String[length];
    			for (int i = 0; i < length; i++) {
    				dataArray[i] = result.getString(i);
    			}
    			intent.putExtra(EXTRA_REGISTERED_APPLICATIONS, dataArray);
    			intent.putExtra(EXTRA_SUCCESS, true);
    		}
    		client.getConnectionManager().shutdown();
    	} catch (JSONException e) {
            if (mDebug) e.printStackTrace();
    	} catch (ClientProtocolException e) {
            if (mDebug) e.printStackTrace();
    	} catch (IOException e) {
            if (mDebug) e.printStackTrace();
    	}
    	// Reached after any caught exception too, so callers always get an answer.
    	sendBroadcast(intent);
    }
    
    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or null for null input or when MD5 is unavailable.
     */
    private String MD5(String md5) {
        if (md5 == null) return null;
        
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing 0x100 forces three hex digits and the substring keeps the last two, so
                // each byte keeps a leading zero: byte 0x0A gives 0x10A, "10a", then "0a".
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            
            // Pad string with 0's if resulting string does not have 32 hex-digits
            md5 = sb.toString();
            while (md5.length() < 32) {
            	md5 = "0" + md5;
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
        
        return md5;
    }
    
    /**
     * Returns the Wi-Fi MAC address from the current connection info, or null when the Wi-Fi
     * service is unavailable or reports none.
     */
    private String getMacAddress() {
        String macAddress = null;
        
        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            macAddress = wifiManager.getConnectionInfo().getMacAddress();
        }
        return macAddress;
    }
    
    /**
     * Prefers the telephony device id and falls back to the Wi-Fi MAC address; the result is null
     * when neither is available.
     */
    private String getTelephonyDeviceId() {
        String deviceId = null;

        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            deviceId = telephonyManager.getDeviceId();
        }
        
        // Fall back to the MAC address when no telephony device identifier is available
        if (deviceId == null) {
        	WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        	if (wifiManager != null) {
        		deviceId = wifiManager.getConnectionInfo().getMacAddress();
        	}
        }
	   
	    return deviceId;
    }
    
    /**
     * Get the primary Google Mail account from the device
     * 
     * @return the primary Google Mail account, or null if none is found
     */
    private String getGoogleAccount() {
    	AccountManager manager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
    	String googleAccount = null;
    	
    	if (manager != null) {
    		Account[] accounts = manager.getAccounts();
    		// Takes the first account of type "com.google" in the order AccountManager returns
    		// them.
    		for (Account account : accounts) {
    			if (account.type.equals("com.google")) {
    				googleAccount = account.name;
    				break;
    			}
    		}
    	}
    	return googleAccount;
    }
    
    private String getApplicationVersion() {
    	String version = null;
    	try {
    		PackageManager manager = this.getPackageManager();
    		// versionName of this package; it stays null if the package lookup fails.
    		PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
    		version = info.versionName;
    	} catch (NameNotFoundException e) {
            if (mDebug) e.printStackTrace();
    	}
    	
    	return version;
    }
    
	/**
	 * Builds and posts one status-bar notification from the intent extras; an intent without
	 * extras posts nothing.
	 */
	private void displayNotification(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (mDebug) Log.i(getClass().getName(), "Value for collapse_key: " + bundle.getString(EXTRA_NOTIFICATION_COLLAPSE_KEY));
            String alert = bundle.getString(EXTRA_NOTIFICATION_TEXT);
            String title = bundle.getString(EXTRA_NOTIFICATION_TITLE);
            // If an alternative title is given, use that, otherwise, use the default.
            if (title == null) {
            	title = this.getNotificationTitle();
            }
            
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            
            // The alert text also serves as the ticker shown when the notification arrives.
            Notification notification = new Notification(getNotificationIconId(), alert, System.currentTimeMillis());
    
            Intent notificationIntent = new Intent(this, getNotificationActivityClass());
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.putExtra(EXTRA_NOTIFICATION_TEXT, alert); 
            notificationIntent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
            // The complete extras bundle is forwarded so the activity can read fields beyond title
            // and alert.
            notificationIntent.putExtra(EXTRA_NOTIFICATION_EXTRAS, bundle);

            int id = 0;
            try {
	            // If the collapse key parses as a millisecond time after January 1 of the current
	            // year, the id is that offset divided by 100: a key one day later (86,400,000 ms)
	            // gives 864000. A missing or non-numeric key throws here and leaves the id at 0.
	            long longNumber = Long.parseLong(bundle.getString(EXTRA_NOTIFICATION_COLLAPSE_KEY));
            	GregorianCalendar gc = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), 0, 1); //New years date
            	long numberToUse = longNumber - gc.getTimeInMillis();
            	if (numberToUse > 0) {
            		id = (int) (numberToUse / 100);
            	} else {
            		// This adds back what was subtracted, so the id is the collapse key cast to
            		// int: key "42" gives id 42.
            		id = (int) (gc.getTimeInMillis() + numberToUse);
            	}
            } catch (NumberFormatException e) {
                if (mDebug) e.printStackTrace();
            } catch (Exception e) {
                if (mDebug) e.printStackTrace();
            }
            
            if (mDebug) Log.i(getClass().getName(), "Displaying notification with identifier " + id);
            
			// The id doubles as the request code, so messages with different ids keep separate
			// PendingIntents, and FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
			PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            // Auto-cancel removes the notification once tapped; the defaults that follow are set
            // to sound alone, replacing any other default.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            
            //Set defaults (sound) for the notification
            notification.defaults = Notification.DEFAULT_SOUND;
    
            notification.setLatestEventInfo(context, title, alert, contentIntent);
    
            // Posting with an id already shown replaces that notification, so messages sharing a
            // collapse key, or all messages with id 0, overwrite one another.
            notificationManager.notify(id, notification);
        }
	}
}
