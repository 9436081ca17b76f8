/*
 * Splits a payment result string of the form resultStatus=...;memo=...;result=... into its parts
 * and maps the status code to a message. Callers construct it with the raw text, call parseResult,
 * then read the getters or package fields. Before parsing, every field is empty.
 */
package com.dorridex.playgame.coin.util;

import java.util.HashMap;
import java.util.Map;

public final class PayResult {
	private String resultText = "";
	String resultMessage = "";
	private String resultStatus = "";
	String memo = "";
	String result = "";
	boolean valid = true;

	public final String getResultMessage() {
		return this.resultMessage;
	}

	public final String getResultStatus() {
		return this.resultStatus;
	}

	public PayResult(String resultText) {
		this.resultText = resultText;
	}

	public final void parseResult() {
		try {
			// Braces are stripped first, so "resultStatus={9000};memo={};result={x}" becomes
			// "resultStatus=9000;memo=;result=x", which yields status "9000", message 支付成功, an
			// empty memo and result "x".
			String content = resultText.replace("{", "").replace("}", "");
			resultStatus = extractField(content, "resultStatus=", ";memo");
			if (sResultStatus.containsKey(resultStatus)) {
				resultMessage = ((String) sResultStatus.get(resultStatus));
			} else {
				// Any code not found in sResultStatus gets this fallback message.
				resultMessage = "未知错误";
			}
			memo = extractField(content, "memo=", ";result");
			result = extractField(content, "result=", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String extractField(String exData,
			String startTag, String endTag) {
		// Takes the text between the first startTag and the first endTag, or to the end when
		// endTag is null; if substring throws, the whole input is returned unchanged.
		String str = exData;
		int start = str.indexOf(startTag) + startTag.length();
		try {
			if (endTag != null) {
				str = str.substring(start, str.indexOf(endTag));
			} else {
				str = str.substring(start);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static final Map sResultStatus = new HashMap();

	static {
		sResultStatus.put("9000", "支付成功");
		sResultStatus.put("4000", "支付失败");
		sResultStatus.put("4001", "数据格式不正确");
		sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
		sResultStatus.put("4004", "该用户已解除绑定");
		sResultStatus.put("4005", "绑定失败或没有绑定");
		sResultStatus.put("4006", "订单支付失败");
		sResultStatus.put("4010", "重新绑定账户");
		sResultStatus.put("6000", "支付服务正在进行升级操作");
		sResultStatus.put("6001", "取消支付");
		sResultStatus.put("6002", "网络异常");
		sResultStatus.put("7001", "网页支付失败");
		sResultStatus.put("8000", "支付结果确认中");
	}

}
