/*
 * Shows a splash layout while a background task tries to register the device for GCM push
 * messages, then opens BlogActivity. The registration id is stored in the static Utils fields and
 * sent on through WSPushNotification. Registration is only tried when Utils reports a network, and
 * any failure there is printed and skipped.
 */
package com.garrelix.beppegrillo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.garrelix.beppegrillo.R;
import com.garrelix.beppegrillo.utils.Utils;
import com.garrelix.beppegrillo.webservice.WSPushNotification;
import com.google.android.gcm.GCMRegistrar;

public class SplashActivity extends Activity {
	protected int splashTime = 3000;
	private String gcmRegistrationId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// Registration and the wait run off the UI thread, and onPostExecute then hands control
		// back to the UI thread to switch screens.
		new AsyncSplash().execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private class AsyncSplash extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected Void doInBackground(Void... params) {
			
			if (Utils.isNetworkAvailable(SplashActivity.this)) 
			{
				try
				{
					// 1. Get registration ID
					// Check if GCM configuration is set up correctly
					Utils.gcmProjectId = getString(R.string.gcm_project_number);
					// These throw if the device or manifest cannot support GCM; the catch below
					// then skips the registration and the blog still opens.
					GCMRegistrar.checkDevice(SplashActivity.this);
					GCMRegistrar.checkManifest(SplashActivity.this);
					
					// Get GCM registration id
					if (!GCMRegistrar.isRegistered(SplashActivity.this)) 
					{
						GCMRegistrar.register(SplashActivity.this, Utils.gcmProjectId);
						gcmRegistrationId = GCMRegistrar.getRegistrationId(SplashActivity.this);    			
						
						Utils.gcmRegistrationId = gcmRegistrationId;
					} 
					else 
					{
						gcmRegistrationId = GCMRegistrar.getRegistrationId(SplashActivity.this);
						
						Utils.gcmRegistrationId = gcmRegistrationId;
					}
					// Both branches leave the id in Utils.gcmRegistrationId, so it is sent from
					// here either way.
					new WSPushNotification(SplashActivity.this).execute(Utils.gcmRegistrationId);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			try 
			{
				// This pause runs even with no network, so the splash stays up at least two
				// seconds after any registration work.
				Thread.sleep(2000);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}	

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
			// The load count is reset to 0 on every launch, in the preferences file named after
			// the app.
			preferences.edit().putInt(getString(R.string.prefs_load_count), 0).commit();
			Intent i = new Intent(SplashActivity.this, BlogActivity.class);
			startActivity(i);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
			// Finishing removes the splash from the back stack, so pressing back in the blog does
			// not return here.
			finish();
		}
	}
	
}
