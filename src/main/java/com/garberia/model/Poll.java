/*
 * Holds one poll question parsed from JSON. parse reads the identifier and question text, then
 * builds a PollAnswer for each object in the answer array, and the getters expose the result.
 * Until parse has run on a non-null object, getAnswers returns null.
 */
package com.garberia.model;

import fr.obdelor.webservices.model.JSONParsable;

import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Poll implements JSONParsable {

	private static final String KEY_IDENTIFIER = "question_id";
	private static final String KEY_QUESTION = "question_string";
	private static final String KEY_ANSWERS = "answer";
	private static final String KEY_RESULTS = "resultat";

	private int mIdentifier;
	private String mQuestion;
	private ArrayList<PollAnswer> mAnswers;

	@Override
	public void parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			// The identifier and question are only overwritten when their keys exist, so a missing
			// key keeps any earlier value, while the answer list is always rebuilt.
			if (jsonObject.has(KEY_IDENTIFIER)) {
				mIdentifier = jsonObject.optInt(KEY_IDENTIFIER);
			}
			if (jsonObject.has(KEY_QUESTION)) {
				mQuestion = StringEscapeUtils.unescapeHtml(jsonObject.optString(KEY_QUESTION));
			}
			mAnswers = new ArrayList<PollAnswer>();
			JSONArray jsonArray = jsonObject.optJSONArray(KEY_ANSWERS);
			// Falls back to the results key only when no answer array is present, so the answer
			// key wins if both exist.
			if (jsonArray == null) {
				jsonArray = jsonObject.optJSONArray(KEY_RESULTS);
			}
			if (jsonArray != null) {
				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					// An element that is not an object makes getJSONObject throw and is skipped on
					// its own, so the list can be shorter than the array.
					try {
						PollAnswer pollAnswer = new PollAnswer();
						pollAnswer.parse(jsonArray.getJSONObject(i));
						mAnswers.add(pollAnswer);
					} catch (JSONException e) {
						// Ignore
					}
				}
			}
		}
	}

	public int getIdentifier() {
		return mIdentifier;
	}

	public String getQuestion() {
		return mQuestion;
	}

	public ArrayList<PollAnswer> getAnswers() {
		return mAnswers;
	}

}
