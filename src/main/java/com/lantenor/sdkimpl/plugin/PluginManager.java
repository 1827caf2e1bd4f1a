/*
 * Fans activity setup and lifecycle calls out to the plugin managers and captures the deep link
 * that started the activity. setupManager hands the activity to each of four managers and then
 * parses its launch intent once; the start, pause, resume, stop, destroy and back-press calls
 * reach only Chartboost, and activity results reach only the share manager.
 */
package com.lantenor.sdkimpl.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class PluginManager {

	public static void setupManager(Activity activity) {
		OneSignalManager.setupManager(activity);
		ShareGroupManager.setupManager(activity);
		ChartboostManager.setupManager(activity);
		UnityAdsManager.setupManager(activity);

		getSchemeData(activity);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		ShareGroupManager.onActivityResult(requestCode, resultCode, data);
	}

	public static void onStart() {
		ChartboostManager.onStart();
	}

	public static void onPause() {
		ChartboostManager.onPause();
	}

	public static void onResume() {
		ChartboostManager.onResume();
	}

	public static void onStop() {
		ChartboostManager.onStop();
	}

	public static void onDestroy() {
		ChartboostManager.onDestroy();
	}

	public static boolean onBackPressed() {
		return ChartboostManager.onBackPressed();
	}

	private static String s_url_scheme = null;  // pattern: glory
	private static String s_url_query = null;

	public static void getSchemeData(Activity activity) {
		Intent intent = activity.getIntent();
		String action = intent.getAction();
		Log.d("Scheme", "getSchemeData=" + action);

		if (Intent.ACTION_VIEW.equals(action)) {
			Uri data = intent.getData();
			Log.d("Scheme", "getSchemeUri=" + data);

			// Only ACTION_VIEW links with the glory scheme are stored; otherwise the fields keep
			// their earlier values, which are null if no link has matched.
			if (data != null && data.getScheme().equals("glory")) {
				s_url_scheme = data.getScheme();
				s_url_query = data.getHost();
				
				if("studio.example".equals(s_url_query))
				{
					String path = data.getPath();
					if(path==null || path.isEmpty())
					{
						s_url_query = "";
					}
					else if(path.startsWith("/")) 
					{
						s_url_query = path.substring(1);
					}
					
					Log.d("Scheme",	"url_scheme=" + s_url_scheme + ",  url_host=" + data.getHost() + ",  url_query="+ s_url_query);	
				}
				else
				{
					Log.d("Scheme",	"url_scheme=" + s_url_scheme + ",  url_query="+ s_url_query);		
				}	
			}

		}
	}

	/**
	 * Type 1 returns the query; any other value returns the scheme.
	 */
	public static String getSchemeData(int type) {
		if (type == 1) {			
			return s_url_query;
		} else {
			return s_url_scheme;
		}
	}

}
