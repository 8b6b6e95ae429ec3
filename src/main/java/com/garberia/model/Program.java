/*
 * Parses one schedule entry from JSON into start and end times, an HTML-decoded title and theme,
 * and an image URL, all read back through getters.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class Program implements JSONParsable {

	private static final String KEY_START_TIME = "startTime";
	private static final String KEY_END_TIME = "endTime";
	private static final String KEY_TITLE = "title";
	private static final String KEY_THEME = "theme";
	private static final String KEY_IMAGE_URL = "image";

	private Date mStartTime;
	private Date mEndTime;
	private String mTitle;
	private String mTheme;
	private String mImageUrl;

	@Override
	public void parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			// Treats the JSON time as seconds and multiplies by 1000 for Date's milliseconds, so
			// 3600 becomes 3,600,000 ms; a missing key gives 0, the epoch itself.
			mStartTime = new Date(jsonObject.optLong(KEY_START_TIME) * 1000);
			mEndTime = new Date(jsonObject.optLong(KEY_END_TIME) * 1000);
			mTitle = StringEscapeUtils.unescapeHtml(jsonObject.optString(KEY_TITLE));
			mTheme = StringEscapeUtils.unescapeHtml(jsonObject.optString(KEY_THEME));
			// The image URL is kept as read, without HTML unescaping.
			mImageUrl = jsonObject.optString(KEY_IMAGE_URL);
		}
	}

	public Date getStartTime() {
		return mStartTime;
	}

	public Date getEndTime() {
		return mEndTime;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getTheme() {
		return mTheme;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

}
