/*
 * Shared message codes plus helpers that post messages to an Android Handler. sResultStatus maps
 * some codes, written as strings, to user-facing Chinese text. The int constants are plain codes
 * in numeric bands: 9000s results, 10000s actions, 30010/30011 dialog toggles, the 600s HTTP
 * actions, and 20010/20011.
 */
package com.dorridex.playgame.coin.manager;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class PlayGCMessageUtils {

	/**
	 * Keys are strings, so an int code needs String.valueOf before lookup. Codes without an entry,
	 * such as 9009, give null from get.
	 */
	public static final Map<String, String> sResultStatus = new HashMap<String, String>();
	static {
		sResultStatus.put("9001", "未找到对应的界面");
		sResultStatus.put("9002", "验签失败");
		sResultStatus.put("9003", "解析结果失败");
		sResultStatus.put("9004", "网络请求失败");
		sResultStatus.put("9005", "无法连接网络");
		sResultStatus.put("9006", "登陆成功");
		sResultStatus.put("9014", "获取用户信息失败，请重新再试!");
		sResultStatus.put("9015", "发送短信失败");

	}

	public final static int INIT_VIEW_ERROR = 9001;
	public final static int CHECK_SIGN_ERROR = 9002;
	public final static int NETWORK_ERROR = 9005;
	public final static int LOGIN_SUCESS = 9006;
	public final static int INIT_SDK_SUCCESS = 9009;
	public final static int INIT_SDK_FAIL = 9010;
	public final static int INIT_SDK_REPEAT = 9011;
	public final static int USER_ORDER_INFO = 9012;
	public final static int STATIC_UPDATE_SUCCESS = 9013;
	public final static int GET_APP_INFO_FAIL = 9014;
	public final static int PAY_ORDER_SUCCESS = 9016;
	public final static int ALIPAY_RECHARGE_RESULT = 9017;
	public final static int SEND_SMS_FAIL = 9018;
	public final static int UNINIT_SDK_SUCCESS = 9019;
	public final static int UNINIT_SDK_FAIL = 9020;
	public final static int PAY_SUCCESS = 9021;
	public final static int PAY_FAIL = 9022;
	public final static int PAY_CANCLE = 9023;
	public final static int INI_ACTIVITY_FAIL = 9024;
	
	public final static int HTTP_GET_INFO = 9026;
	
	public final static int CHARGE_TYPE_ALIPAY = 9027;
	public final static int CHARGE_TYPE_UNICOM = 9028;
	public final static int CHARGE_TYPE_MONINE = 9029;
	public final static int PAY_ORDER_FAIL = 9030;
	public final static int CHARGE_TYPE_COIN = 9031;
	public final static int ADD_CHARGE_RESULT = 9032; 
	
	public final static int DO_TO_BACK = 10001;
	public final static int DO_TO_FINISH = 10002;
	public final static int DO_TO_START_INTENT = 10003;
	public final static int DO_TO_RECHARGE_BY_ALIPAY = 10004;
	public final static int DO_TO_RECHARGE_BY_UNICOMPAY= 10005;
	public final static int DO_TO_FLOATVIEW_INTENT = 10016;
	
	public final static int SHOW_PROGRESSDIALOG = 30010;
	public final static int HIDE_PROGRESSDIALOG = 30011;
	
	public final static int HTTP_ACTION_GET_USERLOGININFO_FORLOGIN = 600;
	public final static int HTTP_ACTION_GET_USERLOGININFO_FORINTENT = 601;
	public final static int HTTP_ACTION_GET_USERLOGININFO_FORFRLOATVIEW = 602;
	public final static int HTTP_ACTION_REPORT_USERPHONEINFO = 603;
	public final static int HTTP_ACTION_GET_USERORDERINFO = 604;
	public final static int HTTP_ACTION_GET_STATIC_LIB_UPDATE = 605;
	public final static int HTTP_ACTION_GET_INFO = 606;
	public final static int HTTP_ACTION_GET_ACCOUNT_COIN = 607;
	public final static int HTTP_ACTION_REGISTER_ACCOUNT = 608;
	
	public final static int RESULT = 20010;
	public final static int ACTION = 20011;
	
	/**
	 * obtainMessage takes a message from the Handler's pool with what=msgId, the given arg1, arg2
	 * fixed at 0 and obj, and sendToTarget then queues it on that Handler's thread. A null handler
	 * throws NullPointerException.
	 */
	public static void sendMessage(Handler handler, int msgId, int arg1,
			Object object) {
		handler.obtainMessage(msgId, arg1, 0, object).sendToTarget();
	}

	public static void sendMessage(Handler handler, int msgId) {
		// The shorter overloads fill a missing arg1 with 0 and a missing object with null, so
		// sendMessage(h, 9005) posts what=9005, arg1=0, obj=null.
		sendMessage(handler, msgId, 0, null);
	}

	public static void sendMessage(Handler handler, int msgId, Object object) {
		sendMessage(handler, msgId, 0, object);
	}

	public static void sendMessage(Handler handler, int msgId, int arg) {
		sendMessage(handler, msgId, arg, null);
	}

}
