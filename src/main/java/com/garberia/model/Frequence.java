/*
 * Holds one entry read from a JSON object: a colour parsed to an int, several HTML-unescaped
 * strings and a Location built from latitude and longitude. parse fills these fields and the
 * getters return them; a null object leaves them untouched.
 */
package com.garberia.model;

import android.graphics.Color;
import android.location.Location;

import fr.obdelor.webservices.model.JSONParsable;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class Frequence implements JSONParsable {

	public void parse(JSONObject json) {
		if (json != null) {
			// The colour is read from the "nouveau" key. A string that parseColor rejects, or an
			// empty one, leaves mColor unchanged, which is 0 on a fresh object.
			try {
				mColor = Color.parseColor(json.optString(KEY_COLOR));
			} catch (IllegalArgumentException | IndexOutOfBoundsException e) {}
			mName = StringEscapeUtils.unescapeHtml(json.optString(KEY_NAME));
			mCity = StringEscapeUtils.unescapeHtml(json.optString(KEY_CITY));
			mValue = StringEscapeUtils.unescapeHtml(json.optString(KEY_VALUE));
			mDepartmentName = StringEscapeUtils.unescapeHtml(json.optString(KEY_DEPARTMENT_NAME));
			mDepartmentNumber = StringEscapeUtils.unescapeHtml(json.optString(KEY_DEPARTMENT_NUMBER));
			// The Location is assigned only after both coordinates parse, so a missing or
			// non-numeric latitude or longitude (an absent key gives "", which Double.parseDouble
			// rejects) leaves mLocation as it was, null on a fresh object.
			try {
				// The provider name is only a label on the Location; the coordinates come from the
				// JSON.
				Location location = new Location("LocationProvider");
				location.setLatitude(Double.parseDouble(json.optString(KEY_LATITUDE)));
				location.setLongitude(Double.parseDouble(json.optString(KEY_LONGITUDE)));
				mLocation = location;
			} catch (NumberFormatException e) {}
		}
	}

	public int getColor() {
		return mColor;
	}

	public String getName() {
		return mName;
	}

	public String getCity() {
		return mCity;
	}
	
	public String getValue() {
		return mValue;
	}

	public String getDepartementName() {
		return mDepartmentName;
	}

	public String getDepartmentNumber() {
		return mDepartmentNumber;
	}
	
	public Location getLocation() {
		return mLocation;
	}

	/**
	 * Packed ARGB int from Color.parseColor; for example "#FF0000" gives 0xFFFF0000.
	 */
	private int mColor;
	private String mName, mCity, mValue, mDepartmentName, mDepartmentNumber;
	private Location mLocation;

	private static final String KEY_NAME = "frequence";
	private static final String KEY_CITY = "freqVille";
	private static final String KEY_VALUE = "freqValeur";
	private static final String KEY_DEPARTMENT_NAME = "nomDep";
	private static final String KEY_DEPARTMENT_NUMBER = "numDep";
	private static final String KEY_COLOR = "nouveau";
	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_LONGITUDE = "longitude";
}
