/*
 * Holds one article read from a JSON object: parse copies each keyed value into a field, and the
 * getters return those fields afterwards. Until parse runs with a non-null object, every getter
 * returns null or 0.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class Article implements JSONParsable {

	public void parse(JSONObject json) {
		if (json != null) {
			mArticle = json.optInt(KEY_ARTICLE);
			// The feed value is taken as seconds since the epoch and scaled to milliseconds for
			// Date, so 1 becomes 1000 ms; an absent key gives 0, which yields the epoch itself
			// rather than null.
			mDate = new Date(json.optLong(KEY_DATE) * 1000);
			mEditDate = new Date(json.optLong(KEY_EDIT_DATE) * 1000);
			// Text fields pass through HTML unescaping, so "&amp;" comes back as "&"; the URL
			// fields below are kept as sent.
			mType = StringEscapeUtils.unescapeHtml(json.optString(KEY_TYPE));
			mTitle = StringEscapeUtils.unescapeHtml(json.optString(KEY_TITLE));
			mChapo = StringEscapeUtils.unescapeHtml(json.optString(KEY_CHAPO));
			mKeywords = StringEscapeUtils.unescapeHtml(json.optString(KEY_KEYWORDS));
			mImageUrl = json.optString(KEY_IMAGE_URL);
			mShortUrl = json.optString(KEY_SHORT_URL);
		}
	}

	public int getArticle() {
		return mArticle;
	}

	public Date getDate() {
		return mDate;
	}

	public Date getEditDate() {
		return mEditDate;
	}

	public String getType() {
		return mType;
	}

	public String getTitle() {
		return mTitle;
	}
	
	public String getChapo() {
		return mChapo;
	}

	public String getKeywords() {
		return mKeywords;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getShortUrl() {
		return mShortUrl;
	}

	private int mArticle;
	private Date mDate, mEditDate;
	private String mType, mTitle, mChapo, mKeywords, mImageUrl, mShortUrl;

	private static final String KEY_ARTICLE = "article";
	private static final String KEY_DATE = "date";
	private static final String KEY_EDIT_DATE = "edit_date";
	private static final String KEY_TYPE = "type";
	private static final String KEY_TITLE = "title";
	private static final String KEY_CHAPO = "chapo";
	private static final String KEY_KEYWORDS = "keywords";
	private static final String KEY_IMAGE_URL = "image_url";
	private static final String KEY_SHORT_URL = "short_url";
}
