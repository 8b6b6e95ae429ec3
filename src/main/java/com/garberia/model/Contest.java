/*
 * Holds one contest read from a JSON object; parse fills the fields and the getters return them,
 * and a null object leaves them null or 0.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class Contest implements JSONParsable {

	public void parse(JSONObject json) {
		if (json != null) {
			// A missing or non-numeric id reads as 0 through optInt.
			mIdentifier = json.optInt(KEY_IDENTIFIER);
			mTitle = StringEscapeUtils.unescapeHtml(json.optString(KEY_TITLE));
			mSummary = StringEscapeUtils.unescapeHtml(json.optString(KEY_SUMMARY));
			mImageUrl = json.optString(KEY_IMAGE_URL);
			// The SMS number and code are read from "num_sms" and "code" as plain strings, so
			// leading zeros are kept; absent keys give empty strings.
			mSmsNumber = json.optString(KEY_SMS_NUMBER);
			mSmsCode = json.optString(KEY_SMS_CODE);
		}
	}

	public int getIdentifier() {
		return mIdentifier;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSummary() {
		return mSummary;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getSmsNumber() {
		return mSmsNumber;
	}

	public String getSmsCode() {
		return mSmsCode;
	}

	private int mIdentifier;
	private String mTitle, mSummary, mImageUrl, mSmsNumber, mSmsCode;

	private static final String KEY_IDENTIFIER = "id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SUMMARY = "description";
	private static final String KEY_IMAGE_URL = "image_url";
	private static final String KEY_SMS_NUMBER = "num_sms";
	private static final String KEY_SMS_CODE = "code";
}
