/*
 * PayResult pulls resultStatus out of Alipay's brace form and maps it to a message. An update
 * answer without a result leaves versionCode empty, and FileHelper.parseInt keeps empty input
 * apart from unreadable input.
 */
package com.dorridex.playgame.coin.util;

import static org.junit.Assert.assertEquals;

import com.dorridex.playgame.coin.http.UpdateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The answers that init and pay rest on: Alipay's result, the platform's update answer, numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsingTest {

	@Test
	public void payResultReadsTheStatusAndItsMessage() {
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"T1\"}");
		paid.parseResult();
		assertEquals("9000", paid.getResultStatus());
		assertEquals("支付成功", paid.getResultMessage());

		PayResult failed = new PayResult("resultStatus={4000};memo={bad};result={}");
		failed.parseResult();
		assertEquals("4000", failed.getResultStatus());
		assertEquals("支付失败", failed.getResultMessage());

		// A status outside the known ones falls back to 未知错误.
		PayResult unknown = new PayResult("resultStatus={1234};memo={};result={}");
		unknown.parseResult();
		assertEquals("未知错误", unknown.getResultMessage());
	}

	@Test
	public void updateResponseWithoutResultOffersNoVersion() {
		UpdateResponse response = new UpdateResponse();
		response.parse("{\"errorCode\":\"0\",\"errorInfo\":\"\"}");
		assertEquals("", response.versionCode);
		// -2 means no version was offered, as distinct from -1 for unreadable text such as "v8".
		assertEquals(-2, FileHelper.parseInt(response.versionCode));
	}

	@Test
	public void parseIntTellsEmptyFromUnreadable() {
		assertEquals(8, FileHelper.parseInt("8"));
		assertEquals(-2, FileHelper.parseInt(""));
		assertEquals(-1, FileHelper.parseInt("v8"));
	}
}
