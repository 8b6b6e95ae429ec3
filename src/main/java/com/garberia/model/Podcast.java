/*
 * Holds a podcast read from a JSON object, along with any nested podcasts in its "podcasts" array,
 * each parsed recursively into its own Podcast. parse fills the fields and builds the child list;
 * before parse runs with a non-null object, getPodcasts returns null.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Podcast implements JSONParsable {

	public void parse(JSONObject json) {
		if (json != null) {
			mUrl = json.optString(KEY_URL);
			mTitle = StringEscapeUtils.unescapeHtml(json.optString(KEY_TITLE));
			mSummary = StringEscapeUtils.unescapeHtml(json.optString(KEY_SUMMARY));
			mBlogUrl = json.optString(KEY_BLOG_URL);	
			mImageUrl = json.optString(KEY_IMAGE_URL);
			mPhobosUrl = json.optString(KEY_PHOBOS_URL);
			mHeaderImageUrl = json.optString(KEY_HEADER_IMAGE_URL);

			// When "podcast_title" is present it replaces the title read just above, so these two
			// steps must stay in this order; otherwise "title" stands.
			if (json.has(KEY_CHILD_TITLE)) {
				mTitle = StringEscapeUtils.unescapeHtml(json.optString(KEY_CHILD_TITLE));
			}

			JSONArray children = json.optJSONArray(KEY_CHILDREN);
			// The list is created on every non-null parse, so getPodcasts gives an empty list, not
			// null, when no children are sent, and a second parse discards earlier children.
			mPodcasts = new ArrayList<Podcast>();
			if (children != null) {
				for (int i = 0, n = children.length(); i < n; ++i) {
					try {
						Podcast podcast = new Podcast();
						// An array entry that is not a JSON object throws here and is skipped, so
						// the child list can be shorter than the array.
						podcast.parse(children.getJSONObject(i));
						mPodcasts.add(podcast);
					} catch (JSONException e) {}
				}
			}
		}
	}

	public String getUrl() {
		return mUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSummary() {
		return mSummary;
	}

	public String getBlogUrl() {
		return mBlogUrl;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getPhobosUrl() {
		return mPhobosUrl;
	}

	public String getHeaderImageUrl() {
		return mHeaderImageUrl;
	}

	public ArrayList<Podcast> getPodcasts() {
		return mPodcasts;
	}

	private String mUrl, mTitle, mSummary, mBlogUrl, mImageUrl, mPhobosUrl, mHeaderImageUrl;
	private ArrayList<Podcast> mPodcasts;

	private static final String KEY_URL = "url";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SUMMARY = "description";
	private static final String KEY_BLOG_URL = "blogpost";
	private static final String KEY_IMAGE_URL = "image_url";
	private static final String KEY_PHOBOS_URL = "download_url";
	private static final String KEY_HEADER_IMAGE_URL = "header_image";
	private static final String KEY_CHILDREN = "podcasts";
	private static final String KEY_CHILD_TITLE = "podcast_title";
}
