/*
 * Launches the game from a glory link through the splash screen. It checks that the link, split
 * into scheme and path, and the channel info reach the native side, and that a later link
 * delivered to the running activity replaces the path.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.lantenor.sdkimpl.plugin.PluginManager;

import org.cocos2dx.lib.NativeGame;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void aGloryLinkOpensTheGameAndReachesTheNativeSide() throws Exception {
		ActivityController<AppActivity> running = Game.start(new Intent(Intent.ACTION_VIEW, Uri.parse("glory://studio.example/gift42")));
		AppActivity game = running.get();

		assertEquals("glory://studio.example/gift42", game.getIntent().getDataString());
		// Index 0 is the scheme, and index 1 is the path after the host without its leading slash.
		assertEquals("glory", PluginManager.getSchemeData(0));
		assertEquals("gift42", PluginManager.getSchemeData(1));
		// The first argument of the first cppInitCallBack call is a JSON string of channel info.
		JSONObject channel = new JSONObject((String) NativeGame.calls("cppInitCallBack").get(0).get(0));
		assertEquals("com.nxtomo.gch_hk_tw", channel.getString("packageName"));
		assertEquals(26, channel.getInt("thirdParty"));

		// A second link while the game runs: the splash hands it to the single-task AppActivity.
		running.newIntent(Game.handOver(new Intent(Intent.ACTION_VIEW, Uri.parse("glory://studio.example/second/item"))));
		// A nested path keeps its inner slash.
		assertEquals("second/item", PluginManager.getSchemeData(1));
	}
}
