/*
 * Holds one contact read from a JSON object: parse stores the title (HTML-unescaped), email and
 * image URL, and the getters return them; a null object leaves all three null.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class Contact implements JSONParsable {

	public void parse(JSONObject json) {
		if (json != null) {
			mTitle = StringEscapeUtils.unescapeHtml(json.optString(KEY_TITLE));
			// The email comes from the "mail" key.
			mEmail = json.optString(KEY_EMAIL);
			mImageUrl = json.optString(KEY_IMAGE_URL);
		}
	}

	public String getEmail() {
		return mEmail;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	private String mEmail, mTitle, mImageUrl;

	private static final String KEY_EMAIL = "mail";
	private static final String KEY_TITLE = "title";
	private static final String KEY_IMAGE_URL = "image_url";
}
