/*
 * Holds one payment order decoded from callback JSON: parseFromJson unwraps the pay_info object,
 * reads each pay_info_* key named in SDKImplCommon into a private field, and the getters hand
 * those values out. Until a parse succeeds, the string fields stay empty and createTime stays 0.
 */
package com.lantenor.sdkimpl;

import org.json.JSONObject;

/*
 * 支付的公共类
 */
public class SDKImplPayCommon {
    private static final String TAG = "SDKImplCommon - SDKImplPayCommon";
    
    // 订单号
    private String orderID = "";
    private String currencyAmount = "";
    private String virtualCurrencyAmount = "";
    private String productID = "";
    private String title = "";
    private String desc = "";
    private String appKey = "";
    private String callbackUrl = "";
    private String extOrderID = "";
    private String extSignature = "";
    /**
     * Defaults to the JSON_VALUE_CHANNEL_TYPE_PLATFORM id until parseFromJson overwrites it.
     */
    private int thirdParty = SDKImplCommon.JSON_VALUE_CHANNEL_TYPE_PLATFORM;
    private String sign = "";
    // 用户账号
    private String accountId = "";
    private long createTime = 0;

    /**
     * Expects the outer object to hold pay_info as JSON text that is parsed a second time, e.g.
     * {"pay_info":"{\"pay_info_order_id\":\"A1\",...}"}. Fields are filled in the order below, and
     * the first missing key or bad value throws out of the block. A failed parse therefore leaves
     * earlier fields updated and later ones unchanged, and only writes a debug log.
     */
    public void parseFromJson(String jsonStr) {
        try {
            // 解析支付数据
            JSONObject json = new JSONObject(jsonStr);
            String payInfoStr = json.getString(SDKImplCommon.JSON_NAME_PAY_INFO);
            json = new JSONObject(payInfoStr);
            this.orderID = json.getString(SDKImplCommon.JSON_NAME_PAY_INFO_ORDER_ID);
            // getString turns a JSON number into text, so an amount sent as 6 is stored as "6".
            this.currencyAmount = json.getString(SDKImplCommon.JSON_NAME_PAY_INFO_CURRENCY_AMOUNT);
            this.virtualCurrencyAmount = json.getString(SDKImplCommon.JSON_NAME_PAY_INFO_VIRTUAL_CURRENCY_AMOUNT);
            this.productID = json.getString(SDKImplCommon.JSON_NAME_PAY_INFO_PRODUCT_ID);
            this.title = json.getString(SDKImplCommon.JSON_NAME_PAY_INFO_TITLE);
            this.desc = json.getString(SDKImplCommon.JSON_NAME_PAY_INFO_DESC);
            this.appKey = json.getString(SDKImplCommon.JSON_NAME_PAY_INFO_APP_KEY);
            this.callbackUrl = json.getString(SDKImplCommon.JSON_NAME_PAY_INFO_CALLBACK_URL);
            this.extOrderID = json.getString(SDKImplCommon.JSON_NAME_PAY_INFO_EXT_ORDER_ID);
            this.extSignature = json.getString(SDKImplCommon.JSON_NAME_PAY_INFO_EXT_SIGNATURE);
            // getInt accepts a number or numeric text, so 14 and "14" both give 14. Text such as
            // "abc" throws and leaves sign, accountId and createTime unchanged.
            this.thirdParty = json.getInt(SDKImplCommon.JSON_NAME_PAY_INFO_THIRD_PARTY);
            this.sign = json.getString(SDKImplCommon.JSON_NAME_PAY_INFO_SIGN);
            this.accountId = json.getString(SDKImplCommon.JSON_NAME_PAY_INFO_ACCOUNT_ID);
            this.createTime = json.getLong(SDKImplCommon.JSON_NAME_PAY_INFO_CREATE_TIME);
        } catch (Exception e) {
            android.util.Log.d(TAG, e.getMessage());
        }
    }

    public String getOrderID() {
        return orderID;
    }
    public String getCurrencyAmount() {
        return currencyAmount;
    }
    public String getVirtualCurrencyAmount() {
        return virtualCurrencyAmount;
    }
    public String getProductID() {
        return productID;
    }
    public String getTitle() {
        return title;
    }
    public String getDesc() {
        return desc;
    }
    public String getAppKey() {
        return appKey;
    }
    public String getCallbackUrl() {
        return callbackUrl;
    }
    public String getExtOrderID() {
        return extOrderID;
    }
    public String getExtSignature() {
        return extSignature;
    }
    public int getThirdParty() {
        return thirdParty;
    }
    public String getSign() {
        return sign;
    }
    public String getAccountId() {
        return accountId;
    }
    public long getCreateTime() {
        return createTime;
    }
}
