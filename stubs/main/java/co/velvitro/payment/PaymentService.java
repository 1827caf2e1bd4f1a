// Stand-in for the tee store's payment service (PayPal, Alipay or credit card through the store):
// it answers unpaid; test code may set PaymentService.paid to let payments through.
package co.velvitro.payment;

import android.util.Log;

import java.util.UUID;

public class PaymentService {
	private static final String TAG = "PaymentService";

	/**
	 * Whether payments go through. Nothing in the app sets it; only test code does.
	 */
	public static boolean paid = false;

	/**
	 * Charges amount in currency for the tee with the given method. Returns the new order's id when
	 * paid, null when unpaid.
	 */
	public static String pay(String method, String teeId, float amount, String currency) {
		String orderId = paid ? UUID.randomUUID().toString() : null;
		Log.d(TAG, "pay " + method + " tee " + teeId + " " + amount + " " + currency + " -> " + (paid ? orderId : "unpaid"));
		return orderId;
	}
}
