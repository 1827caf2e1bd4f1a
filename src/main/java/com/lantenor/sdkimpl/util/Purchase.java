/*
 * Wraps one purchase's JSON and signature, and parses the JSON only to read productId as the sku.
 */
package com.lantenor.sdkimpl.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Google Play purchase, made from the purchase's original JSON and its signature.
 */
public class Purchase {
    private String mOriginalJson;
    private String mSignature;
    private String mSku;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        // optString does not throw when productId is absent. Only malformed JSON throws, from the
        // JSONObject constructor above.
        mSku = o.optString("productId");
        mSignature = signature;
    }

    public String getSku() { return mSku; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
}
