/*
 * Starts Unity Ads and relays its listener events to native code as status strings. setupManager
 * stores the activity, and setup then initializes the SDK with the given game id, or the built-in
 * one when that id is empty, registering the singleton as listener. The singleton keeps every
 * placement reported ready, without duplicates and in arrival order, and the count, index and
 * isReady queries read that list.
 */
package com.lantenor.sdkimpl.plugin;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

public class UnityAdsManager implements IUnityAdsListener{

	public static UnityAdsManager instance;
	private static Activity mActivity;

	private List<String> readyPlacementIds = new ArrayList<String>();
	
	private static final String gameID = "YOUR_UNITY_GAME_ID";
	/**
	 * Static, so "ready" reaches native code only for the first ready placement in the process;
	 * later placements are just added to the list.
	 */
	private static boolean isReady = false;

	
	public static UnityAdsManager getInstance() {
	    if(instance == null) {
	        instance = new UnityAdsManager();
	    }
	    return instance;
	}
	
	public static void setupManager(Activity activity) {
	   mActivity = activity;
	}
	
	public static void setup(String unityGameID) {
		if(mActivity == null) return;
	    
	    if(unityGameID.length() <= 0) {
		   UnityAds.initialize(mActivity,gameID, UnityAdsManager.getInstance());	    	
	    } else {
		   UnityAds.initialize(mActivity, unityGameID, UnityAdsManager.getInstance());
	    }
	}

	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {			
	   cppUnityAdsCallBack("error: " + message);	
	}


	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
	   cppUnityAdsCallBack("finish");
	}

	@Override
	public void onUnityAdsReady(String placementId) {
		boolean notify = true;    
	    // Linear scan so a placement reported ready twice is stored once.
	    for (String zoneID : readyPlacementIds) {
	       if(zoneID.equals(placementId)) {
	    	  notify = false;
	    	  break;
	       }
	    }

	    if(notify) {
	       readyPlacementIds.add(placementId);
	    }
		
	    if(!isReady) {
	       cppUnityAdsCallBack("ready");
	       isReady = true;
	    } 
	    
	}

	@Override
	public void onUnityAdsStart(String placementId) {
		cppUnityAdsCallBack("start");
	}
	
    public static int getReadyListCount() {
    	return UnityAdsManager.getInstance().readyPlacementIds.size();
    }
 
    public static String getReadyPlacementId(int index) {
    	// An index at or past the list size returns "" instead of throwing.
    	if(UnityAdsManager.getInstance().readyPlacementIds.size() <= index) {
    	   return "";
    	}
    	
        return UnityAdsManager.getInstance().readyPlacementIds.get(index);
    }

	public static boolean isReady(String type) {
	    // A null or empty type asks whether any placement has been ready; otherwise the SDK is
	    // asked about that placement.
	    if(type == null || type.length() <= 0) {
	       return UnityAdsManager.getInstance().readyPlacementIds.size() > 0 ? true : false;
		}
	    return UnityAds.isReady(type);
	}
	
	public static void showUp(String videoZoneID) {
	   // An unready placement is skipped silently, with no native callback.
	   if(UnityAds.isReady(videoZoneID)) {
	      UnityAds.show(mActivity, videoZoneID);
	   }
	}

	public static native void cppUnityAdsCallBack(String status);	

}
