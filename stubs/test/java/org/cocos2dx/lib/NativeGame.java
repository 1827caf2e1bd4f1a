// Stand-in for the game's native (C++/Lua) side: Robolectric shadows answer every cpp* method of the
// Java bridge. Each call is logged and kept, name and arguments, in CALLS for a run or a test to read.
// cppInitParameters answers what the game's config would: the respond JSON plus GOOGLE_KEY, taken
// from the system property game.google_key (a placeholder when unset).
package org.cocos2dx.lib;

import android.util.Log;

import com.lantenor.sdkimpl.ChannelLoginMgrAndroid;
import com.lantenor.sdkimpl.ChannelMgrAndroid;
import com.lantenor.sdkimpl.TenjinManager;
import com.lantenor.sdkimpl.VelvitroManager;
import com.lantenor.sdkimpl.plugin.OneSignalManager;
import com.lantenor.sdkimpl.plugin.ShareGroupManager;
import com.lantenor.sdkimpl.plugin.UnityAdsManager;

import org.cocos2dx.lua.AndroidHelper;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Every shadowed native method hands its name and arguments to received, which appends them as one
 * list to CALLS; calls scans that log under the list's own lock and returns subList views past the
 * name, so a test reads just the arguments, in call order, and an int such as the AdMob type comes
 * back as an Integer.
 */
public class NativeGame {
	public static final List<List<Object>> CALLS = Collections.synchronizedList(new ArrayList<List<Object>>());

	static void received(String name, Object... args) {
		Log.d("NativeGame", name + Arrays.toString(args));
		List<Object> call = new ArrayList<Object>();
		call.add(name);
		call.addAll(Arrays.asList(args));
		CALLS.add(call);
	}

	/** Arguments of every call of that name, in order. */
	public static List<List<Object>> calls(String name) {
		List<List<Object>> found = new ArrayList<List<Object>>();
		synchronized (CALLS) {
			for (List<Object> call : CALLS) {
				if (call.get(0).equals(name)) found.add(call.subList(1, call.size()));
			}
		}
		return found;
	}

	@Implements(AndroidHelper.class)
	public static class AndroidHelperNatives {
		@Implementation
		protected static void cppUsesPermissionCallBack(String status) { received("cppUsesPermissionCallBack", status); }
	}

	@Implements(ChannelMgrAndroid.class)
	public static class ChannelMgrNatives {
		@Implementation
		protected static void cppExitCallBack(String result) { received("cppExitCallBack", result); }
		@Implementation
		protected static void cppInitCallBack(String result) { received("cppInitCallBack", result); }
		@Implementation
		protected static void cppAdMobCallBack(String result, int type) { received("cppAdMobCallBack", result, type); }
		@Implementation
		protected static String cppInitParameters(String respond) throws Exception {
			received("cppInitParameters", respond);
			JSONObject parameters = new JSONObject(respond);
			parameters.put("GOOGLE_KEY", System.getProperty("game.google_key", "YOUR_GOOGLE_PLAY_KEY"));
			return parameters.toString();
		}
	}

	@Implements(ChannelLoginMgrAndroid.class)
	public static class ChannelLoginNatives {
		@Implementation
		protected static void cppLoginCallBack(String json) { received("cppLoginCallBack", json); }
		@Implementation
		protected static void cppLoginErrorCallBack(String json) { received("cppLoginErrorCallBack", json); }
		@Implementation
		protected static void cppLogoutCallBack(String json) { received("cppLogoutCallBack", json); }
	}

	@Implements(VelvitroManager.class)
	public static class VelvitroNatives {
		@Implementation
		protected static void cppVelvitroCallback(String type, String data) { received("cppVelvitroCallback", type, data); }
	}

	@Implements(TenjinManager.class)
	public static class TenjinNatives {
		@Implementation
		protected static void cppTenjinCallback(String name, String data) { received("cppTenjinCallback", name, data); }
	}

	@Implements(UnityAdsManager.class)
	public static class UnityAdsNatives {
		@Implementation
		protected static void cppUnityAdsCallBack(String status) { received("cppUnityAdsCallBack", status); }
	}

	@Implements(OneSignalManager.class)
	public static class OneSignalNatives {
		@Implementation
		protected static void cppOneSignalReceivedJson(String json) { received("cppOneSignalReceivedJson", json); }
		@Implementation
		protected static void cppOneSignalCallBack(String json) { received("cppOneSignalCallBack", json); }
	}

	@Implements(ShareGroupManager.class)
	public static class ShareGroupNatives {
		@Implementation
		protected static void cppShareGroupCallback(String status, String data) { received("cppShareGroupCallback", status, data); }
	}
}
