package fr.obdelor.webservices.model;

import org.json.JSONObject;

/**
 * A model filled from one JSON object.
 */
public interface JSONParsable
{
	void parse(JSONObject json);
}
