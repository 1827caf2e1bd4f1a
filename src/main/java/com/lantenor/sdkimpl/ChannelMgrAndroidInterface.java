/*
 * Declares the calls a channel implementation receives: application and activity lifecycle events,
 * new intents and activity results, plus requests to create, show or hide a floating button and
 * open the user center.
 */
package com.lantenor.sdkimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface ChannelMgrAndroidInterface {
	
	//sdk interface
	public void initWithApplication(Context context);
	public void initWithActivity(Activity activity, Bundle savedInstanceState);
	public void onRestart();
	public void onResume();
	public void onSaveInstanceState(Bundle savedInstanceState);
	public void onPause();
	public void onStop();
	public void onStart();
	public void onDestroy();
	public void onNewIntent(Intent intent);
	public void onActivityResult(int requestCode, int resultCode, Intent data); 
	
	//floating window
	public void showFloatButton();
	public void hideFloatButton();
	public void createFloatButton();
	public void showUserCenter();
}
