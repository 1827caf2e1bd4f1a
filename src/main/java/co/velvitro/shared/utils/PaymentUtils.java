package co.velvitro.shared.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen payment method ("PayPal", "Alipay" or "Credit Card") in the preferences, so it
 * is remembered between orders. Until one is chosen it is "PayPal", the first of the list.
 */
public class PaymentUtils {
	private static final String PREFERENCES = "co_velvitro_payment";
	private static final String KEY_METHOD = "payment_method";

	public static String getPaymentMethod(Context context) {
		return preferences(context).getString(KEY_METHOD, "PayPal");
	}

	public static void setPaymentMethod(Context context, String method) {
		preferences(context).edit().putString(KEY_METHOD, method).apply();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
