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

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void aGloryLinkOpensTheGameAndReachesTheNativeSide() throws Exception {
		AppActivity game = Game.start(new Intent(Intent.ACTION_VIEW, Uri.parse("glory://studio.example/gift42"))).get();

		assertEquals("glory://studio.example/gift42", game.getIntent().getDataString());
		assertEquals("glory", PluginManager.getSchemeData(0));
		assertEquals("gift42", PluginManager.getSchemeData(1));
		JSONObject channel = new JSONObject((String) NativeGame.calls("cppInitCallBack").get(0).get(0));
		assertEquals("com.nxtomo.gch_hk_tw", channel.getString("packageName"));
		assertEquals(26, channel.getInt("thirdParty"));
	}
}
