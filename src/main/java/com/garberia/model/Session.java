/*
 * Unpacks a session JSON object into a token, social-network app credentials, event hash tags,
 * analytics keys and ad settings, each read through a getter. parse handles each nested block on
 * its own. A missing block leaves its fields untouched, while the hash tag list and ad map are
 * rebuilt empty on every call with a non-null object. Ad placement objects are kept as raw
 * JSONObject values keyed by their JSON names. simulateTokenExpiration only blanks the token and
 * leaves every other field in place.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Session implements JSONParsable {

	private static final String KEY_TOKEN = "token";
	private static final String KEY_FACEBOOK_CREDENTIALS = "fb";
	private static final String KEY_FACEBOOK_APP_ID = "app_id";
	private static final String KEY_FACEBOOK_APP_SECRET = "app_secret";
	private static final String KEY_TWITTER_CREDENTIALS = "twitter";
	private static final String KEY_TWITTER_CONSUMER_KEY = "consumer_key";
	private static final String KEY_TWITTER_CONSUMER_SECRET = "consumer_secret";
	private static final String KEY_TWITTER_EVENT_HASH_TAGS = "event_htags";
	private static final String KEY_TWITTER_EVENT_HASH_TAG = "htag";
	private static final String KEY_ANALYTICS = "analytics";
	private static final String KEY_ANALYTICS_FLURRY_API_KEY = "flurry";
	private static final String KEY_ANALYTICS_XITI_SUBDOMAIN = "xiti_subdomain";
	private static final String KEY_ANALYTICS_XITI_SITE_ID = "xiti_siteid";
	private static final String KEY_ANALYTICS_GOOGLE_ANALYTICS_ACCOUNT_ID = "ga";
	private static final String KEY_SMART_AD_SERVER_ADS = "sas";
	public static final String KEY_SMART_AD_SERVER_PAGE_ID = "id";
	public static final String KEY_SMART_AD_SERVER_FORMAT_ID = "format";
	private static final String KEY_SMART_AD_SERVER_SITE_ID = "appid";

	private String mToken;
	private String mFacebookAppId;
	private String mFacebookAppSecret;
	private ArrayList<String> mTwitterEventHashTags;
	private String mTwitterConsumerKey;
	private String mTwitterConsumerSecret;
	private String mFlurryApiKey;
	private String mGoogleAnalyticsAccountId;
	private String mXitiSubdomain;
	private String mXitiSiteId;
	private String mSASSiteId;
	/**
	 * Placement name to its raw JSON settings; a value is null when that key's value is not an
	 * object, since optJSONObject returns null then.
	 */
	private HashMap<String, JSONObject> mSASAds;

	@Override
	public void parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			// A missing token becomes an empty string, the same value simulateTokenExpiration
			// sets.
			mToken = jsonObject.optString(KEY_TOKEN);
			JSONObject jsonFacebookCredentials = jsonObject.optJSONObject(KEY_FACEBOOK_CREDENTIALS);
			if (jsonFacebookCredentials != null) {
				mFacebookAppId = jsonFacebookCredentials.optString(KEY_FACEBOOK_APP_ID);
				mFacebookAppSecret = jsonFacebookCredentials.optString(KEY_FACEBOOK_APP_SECRET);
			}
			// Created before the twitter block is checked, so getTwitterEventHashTags returns an
			// empty list, not null, after any parse of a non-null object.
			mTwitterEventHashTags = new ArrayList<String>();
			JSONObject jsonTwitterCredentials = jsonObject.optJSONObject(KEY_TWITTER_CREDENTIALS);
			if (jsonTwitterCredentials != null) {
				mTwitterConsumerKey = jsonTwitterCredentials.optString(KEY_TWITTER_CONSUMER_KEY);
				mTwitterConsumerSecret = jsonTwitterCredentials.optString(KEY_TWITTER_CONSUMER_SECRET);
				JSONArray jsonTwitterEventHashTags = jsonTwitterCredentials.optJSONArray(KEY_TWITTER_EVENT_HASH_TAGS);
				if (jsonTwitterEventHashTags != null) {
					// Each entry must be an object with an htag string; any other entry throws
					// inside the try and is skipped alone, keeping the rest in order.
					for (int i = 0, length = jsonTwitterEventHashTags.length(); i < length; i++) {
						try {
							JSONObject jsonTwitterEventHashTag = jsonTwitterEventHashTags.getJSONObject(i);
							mTwitterEventHashTags.add(jsonTwitterEventHashTag.getString(KEY_TWITTER_EVENT_HASH_TAG));
						} catch (JSONException e) {
							// Ignore
						}
					}
				}
			}
			JSONObject jsonAnalytics = jsonObject.optJSONObject(KEY_ANALYTICS);
			if (jsonAnalytics != null) {
				mFlurryApiKey = jsonAnalytics.optString(KEY_ANALYTICS_FLURRY_API_KEY);
				mGoogleAnalyticsAccountId = jsonAnalytics.optString(KEY_ANALYTICS_GOOGLE_ANALYTICS_ACCOUNT_ID);
				mXitiSubdomain = jsonAnalytics.optString(KEY_ANALYTICS_XITI_SUBDOMAIN);
				mXitiSiteId = jsonAnalytics.optString(KEY_ANALYTICS_XITI_SITE_ID);
			}
			mSASAds = new HashMap<String, JSONObject>();
			JSONArray jsonAds = jsonObject.optJSONArray(KEY_SMART_AD_SERVER_ADS);
			// Only the first element of the ads array is read; any further elements are ignored.
			if (jsonAds != null && jsonAds.length() > 0) {
				// If the first element is not an object, getJSONObject throws and the whole ad
				// section is skipped, leaving an empty map and the earlier site id.
				try {
					JSONObject jsonAd = jsonAds.getJSONObject(0);
					// The appid key becomes the site id and every other key becomes a placement
					// entry; e.g. {appid: 12, home: {...}} gives site id "12" and one map entry
					// for home.
					Iterator<String> iterator = jsonAd.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						if (key.equals(KEY_SMART_AD_SERVER_SITE_ID)) {
							mSASSiteId = jsonAd.optString(KEY_SMART_AD_SERVER_SITE_ID);
						} else {
							mSASAds.put(key, jsonAd.optJSONObject(key));
						}
					}
				} catch (JSONException e) {
					// Ignore
				}
			}
		}
	}

	public String getToken() {
		return mToken;
	}

	public String getFacebookAppId() {
		return mFacebookAppId;
	}

	public String getFacebookAppSecret() {
		return mFacebookAppSecret;
	}

	public String getTwitterConsumerKey() {
		return mTwitterConsumerKey;
	}

	public String getTwitterConsumerSecret() {
		return mTwitterConsumerSecret;
	}

	public ArrayList<String> getTwitterEventHashTags() {
		return mTwitterEventHashTags;
	}

	public String getFlurryApiKey() {
		return mFlurryApiKey;
	}

	public String getGoogleAnalyticsAccountId() {
		return mGoogleAnalyticsAccountId;
	}

	public String getXitiSubdomain() {
		return mXitiSubdomain;
	}

	public String getXitiSiteId() {
		return mXitiSiteId;
	}

	public String getSASSiteId() {
		return mSASSiteId;
	}

	public HashMap<String, JSONObject> getSASAds() {
		return mSASAds;
	}

	// Set an empty token to simulate an expired token
	public void simulateTokenExpiration() {
		// Matches what parse stores when the token key is absent.
		mToken = "";
	}

}
