/*
 * Holds one bet read from a JSON object: parse stores four HTML-unescaped strings and the getters
 * return them; a null object leaves all four null.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class Bet implements JSONParsable {

	public void parse(JSONObject json) {
		if (json != null) {
			// Odds stay as text, not a number; a missing key yields an empty string rather than
			// null.
			mOdds = StringEscapeUtils.unescapeHtml(json.optString(KEY_ODDS));
			mTitle = StringEscapeUtils.unescapeHtml(json.optString(KEY_TITLE));
			// The summary is read from the "description" key, not "summary".
			mSummary = StringEscapeUtils.unescapeHtml(json.optString(KEY_SUMMARY));
			mSubheading = StringEscapeUtils.unescapeHtml(json.optString(KEY_SUBHEADING));
		}
	}

	public String getOdds() {
		return mOdds;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSummary() {
		return mSummary;
	}
	
	public String getSubheading() {
		return mSubheading;
	}

	private String mOdds, mTitle, mSummary, mSubheading;

	private static final String KEY_ODDS = "odds";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SUMMARY = "description";
	private static final String KEY_SUBHEADING = "subheading";
}
