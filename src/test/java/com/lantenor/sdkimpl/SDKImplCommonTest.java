/*
 * Tests SDKImplCommon's static helpers and the pay and role parsers under Robolectric. info builds
 * a JSON object with one inner object whose i-th key maps to the text of base + i, and it can
 * leave one key out. Each parse uses a new base and a skipped index, which shows which fields came
 * from the new JSON and which kept their earlier values.
 */
package com.lantenor.sdkimpl;

import static com.lantenor.sdkimpl.SDKImplCommon.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lua.Game;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKImplCommonTest {
	/**
	 * Order matters: when the key at one index is missing, that field and every later one keep
	 * their old values. Under base 100 the thirdParty key at index 10 gets 110.
	 */
	static final String[] PAY = {JSON_NAME_PAY_INFO_ORDER_ID, JSON_NAME_PAY_INFO_CURRENCY_AMOUNT,
			JSON_NAME_PAY_INFO_VIRTUAL_CURRENCY_AMOUNT, JSON_NAME_PAY_INFO_PRODUCT_ID, JSON_NAME_PAY_INFO_TITLE,
			JSON_NAME_PAY_INFO_DESC, JSON_NAME_PAY_INFO_APP_KEY, JSON_NAME_PAY_INFO_CALLBACK_URL,
			JSON_NAME_PAY_INFO_EXT_ORDER_ID, JSON_NAME_PAY_INFO_EXT_SIGNATURE, JSON_NAME_PAY_INFO_THIRD_PARTY,
			JSON_NAME_PAY_INFO_SIGN, JSON_NAME_PAY_INFO_ACCOUNT_ID, JSON_NAME_PAY_INFO_CREATE_TIME};
	/**
	 * Role keys, read in the same way: the account at index 12 gets 112 under base 100.
	 */
	static final String[] ROLE = {JSON_NAME_PLAYER_INFO_SERVER_ID, JSON_NAME_PLAYER_INFO_SERVER_NAME,
			JSON_NAME_PLAYER_INFO_ZONE_ID, JSON_NAME_PLAYER_INFO_ZONE_NAME, JSON_NAME_PLAYER_INFO_ROLE_ID,
			JSON_NAME_PLAYER_INFO_ROLE_NAME, JSON_NAME_PLAYER_INFO_ROLE_LEVEL, JSON_NAME_PLAYER_INFO_ROLE_VIP,
			JSON_NAME_PLAYER_INFO_ROLE_BALANCE, JSON_NAME_PLAYER_INFO_UNION_ID, JSON_NAME_PLAYER_INFO_UNION_NAME,
			JSON_NAME_PLAYER_INFO_EXTRA, JSON_NAME_PLAYER_INFO_ACCOUNT};

	/** {outer: {key i: "base + i"}} without the key at index skip. */
	static JSONObject info(String outer, String[] keys, int base, int skip) throws Exception {
		JSONObject in = new JSONObject();
		// A skip of -1 leaves no key out.
		for (int i = 0; i < keys.length; i++) if (i != skip) in.put(keys[i], String.valueOf(base + i));
		return new JSONObject().put(outer, in);
	}

	@Test
	public void callbackStringsNumbersAndMetaData() throws Exception {
		// With no package, the callback carries only thirdParty, and a null package gives the same
		// string.
		assertEquals("{\"thirdParty\":23}", genCommonCallbackStr(23));
		JSONObject cb = new JSONObject(genCommonCallbackStr(29, "a.b"));
		assertEquals(29, cb.getInt(JSON_NAME_THIRD_PARTY));
		assertEquals("a.b", cb.getString(JSON_NAME_PACKAGE));
		assertEquals(genCommonCallbackStr(26), genCommonCallbackStr(26, null));

		// getIntValue accepts only plain in-range integers. "12.5", " 5", null and 2147483648 (one
		// past Integer.MAX_VALUE) all give the default. getDoubleValue accepts surrounding spaces
		// and exponent form.
		assertEquals(5, getIntValue("5", 0));
		assertEquals(-1, getIntValue("12.5", -1));
		assertEquals(-1, getIntValue(" 5", -1));
		assertEquals(-1, getIntValue("2147483648", -1));
		assertEquals(-1, getIntValue(null, -1));
		assertEquals(1000.0, getDoubleValue(" 1e3 ", 0), 0);
		assertEquals(2.5, getDoubleValue("x", 2.5), 0);
		assertEquals(2.5, getDoubleValue(null, 2.5), 0);

		Activity game = Game.start().get();
		// The installed package's metaData is edited in place to add an int entry. It reads back
		// as the string "7", and getMetaIntValue falls back to -3 for text values and absent keys.
		Bundle meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
		meta.putInt("level", 7);
		assertEquals("abroad", getMetaStringValue(game, "channel.mode"));
		assertEquals("7", getMetaStringValue(game, "level"));
		assertNull(getMetaStringValue(game, "no_such_key"));
		assertEquals(7, getMetaIntValue(game, "level", -3));
		assertEquals(-3, getMetaIntValue(game, "channel.mode", -3));
		assertEquals(-3, getMetaIntValue(game, "no_such_key", -3));
		assertEquals("7", ChannelMgrAndroid.getMetaStringValue(game, "level"));
		// The ChannelMgrAndroid lookup agrees with SDKImplCommon and also resolves app_name.
		assertEquals("Glory", ChannelMgrAndroid.getMetaStringValue(game, "app_name"));
	}

	@Test
	public void payParsingStopsAtTheFirstMissingKey() throws Exception {
		SDKImplPayCommon pay = new SDKImplPayCommon();
		// Empty JSON leaves the order id empty and thirdParty at 2.
		pay.parseFromJson("{}");
		assertEquals("", pay.getOrderID());
		assertEquals(2, pay.getThirdParty());

		// With every key present, each getter returns base + its index: extSignature 109,
		// thirdParty 110 and createTime 113 as a long.
		pay.parseFromJson(info(JSON_NAME_PAY_INFO, PAY, 100, -1).toString());
		assertEquals("100", pay.getOrderID());
		assertEquals("109", pay.getExtSignature());
		assertEquals(110, pay.getThirdParty());
		assertEquals("111", pay.getSign());
		assertEquals("112", pay.getAccountId());
		assertEquals(113L, pay.getCreateTime());

		// Title (index 4) is left out, and the inner object is sent as a string. Fields 0 to 3
		// take the 200-based values, while title, desc and every later field keep the previous
		// parse's values.
		JSONObject asText = info(JSON_NAME_PAY_INFO, PAY, 200, 4);
		asText.put(JSON_NAME_PAY_INFO, asText.get(JSON_NAME_PAY_INFO).toString());
		pay.parseFromJson(asText.toString());
		assertEquals("200", pay.getOrderID());
		assertEquals("203", pay.getProductID());
		assertEquals("104", pay.getTitle());
		assertEquals("105", pay.getDesc());
		assertEquals(110, pay.getThirdParty());
		assertEquals(113L, pay.getCreateTime());
	}

	@Test
	public void roleParsingStopsAtTheFirstMissingKey() throws Exception {
		SDKImplRoleCommon role = new SDKImplRoleCommon();
		JSONObject full = info(JSON_NAME_PLAYER_INFO, ROLE, 100, -1);
		// A roleLevel given as the number 10 reads back as the text "10".
		full.getJSONObject(JSON_NAME_PLAYER_INFO).put(JSON_NAME_PLAYER_INFO_ROLE_LEVEL, 10);
		role.parseFromJson(full.toString());
		assertEquals("100", role.getServerID());
		assertEquals("10", role.getRoleLevel());
		assertEquals("112", role.getAccount());

		// Index 5, roleName, is missing. serverId through roleId come from base 200, and the rest,
		// including level 10, keep the first parse's values.
		role.parseFromJson(info(JSON_NAME_PLAYER_INFO, ROLE, 200, 5).toString());
		assertEquals("200", role.getServerID());
		assertEquals("204", role.getRoleID());
		assertEquals("105", role.getRoleName());
		assertEquals("10", role.getRoleLevel());
		assertEquals("112", role.getAccount());
	}
}
