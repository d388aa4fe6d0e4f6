/*
 * Shows the preference items from the preferences resource and closes when the up arrow is
 * pressed. ShowMapActivity starts it for a result and then rereads the map type from the default
 * preferences, which a PreferenceFragment writes to.
 */
package com.valsato.cloudpatientgps.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.valsato.cloudpatientgps.R;

public class SettingActivity extends Activity {
	
	
	private ShowMapActivity showMapActivity; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The preference fragment goes into the window's root content container.
		getFragmentManager().beginTransaction().replace(android.R.id.content,  new PreferFragment()).commit();

		setContentView(R.layout.activity_setting);
	}
	
	public static class PreferFragment extends PreferenceFragment
	  {
	    @Override
	    public void onCreate(final Bundle savedInstanceState)
	    {
	      super.onCreate(savedInstanceState);
	      addPreferencesFromResource(R.xml.preferences);
	    }
	  }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		int selectedItemId = item.getItemId();

		switch (selectedItemId) {
			case android.R.id.home:
					Intent returnIntent = new Intent();
	    			// SETTINGS_REQUEST is passed as the result code, but
	    			// ShowMapActivity.onActivityResult checks only the request code, so any result
	    			// value works.
	    			setResult(ShowMapActivity.SETTINGS_REQUEST, returnIntent);
	    			finish();
		       		break;
			default:
		        	returnValue = super.onOptionsItemSelected(item);
		       		break;
		}
		return returnValue;
	}
}
