/*
 * Billing stand-in (stubs/, not Unicom's SDK): the listener of UnicomWoOpenPayment.
 */
package com.unicom.woopenchannelsmspayment;

public interface UnicomWoOpenPaymentListener {
	public void payResult(int resultCode, String resultStr);
}
