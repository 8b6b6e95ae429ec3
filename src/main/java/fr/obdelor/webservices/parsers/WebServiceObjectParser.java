/*
 * Holds one parsed result, which onStart resets to null before observers hear the start, so
 * getObject stays null until a load sets it.
 */
package fr.obdelor.webservices.parsers;

import fr.obdelor.webservices.Reachability;

public abstract class WebServiceObjectParser<T> extends WebServiceParser<T>
{
	public WebServiceObjectParser(int in_id, Reachability reachability)
	{
		super(in_id, reachability);
	}

	//Observer

	@Override
	protected void onStart()
	{
		clear();
		super.onStart();
	}

	//Object

	protected T	mObject;

	public T getObject()
	{
		return mObject;
	}

	public void clear()
	{
		mObject = null;
	}
}
