/*
 * Holds one poll option parsed from JSON, plus a checked flag that only setChecked changes; parse
 * never touches it, so it starts false and survives reparsing.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class PollAnswer implements JSONParsable {

	private static final String KEY_IDENTIFIER = "answer_id";
	private static final String KEY_PERCENTAGE = "percentage";
	private static final String KEY_VALUE = "value";

	private int mIdentifier;
	private double mPercentage;
	private boolean mChecked;
	private String mValue;

	@Override
	public void parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			mIdentifier = jsonObject.optInt(KEY_IDENTIFIER);
			// optDouble yields NaN, not 0, when the percentage is missing or not numeric.
			mPercentage = jsonObject.optDouble(KEY_PERCENTAGE);
			mValue = StringEscapeUtils.unescapeHtml(jsonObject.optString(KEY_VALUE));
		}
	}

	public int getIdentifier() {
		return mIdentifier;
	}

	public double getPercentage() {
		return mPercentage;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public String getValue() {
		return mValue;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}

}
