/*
 * Holds one live news entry read from a JSON object; parse fills the fields, the getters return
 * them, and a null object leaves them null or 0.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class LiveNews implements JSONParsable {

	public void parse(JSONObject json) {
		if (json != null) {
			mArticle = json.optInt(KEY_ARTICLE);
			// Seconds are scaled to milliseconds; an absent date gives the epoch rather than null.
			mDate = new Date(json.optLong(KEY_DATE) * 1000);
			mTitle = StringEscapeUtils.unescapeHtml(json.optString(KEY_TITLE));
			// The summary is read from the "description" key.
			mSummary = StringEscapeUtils.unescapeHtml(json.optString(KEY_SUMMARY));
		}
	}

	public int getArticle() {
		return mArticle;
	}

	public Date getDate() {
		return mDate;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSummary() {
		return mSummary;
	}

	private int mArticle;
	private Date mDate;
	private String mTitle, mSummary;

	private static final String KEY_ARTICLE = "article";
	private static final String KEY_DATE = "date";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SUMMARY = "description";
}
