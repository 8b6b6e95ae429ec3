/*
 * Gathers into one list the items that a load parses. onStart empties the list before observers
 * hear of the start. Each progress step appends its item before observers are told of it, and all
 * of this runs on the handler's thread.
 */
package fr.obdelor.webservices.parsers;

import fr.obdelor.webservices.Reachability;

import java.util.ArrayList;

public abstract class WebServiceArrayParser<T> extends WebServiceParser<T>
{
	public WebServiceArrayParser(int in_id, Reachability reachability)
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

	@Override
	protected void onProgress(int currentProgress, int totalProgress, T parsedObject)
	{
		mArray.add(parsedObject);

		super.onProgress(currentProgress, totalProgress, parsedObject);
	}

	//Object

	protected ArrayList<T>	mArray = new ArrayList<T>();

	public int size()
	{
		return mArray.size();
	}

	public ArrayList<T> getObjects()
	{
		// The live list is returned, so the next load's onStart empties what a caller holds.
		return mArray;
	}

	public T get(int position)
	{
		return mArray.get(position);
	}

	public void clear()
	{
		mArray.clear();
	}
}
