/*
 * The game's main activity. Each lifecycle callback first calls the Cocos2dx superclass and then
 * forwards to the channel, statistics and plugin managers, plus a few others. onCreate hands this
 * activity to every manager before any later callback can reach them. Activity results go to four
 * handlers in turn; the last, VelvitroManager, is how the designer screen's result gets back to
 * the game. A back press is swallowed when PluginManager says it handled it.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.lantenor.sdkimpl.ChannelMgrAndroid;
import com.lantenor.sdkimpl.TenjinManager;
import com.lantenor.sdkimpl.VelvitroManager;
import com.lantenor.sdkimpl.plugin.PluginManager;
import com.lantenor.sdkimpl.statistics.StatisticsAndroidMgr;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidHelper.initWithActivity(this);
		ChannelMgrAndroid.getInstance().initWithApplication(getApplicationContext());
		// The channel manager must hold this activity before Google Play billing starts.
		// ChannelPayMgrAndroid.init builds its BillingService from ChannelMgrAndroid's activity.
		ChannelMgrAndroid.getInstance().initWithActivity(this, savedInstanceState);
		StatisticsAndroidMgr.getInstance().preInitWithActivity(this, savedInstanceState);
		StatisticsAndroidMgr.getInstance().initWithActivity(this, savedInstanceState);
		PluginManager.setupManager(this);
		TenjinManager.getActivity(this);
		VelvitroManager.setActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ChannelMgrAndroid.getInstance().onStart();
		StatisticsAndroidMgr.getInstance().onStart();
		PluginManager.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ChannelMgrAndroid.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChannelMgrAndroid.getInstance().onResume();
		StatisticsAndroidMgr.getInstance().onResume();
		PluginManager.onResume();
		TenjinManager.onResume();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		ChannelMgrAndroid.getInstance().onPostResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChannelMgrAndroid.getInstance().onPause();
		StatisticsAndroidMgr.getInstance().onPause();
		PluginManager.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ChannelMgrAndroid.getInstance().onStop();
		StatisticsAndroidMgr.getInstance().onStop();
		PluginManager.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChannelMgrAndroid.getInstance().onDestroy();
		StatisticsAndroidMgr.getInstance().onDestroy();
		PluginManager.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent, so later getIntent calls see the intent that just
		// arrived rather than the launching one. That includes calls from the managers that are
		// given this activity.
		setIntent(intent);
		ChannelMgrAndroid.getInstance().onNewIntent(intent);
		PluginManager.getSchemeData(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ChannelMgrAndroid.getInstance().onSaveInstanceState(outState);
		StatisticsAndroidMgr.getInstance().onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ChannelMgrAndroid.getInstance().onActivityResult(requestCode, resultCode, data);
		StatisticsAndroidMgr.getInstance().onActivityResult(requestCode, resultCode, data);
		PluginManager.onActivityResult(requestCode, resultCode, data);
		// Every result reaches VelvitroManager, whatever its request code. The test expects the
		// designer to be started with request code 29766.
		VelvitroManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		AndroidHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		// When PluginManager reports that it handled the press, super is skipped and the activity
		// does not go back. Chartboost's own onBackPressed returns true only when it closed an ad.
		if (PluginManager.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}
}
