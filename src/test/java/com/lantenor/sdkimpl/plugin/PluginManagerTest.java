/*
 * Tests PluginManager.getSchemeData against many kinds of launching intents. open sets an intent
 * on the running game, rereads the scheme data, and checks that index 0 is "glory" and that index
 * 1 matches the expected part.
 */
package com.lantenor.sdkimpl.plugin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
	static Intent view(String link) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
	}

	static void open(AppActivity game, Intent intent, String query) {
		game.setIntent(intent);
		// Rereads from the activity's current intent; the int overload then returns the stored
		// parts.
		PluginManager.getSchemeData(game);
		assertEquals("glory", PluginManager.getSchemeData(0));
		assertEquals(query, PluginManager.getSchemeData(1));
	}

	@Test
	public void gloryLinksGiveSchemeAndQueryOtherLinksLeaveThem() {
		AppActivity game = Game.start(view("glory://gift77")).get();
		assertEquals("glory", PluginManager.getSchemeData(0));
		assertEquals("gift77", PluginManager.getSchemeData(1));

		open(game, view("glory://studio.example/news/5?x=1"), "news/5");
		open(game, view("glory://studio.example/"), "");
		// Other schemes, non-VIEW actions and intents without data still give glory at index 0
		// with an empty second part, while a link with no host gives null.
		open(game, view("https://studio.example/event9"), "");
		open(game, view("glory://studio.example"), "");
		open(game, new Intent(Intent.ACTION_MAIN, Uri.parse("glory://gift1")), "");
		open(game, new Intent(Intent.ACTION_VIEW), "");
		open(game, view("glory:/gift2"), null); // no host
	}
}
