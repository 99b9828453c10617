/*
 * An AsyncTask whose background step does no work and returns null.
 */
package com.peltevio.translator.viewcreator;

import android.os.AsyncTask;

public class WIKIContentCreator extends AsyncTask<Object, Object, Object>{

	public WIKIContentCreator() 
	{
		
	}
	
	@Override
	protected Object doInBackground(Object... arg0) 
	{
		
		return null;
	}
}
