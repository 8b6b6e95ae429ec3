/*
 * Maps a JSON object to a category identifier and a title with HTML entities decoded, e.g. "A
 * &amp; B" becomes "A & B"; a missing id reads as 0 and a missing title as "".
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class PollCategory implements JSONParsable {

	private static final String KEY_IDENTIFIER = "id";
	private static final String KEY_TITLE = "title";

	private int mIdentifier;
	private String mTitle;

	@Override
	public void parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			mIdentifier = jsonObject.optInt(KEY_IDENTIFIER);
			mTitle = StringEscapeUtils.unescapeHtml(jsonObject.optString(KEY_TITLE));
		}
	}

	public int getIdentifier() {
		return mIdentifier;
	}

	public String getTitle() {
		return mTitle;
	}

}
