/*
 * Parses one tweet from JSON into a date, an identifier, text and author name, with HTML entities
 * decoded in the three strings.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class Tweet implements JSONParsable {

	private static final String KEY_DATE = "created_at";
	private static final String KEY_IDENTIFIER = "id_str";
	private static final String KEY_TEXT = "text";
	private static final String KEY_USER = "from_user";

	/**
	 * One instance is shared by every Tweet; Locale.US makes day and month names parse as English
	 * abbreviations whatever the default locale, and ZZZ takes a numeric offset such as +0000.
	 */
	private static SimpleDateFormat mDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ", Locale.US);

	private Date mDate;
	private String mId;
	private String mText;
	private String mUser;

	@Override
	public void parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// An absent or malformed date leaves mDate unchanged, which is null for a new
				// Tweet; a missing key gives "", which fails to parse.
				mDate = mDateFormat.parse(jsonObject.optString(KEY_DATE));
			} catch (ParseException e) {
				// Ignore
			}
			mId = StringEscapeUtils.unescapeHtml(jsonObject.optString(KEY_IDENTIFIER));
			mText = StringEscapeUtils.unescapeHtml(jsonObject.optString(KEY_TEXT));
			mUser = StringEscapeUtils.unescapeHtml(jsonObject.optString(KEY_USER));
		}
	}

	public Date getDate() {
		return mDate;
	}

	public String getId() {
		return mId;
	}

	public String getText() {
		return mText;
	}

	public String getUser() {
		return mUser;
	}

}
