/*
 * Maps a fixed set of helper string keys to resource ids, building the map on the first getMap
 * call, and resolves each key through the activity passed in. An unknown key or a null activity
 * gives an empty string.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.nxtomo.gch_hk_tw.R;

import java.util.HashMap;
import java.util.Map;

public class LocalizationString {

	static Map<String, Integer> stringKeyMap = null;

	public static Map<String, Integer> getMap() {
		if (stringKeyMap != null) {
			return stringKeyMap;
		}
		stringKeyMap = new HashMap<String, Integer>();
		stringKeyMap.put("helper_ok", R.string.helper_ok);
		stringKeyMap.put("helper_cannel", R.string.helper_cannel);
		stringKeyMap.put("helper_tips1", R.string.helper_tips1);
		stringKeyMap.put("helper_tips2", R.string.helper_tips2);
		stringKeyMap.put("helper_exit", R.string.helper_exit);
		return stringKeyMap;
	}

	public static String getString(Activity activity, String key) {
		Integer id = getMap().get(key);
		if (id != null && activity != null)
			return activity.getString(id);
		return "";
	}
}
