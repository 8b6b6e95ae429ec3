/*
 * Holds one podcast category read from a JSON object; parse fills the fields, the getters return
 * them, and a null object leaves them null or 0.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class PodcastCategory implements JSONParsable {

	public void parse(JSONObject json) {
		if (json != null) {
			mOrder = json.optInt(KEY_ORDER);
			// The type string is stored without HTML unescaping, unlike name, title and summary.
			mType = json.optString(KEY_TYPE);
			mName = StringEscapeUtils.unescapeHtml(json.optString(KEY_NAME));
			mTitle = StringEscapeUtils.unescapeHtml(json.optString(KEY_TITLE));
			mSummary = StringEscapeUtils.unescapeHtml(json.optString(KEY_SUMMARY));
			mImageUrl = json.optString(KEY_IMAGE_URL);
			// Unlike the other category classes, the id is kept as a string, so a numeric id such
			// as 42 comes back as "42" and an absent one as an empty string.
			mIdentifier = json.optString(KEY_IDENTIFIER);
		}
	}

	public int getOrder() {
		return mOrder;
	}

	public String getType() {
		return mType;
	}

	public String getName() {
		return mName;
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

	public String getIdentifier() {
		return mIdentifier;
	}

	private int mOrder;
	private String mType, mName, mTitle, mSummary, mImageUrl, mIdentifier;

	private static final String KEY_ORDER = "order";
	private static final String KEY_TYPE = "podcast_type";
	private static final String KEY_NAME = "name";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SUMMARY = "summary";
	private static final String KEY_IMAGE_URL = "image_url";
	private static final String KEY_IDENTIFIER = "id";
}
