/*
 * Holds one bet category read from a JSON object; parse fills the fields and the getters return
 * them, with a null object leaving them null or 0.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class BetCategory implements JSONParsable {

	public void parse(JSONObject json) {
		if (json != null) {
			// An absent or non-numeric order or id reads as 0 through optInt.
			mOrder = json.optInt(KEY_ORDER);
			mIdentifier = json.optInt(KEY_IDENTIFIER);
			mTitle = StringEscapeUtils.unescapeHtml(json.optString(KEY_TITLE));
			mSummary = StringEscapeUtils.unescapeHtml(json.optString(KEY_SUMMARY));
			// The image URL is stored as sent, without the HTML unescaping applied to title and
			// summary.
			mImageUrl = json.optString(KEY_IMAGE_URL);
		}
	}

	public int getOrder() {
		return mOrder;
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

	private int mOrder, mIdentifier;
	private String mTitle, mSummary, mImageUrl;

	private static final String KEY_ORDER = "order";
	private static final String KEY_IDENTIFIER = "id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SUMMARY = "summary";
	private static final String KEY_IMAGE_URL = "image_url";
}
