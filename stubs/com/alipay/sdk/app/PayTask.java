/*
 * Billing stand-in for Alipay's PayTask (stubs/, not the Alipay SDK): it takes no payment.
 * It answers unpaid (resultStatus 6001) in Alipay's answer form; only a test's own call
 * to setPaid(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * The activity is ignored here, whereas Alipay's PayTask uses it to open its payment screen.
	 */
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={unpaid};result={}";
	}
}
