package fr.obdelor.webservices.observers;

import java.util.HashMap;

/**
 * Observer that ignores every notification; subclasses override the ones they need.
 */
public class SimpleWebServiceObserver implements WebServiceObserver
{
	public void onStart(int id)
	{
	}

	public void onCancel(int id)
	{
	}

	public void onSuccess(int id)
	{
	}

	public void onSuccess(int id, HashMap<String, Object> parameters)
	{
	}

	public void onProgress(int id, int currentProgress, int totalProgress)
	{
	}

	public void onError(int id, int errorType, int errorCode)
	{
	}
}
