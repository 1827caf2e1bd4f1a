/*
 * Declares static achievement calls taking an id and a step count; each method body is empty, so
 * every call returns immediately with no effect.
 */
package com.lantenor.sdkimpl;

public class ChannelAchievementsMgrAndroid {

	private static final String TAG = "ChannelAchievementsMgrAndroid - Achievement";	
	private static final int REQUEST_ACHIEVEMENTS = 133;
	
	public static void unlockAchievements(String achievementId) {
		
	}
	
	public static void incrementAchievements(String achievementId, int numsteps) {
		
	}

	public static void showAchievementsView() {
        
	}

}
