/*
 * Shared constants and static helpers for the SDK implementation layer: the JSON key names and
 * numeric channel ids used by login, payment and role callbacks, plus helpers that build callback
 * JSON text, read manifest meta-data and parse numbers with a fallback. SDKImplPayCommon and
 * SDKImplRoleCommon look up their fields by the pay_info and player_info key names declared here.
 * The class keeps no mutable state, so no method depends on an earlier call.
 */
package com.lantenor.sdkimpl;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

/*
 * SDK实现层公共类
 */
public class SDKImplCommon {
	/**
	 * Because this is a compile-time constant, the Java compiler drops any code guarded by if
	 * (IS_DEBUG) while it is false, so changing it needs a rebuild.
	 */
	public static final boolean IS_DEBUG = false;
	
	/**
	 * Log tag used when building a callback string fails.
	 */
	public static final String TAG = "SDKImplCommon";
	
	// 公共回调数据Json串格式key
	public static final String JSON_NAME_THIRD_PARTY = "thirdParty"; 
	public static final String JSON_NAME_CHANNEL_TYPE = "channel";
	public static final String JSON_LOGIN_ERROR = "error";
	
	// 公共回调数据Json串格式value
	public static final int JSON_VALUE_CHANNEL_TYPE_MAC_LOGIN = 1;
	/**
	 * Channel ids travel as the thirdParty value: genCommonCallbackStr writes the id it is given
	 * under that key, and SDKImplPayCommon reads one back with getInt, starting from this id 2.
	 */
	public static final int JSON_VALUE_CHANNEL_TYPE_PLATFORM = 2;
	public static final int JSON_VALUE_CHANNEL_TYPE_PP25 = 3;
	public static final int JSON_VALUE_CHANNEL_TYPE_UC = 4;
	public static final int JSON_VALUE_CHANNEL_TYPE_KINGNET = 5;
	public static final int JSON_VALUE_CHANNEL_TYPE_FACEBOOK = 6;
	public static final int JSON_VALUE_CHANNEL_TYPE_KUAIYONG = 7;
	public static final int JSON_VALUE_CHANNEL_TYPE_TONGBU = 8;
	public static final int JSON_VALUE_CHANNEL_TYPE_ITOOLS = 9;
	public static final int JSON_VALUE_CHANNEL_TYPE_NINEONE = 10;
	public static final int JSON_VALUE_CHANNEL_TYPE_APPLE = 11;
	public static final int JSON_VALUE_CHANNEL_TYPE_XYZS = 12;
	public static final int JSON_VALUE_CHANNEL_TYPE_I4CN = 13;
	public static final int JSON_VALUE_CHANNEL_TYPE_IAPPPAY_ANDROID = 14;
	public static final int JSON_VALUE_CHANNEL_TYPE_HAIMA = 15;
	public static final int JSON_VALUE_CHANNEL_TYPE_CN360 = 16;
	public static final int JSON_VALUE_CHANNEL_TYPE_SJ4399 = 17;
	public static final int JSON_VALUE_CHANNEL_TYPE_OPPO = 18;
	public static final int JSON_VALUE_CHANNEL_TYPE_BAIDU = 19;
	public static final int JSON_VALUE_CHANNEL_TYPE_VIVO = 20;
	public static final int JSON_VALUE_CHANNEL_TYPE_LENOVO = 21;
	public static final int JSON_VALUE_CHANNEL_TYPE_IAPPPAY_IOS = 22;
	public static final int JSON_VALUE_CHANNEL_TYPE_XIAOMI = 23;
	public static final int JSON_VALUE_CHANNEL_TYPE_BAIDU2 = 24;
	public static final int JSON_VALUE_CHANNEL_TYPE_ANYSDK = 25;

	// 谷歌
	public static final int JSON_VALUE_CHANNEL_TYPE_GOOGLE_PLAY = 26;
	public static final int JSON_VALUE_CHANNEL_TYPE_GUEST = 27;
	public static final int JSON_VALUE_CHANNEL_TYPE_LONGYUAN = 28;
	public static final int JSON_VALUE_CHANNEL_TYPE_ABROAD_GOOGLE_PLAY = 29;
	public static final int JSON_VALUE_CHANNEL_TYPE_ABROAD_GUEST = 30;
	//谷歌新游
	public static final int JSON_VALUE_CHANNEL_TYPE_ABROAD_GOOGLE_PLAY_XY = 32;
	/**
	 * Ids 1 through 36 are each used exactly once, but not in source order: 31 is declared after
	 * 32 and 33.
	 */
	public static final int JSON_VALUE_CHANNEL_TYPE_ABROAD_GUEST_XY = 33;
	// 龙渊
	public static final int JSON_VALUE_CHANNEL_TYPE_GUEST_LONGYUAN = 31;

	public static final int JSON_VALUE_CHANNEL_TYPE_TENCENT = 34;
	public static final int JSON_VALUE_CHANNEL_TYPE_HUAWEI = 35;
	public static final int JSON_VALUE_CHANNEL_TYPE_MZ = 36;
	
	/**
	 * Entry i spells the constant name for channel id i from 1 to 30, so entry 1 is MAC_LOGIN and
	 * entry 30 is ABROAD_GUEST. Index 0 is filler so that an id can index the array directly. The
	 * array has 33 entries, so any index above 32 throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] JSON_VALUE_CHANNEL_TYPE_NAME = {"", 
		"MAC_LOGIN", "PLATFORM", "PP25", "UC", "KINGNET", "FACEBOOK",
		"KUAIYONG", "TONGBU", "ITOOLS", "NINEONE", "APPLE", "XYZS",
		"I4CN", "IAPPPAY_ANDROID", "HAIMA", "CN360", "SJ4399",
		"OPPO", "BAIDU", "VIVO", "LENOVO", "IAPPPAY_IOS", "XIAOMI",
		"BAIDU2", "ANYSDK", "GOOGLE_PLAY", "GUEST", "LONGYUAN", "ABROAD_GOOGLE_PLAY", "ABROAD_GUEST","TENCENT","HUA_WEI"};
	
	// 小米
	public static final String JSON_NAME_MI_UID = "uid";
	public static final String JSON_NAME_MI_NICKNAME = "nickname";
	public static final String JSON_NAME_MI_SESSIONID = "sessionId";
	public static final String JSON_NAME_MI_APPID = "MI_APPID";
	public static final String JSON_NAME_MI_APPKEY = "MI_APPKEY";
	
	// 华为
	public static final String JSON_NAME_HUA_WEI_IS_AUTH = "is_auth";
	public static final String JSON_NAME_HUA_WEI_GAME_AUTH_SIGN = "game_auth_sign";
	public static final String JSON_NAME_HUA_WEI_APP_ID = "app_id";
	public static final String JSON_NAME_HUA_WEI_TS = "ts";
	public static final String JSON_NAME_HUA_WEI_PLAYER_ID = "player_id";
	public static final String JSON_NAME_HUA_WEI_BUOY_SECRET = "BUOY_SECRET";
	
	// UC
	public static final String JSON_NAME_UC_SID = "sid";
	public static final String JSON_NAME_UC_GAMEID = "gameId";
	public static final String JSON_NAME_UC_CPID = "cpId";
	
	// mac登录
	public static final String JSON_NAME_ACCOUNT = "account";
	// 通用登录
	public static final String JSON_NAME_COMMON_UID = "uid";
	public static final String JSON_NAME_COMMON_TOKEN = "token";
	public static final String JSON_NAME_COMMON_PROFILE = "profile";
	public static final String JSON_NAME_COMMON_PROFILE_FAMILY_NAME = "familyName";
	public static final String JSON_NAME_COMMON_PROFILE_GENDER = "gender";
	public static final String JSON_NAME_COMMON_PROFILE_GIVEN_NAME = "givenName";
	// 使用哪个sdk，额外的产生的type字段
	public static final String JSON_NAME_PARTY_SUBTYPE = "type";
	public static final int JSON_VALUE_SUBTYPE_GOOGLE_PLAY = 1;
	public static final int JSON_VALUE_SUBTYPE_GOOGLE_FACEBOOK = 2;
	// 腾讯登录子类型
	public static final int JSON_VALUE_SUBTYPE_TENCENT_QQ = 34001;
	public static final int JSON_VALUE_SUBTYPE_TENCENT_WX = 34002;
	// 腾讯
	public static final String JSON_NAME_TENCENT_ACCESS_TOKEN = "accessToken";
	public static final String JSON_NAME_TENCENT_STATUS = "ret";
	public static final String JSON_NAME_TENCENT_OPENID = "openid";
	public static final String JSON_NAME_TENCENT_PF = "pf";
	public static final String JSON_NAME_TENCENT_PF_KEY = "pfKey";
	public static final String JSON_NAME_TENCENT_PLATFORM = "platform";
	public static final String JSON_NAME_TENCENT_PAY_TOKEN = "pay_token";
	public static final String JSON_NAME_TENCENT_REFRESH_TOKEN = "refresh_token";

	// VIVO
	public static final String JSON_NAME_VIVO_OPENID = "openid";
	public static final String JSON_NAME_VIVO_AUTHTOKEN = "authtoken";
	/**
	 * Several constants share key strings: "openid" is also JSON_NAME_TENCENT_OPENID, "name" is
	 * also JSON_NAME_AIBEI_USERNAME and JSON_NAME_CHARGE_INFO_NAME, and "uid" and "accessToken"
	 * each appear more than once. Equal strings address the same JSONObject entry, so putting two
	 * of them into one object keeps only the last value.
	 */
	public static final String JSON_NAME_VIVO_NAME = "name";
	
	/**
	 * Written only by the two-argument genCommonCallbackStr, beside thirdParty.
	 */
	public static final String JSON_NAME_PACKAGE = "packageName";
	
	// lenova
	public static final String LENOVO_METANAME_APPID = "lenovo.open.appid";
	// google
	public static final String JSON_NAME_GOOGLE_KEY = "GOOGLE_KEY";
	// oppo
	public static final String JSON_NAME_OPPO_APPID = "OPPO_APPID";
	public static final String JSON_NAME_OPPO_KEY = "OPPO_KEY";
	public static final String JSON_NAME_OPPO_SECRET = "OPPO_SECRET";
	// baidu
	public static final String JSON_NAME_BAIDU_APPID = "BAIDU_APPID";
	public static final String JSON_NAME_BAIDU_APPKEY = "BAIDU_APPKEY";
	// 龙渊
	public static final String JSON_NAME_LONGYUAN_AUTHCODE = "auth_code";
	// 4399登录
	public static final String JSON_NAME_4399_ACCESS_TOKEN = "accessToken";

	// 艾贝登录key值
	public static final String JSON_NAME_AIBEI_UID = "uid";
	public static final String JSON_NAME_AIBEI_USERNAME = "name";
	// 支付回调 key值
	public static final String JSON_NAME_PAY_CALLBACK_STATUS = "pay_callback_status";
	// 支付数据 key值
	public static final String JSON_NAME_PAY_INFO = "pay_info";
	/**
	 * These keys are looked up inside the object nested under JSON_NAME_PAY_INFO, not at the top
	 * level; SDKImplPayCommon.parseFromJson reads each of them in turn and stops at the first one
	 * missing.
	 */
	public static final String JSON_NAME_PAY_INFO_ORDER_ID = "pay_info_order_id";
	public static final String JSON_NAME_PAY_INFO_CURRENCY_AMOUNT = "pay_info_currency_amount";
	public static final String JSON_NAME_PAY_INFO_VIRTUAL_CURRENCY_AMOUNT = "pay_info_virtual_currency_amount";
	public static final String JSON_NAME_PAY_INFO_PRODUCT_ID = "pay_info_product_id";
	public static final String JSON_NAME_PAY_INFO_TITLE = "pay_info_title";
	public static final String JSON_NAME_PAY_INFO_DESC = "pay_info_desc";
	public static final String JSON_NAME_PAY_INFO_APP_KEY = "pay_info_app_key";
	public static final String JSON_NAME_PAY_INFO_CALLBACK_URL = "pay_info_callback_url";
	public static final String JSON_NAME_PAY_INFO_EXT_ORDER_ID = "pay_info_ext_order_id";
	public static final String JSON_NAME_PAY_INFO_EXT_SIGNATURE = "pay_info_ext_signature";
	public static final String JSON_NAME_PAY_INFO_THIRD_PARTY = "pay_info_third_party";
	public static final String JSON_NAME_PAY_INFO_SIGN = "pay_info_sign";
	// 用户帐号
	public static final String JSON_NAME_PAY_INFO_ACCOUNT_ID = "pay_info_account_Id";
	public static final String JSON_NAME_PAY_INFO_CREATE_TIME = "pay_info_create_time";
	// 角色数据 key值
	public static final String JSON_NAME_PLAYER_INFO = "player_info";
	/**
	 * Role data has the same layout: these keys live inside the object under
	 * JSON_NAME_PLAYER_INFO, and SDKImplRoleCommon.parseFromJson reads each of them.
	 */
	public static final String JSON_NAME_PLAYER_INFO_SERVER_ID = "player_info_server_id";
	public static final String JSON_NAME_PLAYER_INFO_SERVER_NAME = "player_info_server_name";
	public static final String JSON_NAME_PLAYER_INFO_ZONE_ID = "player_info_zone_id";
	public static final String JSON_NAME_PLAYER_INFO_ZONE_NAME = "player_info_zone_name";
	public static final String JSON_NAME_PLAYER_INFO_ROLE_ID = "player_info_role_id";
	public static final String JSON_NAME_PLAYER_INFO_ROLE_NAME = "player_info_role_name";
	public static final String JSON_NAME_PLAYER_INFO_ROLE_LEVEL = "player_info_role_level";
	public static final String JSON_NAME_PLAYER_INFO_ROLE_VIP = "player_info_role_vip";
	public static final String JSON_NAME_PLAYER_INFO_ROLE_BALANCE = "player_info_role_balance";
	public static final String JSON_NAME_PLAYER_INFO_UNION_ID = "player_info_union_id";
	public static final String JSON_NAME_PLAYER_INFO_UNION_NAME = "player_info_union_name";
	public static final String JSON_NAME_PLAYER_INFO_EXTRA = "player_info_extra";
	public static final String JSON_NAME_PLAYER_INFO_ACCOUNT = "player_info_account";
	
	public static final String JSON_NAME_CHARGE_INFO_ID = "id";
	public static final String JSON_NAME_CHARGE_INFO_NAME = "name";
	public static final String JSON_NAME_CHARGE_INFO_RMB = "rmb";
	public static final String JSON_NAME_CHARGE_INFO_INFO = "info";
	public static final String JSON_NAME_CHARGE_INFO_MONEY1 = "money1";
	public static final String JSON_NAME_CHARGE_INFO_PRODUCT_ID = "productId";
	public static final String JSON_NAME_CHARGE_INFO_MARKEY_TITLE = "marketTitle";
	public static final String JSON_NAME_CHARGE_INFO_MARKEY_DESCRIPTION = "marketDescription";
	public static final String JSON_NAME_CHARGE_INFO_MARKEY_PRICE = "marketPrice";
	public static final String JSON_NAME_CHARGE_INFO_MARKET_CURRENCY_CODE = "marketCurrencyCode";
	public static final String JSON_NAME_CHARGE_INFO_MARKEY_PRICE_WITH_SYMBOL = "marketPriceWithSymbol";
	// 交易订单的交易号
	public static final String JSON_NAME_TX_ID = "tx_id";
	
	/**
	 * Only the success status, 0, is named; no other value under JSON_NAME_PAY_CALLBACK_STATUS has
	 * a constant here.
	 */
	public static final int JSON_VALUE_PAY_CALLBACK_STATUS_SUCCESS = 0;
	
	// 保存已经支付过的交易订单
	public static final String USER_DEFAULT_KEY_CONSUMED_ORDER = "com.lantenor.leglory.consumed";
	// 保存商品的购买状态
	public static final String USER_DEFAULT_KEY_PRODUCT = "com.lantenor.leglory.products";
	
	// 艾贝渠道
	public static final String AIBEI_APPID = "3000753757";
	
	/**
	 * Builds the smallest callback text, an object holding only the channel id:
	 * genCommonCallbackStr(4) returns {"thirdParty":4}. A failed put is only logged, so the caller
	 * still gets a string, at worst "{}".
	 */
	public static String genCommonCallbackStr(int thirdParty) {
		JSONObject json = new JSONObject();
		try {
			json.put(JSON_NAME_THIRD_PARTY, thirdParty);
		} catch (Exception e) {
			android.util.Log.d(TAG, e.getMessage());
		}
		
		return json.toString();
	}
	
	/**
	 * Same as the one-argument form plus the package name: (23, "a.b") gives
	 * {"thirdParty":23,"packageName":"a.b"}. With org.json, putting a null packageName removes the
	 * key, so the result then matches the one-argument form.
	 */
	public static String genCommonCallbackStr(int thirdParty, String packageName) {
		JSONObject json = new JSONObject();
		try {
			json.put(JSON_NAME_THIRD_PARTY, thirdParty);
			json.put(JSON_NAME_PACKAGE, packageName);
		} catch (Exception e) {
			android.util.Log.d(TAG, e.getMessage());
		}
		
		return json.toString();
	}
	
	/**
	 * Reads one meta-data value from the application entry of the manifest. It returns null when
	 * the package lookup fails, when the application has no meta-data, or when the key is absent,
	 * so callers must check for null.
	 */
	public static String getMetaStringValue(Activity activity, String key) {
		ApplicationInfo appInfo = null;  
        try {  
            appInfo = activity.getPackageManager().  
            		getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);  
        } catch (PackageManager.NameNotFoundException e) {  
            return null;  
        }  
        String metaString = null;
        if (appInfo != null && appInfo.metaData != null) {
        	// Using get plus toString rather than Bundle.getString keeps non-string values: a
        	// numeric manifest value such as 12345 is stored as an Integer and comes back as
        	// "12345", where getString would give null.
        	Object metaValue = appInfo.metaData.get(key);
        	if (metaValue != null) {
        		metaString = metaValue.toString();
        	}
        }
        return metaString;  
	}
	 
	/**
	 * Integer counterpart of getMetaStringValue. It returns defaultValue instead of null for a
	 * failed lookup, missing meta-data or a missing key.
	 */
	public static int getMetaIntValue(Activity activity, String key, int defaultValue) {
		ApplicationInfo appInfo = null;  
        try {  
            appInfo = activity.getPackageManager().  
            		getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);  
        } catch (PackageManager.NameNotFoundException e) {  
            return defaultValue;  
        }  
        int metaInt = defaultValue;
        if (appInfo != null && appInfo.metaData != null) {
        	// Bundle.getInt also returns the default when the stored value is not an Integer, for
        	// example the String "abc" or the Float 1.5.
        	metaInt = appInfo.metaData.getInt(key, defaultValue);
        }
        return metaInt;
	}
	
	/**
	 * Parses value as a decimal int and returns defaultValue for anything Integer.parseInt
	 * rejects: "42" gives 42, while null, "", " 42", "4.2" or "2147483648" (above
	 * Integer.MAX_VALUE) give the default.
	 */
	public static int getIntValue(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * Works like getIntValue for doubles: "1e3" gives 1000.0 and " 2.5 " gives 2.5 because
	 * Double.parseDouble trims spaces. Null or "abc" give defaultValue, while "NaN" parses and
	 * comes back as NaN rather than the default.
	 */
	public static double getDoubleValue(String value, double defaultValue) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
