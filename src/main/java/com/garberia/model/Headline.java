/*
 * Holds one headline read from a JSON object; parse fills the fields and the getters return them,
 * and a null object leaves them null or 0.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class Headline implements JSONParsable {

	public void parse(JSONObject json) {
		if (json != null) {
			// The date is read in seconds and multiplied by 1000 for Date's milliseconds, so 60
			// becomes 60000 ms; a missing key gives 0, the epoch, not null.
			mDate = new Date(json.optLong(KEY_DATE) * 1000);
			mArticle = json.optInt(KEY_ARTICLE);
			mTitle = StringEscapeUtils.unescapeHtml(json.optString(KEY_TITLE));
			mChapo = StringEscapeUtils.unescapeHtml(json.optString(KEY_CHAPO));
			// Both URLs are kept as sent, without HTML unescaping.
			mImageUrl = json.optString(KEY_IMAGE_URL);
			mShortUrl = json.optString(KEY_SHORT_URL);
		}
	}

	public Date getDate() {
		return mDate;
	}

	public int getArticle() {
		return mArticle;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getChapo() {
		return mChapo;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getShortUrl() {
		return mShortUrl;
	}

	private Date mDate;
	private int mArticle;
	private String mTitle, mChapo, mImageUrl, mShortUrl;

	private static final String KEY_DATE = "date";
	private static final String KEY_ARTICLE = "article";
	private static final String KEY_TITLE = "title";
	private static final String KEY_CHAPO = "chapo";
	private static final String KEY_IMAGE_URL = "image_url";
	private static final String KEY_SHORT_URL = "short_url";
}
