/*
 * Parses an event link from JSON into a page URL, an HTML-decoded title and an image URL; each
 * missing key reads as an empty string rather than null.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class ScoreCenterEvent implements JSONParsable {

	private static final String KEY_URL = "url";
	private static final String KEY_TITLE = "title";
	private static final String KEY_IMAGE_URL = "image_url";

	private String mUrl;
	private String mTitle;
	private String mImageUrl;

	@Override
	public void parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			// Both URLs are stored raw, since only the title is unescaped.
			mUrl = jsonObject.optString(KEY_URL);
			mTitle = StringEscapeUtils.unescapeHtml(jsonObject.optString(KEY_TITLE));
			mImageUrl = jsonObject.optString(KEY_IMAGE_URL);
		}
	}

	public String getUrl() {
		return mUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

}
