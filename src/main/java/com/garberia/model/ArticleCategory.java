/*
 * Holds one article category read from a JSON object; parse fills the fields, which the getters
 * then return, and a null object leaves them at null or 0.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class ArticleCategory implements JSONParsable {

	public void parse(JSONObject json) {
		if (json != null) {
			// optInt gives 0 when the key is absent or not a number, so a missing order or id
			// reads as 0.
			mOrder = json.optInt(KEY_ORDER);
			mIdentifier = json.optInt(KEY_IDENTIFIER);
			mTitle = StringEscapeUtils.unescapeHtml(json.optString(KEY_TITLE));
			// The page id comes from the "sas_id" key and is kept as raw text, without HTML
			// unescaping.
			mPageId = json.optString(KEY_PAGE_ID);
			mSummary = StringEscapeUtils.unescapeHtml(json.optString(KEY_SUMMARY));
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
	
	public String getPageId() {
		return mPageId;
	}

	public String getSummary() {
		return mSummary;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	private int mOrder, mIdentifier;
	private String mTitle, mPageId, mSummary, mImageUrl;

	private static final String KEY_ORDER = "order";
	private static final String KEY_IDENTIFIER = "id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_PAGE_ID = "sas_id";
	private static final String KEY_SUMMARY = "summary";
	private static final String KEY_IMAGE_URL = "image_url";
}
