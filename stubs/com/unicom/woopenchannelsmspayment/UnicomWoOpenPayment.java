/*
 * Billing stand-in for Unicom's SMS payment (stubs/, not Unicom's SDK): it sends no SMS and
 * takes no payment. It answers unpaid (code 1); only a test's own call to setPaid(true)
 * makes it answer paid (0).
 */
package com.unicom.woopenchannelsmspayment;

import android.app.Activity;

import java.util.Map;

public class UnicomWoOpenPayment {
	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void pay(Activity activity, Map infoData, UnicomWoOpenPaymentListener listener) {
		if (paid) {
			listener.payResult(0, "paid " + infoData.get("chlOrderId"));
		} else {
			listener.payResult(1, "unpaid " + infoData.get("chlOrderId"));
		}
	}
}
