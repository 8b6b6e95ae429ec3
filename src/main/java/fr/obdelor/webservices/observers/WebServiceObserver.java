package fr.obdelor.webservices.observers;

import java.util.HashMap;

/**
 * Receives the notifications of a web service request; the id identifies the request.
 */
public interface WebServiceObserver
{
	void onStart(int id);

	void onCancel(int id);

	void onSuccess(int id);

	void onSuccess(int id, HashMap<String, Object> parameters);

	void onProgress(int id, int currentProgress, int totalProgress);

	void onError(int id, int errorType, int errorCode);
}
