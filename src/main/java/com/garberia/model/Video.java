/*
 * Parses one video entry from JSON into begin and end dates, an identifier, a decoded author,
 * title and summary, raw media URLs, and integer frame size, duration and encoding rate, all
 * exposed through getters. Every field is overwritten on each parse of a non-null object. Missing
 * keys fall back to 0, the epoch or an empty string.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class Video implements JSONParsable {

	private static final String KEY_BEGIN_DATE = "begin_date";
	private static final String KEY_END_DATE = "end_date";
	private static final String KEY_IDENTIFIER = "id_ext";
	private static final String KEY_AUTHOR = "author";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SUMMARY = "description";
	private static final String KEY_VIDEO_URL = "video_url";
	private static final String KEY_THUMBNAIL_URL = "image_small";
	private static final String KEY_IMAGE_URL = "image";
	private static final String KEY_WIDTH = "frame_width";
	private static final String KEY_HEIGHT = "frame_height";
	private static final String KEY_DURATION = "video_duration_ms";
	private static final String KEY_ENCODING_RATE = "encoding_rate";

	private Date mBeginDate;
	private Date mEndDate;
	private String mIdentifier;
	private String mAuthor;
	private String mTitle;
	private String mSummary;
	private String mVideoUrl;
	private String mImageUrl;
	private String mThumbnailUrl;
	private int mWidth;
	private int mHeight;
	private int mDuration;
	private int mEncodingRate;

	@Override
	public void parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			// Unlike Program, the values are used as milliseconds with no scaling, so 1000 is one
			// second after the epoch; a missing key gives the epoch itself.
			mBeginDate = new Date(jsonObject.optLong(KEY_BEGIN_DATE));
			mEndDate = new Date(jsonObject.optLong(KEY_END_DATE));
			// The identifier stays a string and is not unescaped, like the three URLs below; only
			// author, title and summary are HTML-decoded.
			mIdentifier = jsonObject.optString(KEY_IDENTIFIER);
			mAuthor = StringEscapeUtils.unescapeHtml(jsonObject.optString(KEY_AUTHOR));
			mTitle = StringEscapeUtils.unescapeHtml(jsonObject.optString(KEY_TITLE));
			mSummary = StringEscapeUtils.unescapeHtml(jsonObject.optString(KEY_SUMMARY));
			mVideoUrl = jsonObject.optString(KEY_VIDEO_URL);
			mImageUrl = jsonObject.optString(KEY_IMAGE_URL);
			mThumbnailUrl = jsonObject.optString(KEY_THUMBNAIL_URL);
			// Frame size, duration and encoding rate read as 0 when missing or not numeric, so a
			// stored 0 cannot be told apart from an absent key.
			mWidth = jsonObject.optInt(KEY_WIDTH);
			mHeight = jsonObject.optInt(KEY_HEIGHT);
			// The duration is stored exactly as read, with no unit conversion.
			mDuration = jsonObject.optInt(KEY_DURATION);
			mEncodingRate = jsonObject.optInt(KEY_ENCODING_RATE);
		}
	}

	public Date getBeginDate() {
		return mBeginDate;
	}

	public Date getEndDate() {
		return mEndDate;
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSummary() {
		return mSummary;
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getDuration() {
		return mDuration;
	}

	public int getEncodingRate() {
		return mEncodingRate;
	}

}
