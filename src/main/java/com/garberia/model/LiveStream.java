/*
 * Holds one stream entry read from a JSON object: parse stores its URL, device and connection type
 * as raw strings, without HTML unescaping, and the getters return them.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import org.json.JSONObject;

public class LiveStream implements JSONParsable {

	public void parse(JSONObject json) {
		if (json != null) {
			// Absent keys give empty strings; only a null object leaves the fields null.
			mUrl = json.optString(KEY_URL);
			mDevice = json.optString(KEY_DEVICE);
			mConnectionType = json.optString(KEY_CONNECTION_TYPE);
		}
	}

	public String getUrl() {
		return mUrl;
	}

	public String getDevice() {
		return mDevice;
	}

	public String getConnectionType() {
		return mConnectionType;
	}

	private String mUrl, mDevice, mConnectionType;

	private static final String KEY_URL = "url";
	private static final String KEY_DEVICE = "device";
	private static final String KEY_CONNECTION_TYPE = "connection_type";
}
