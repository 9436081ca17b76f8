/*
 * Stand-in for the platform's plug-in library (playgclib.apk) - stubs/, not the platform's code.
 * PluginLoader finds it through the class path (its DexClassLoader asks its parent first) and
 * makes a new instance for every call, so what must last is static. It signs in no one and
 * takes no payment: it gives the device a guest account, answers queries from it, turns direct
 * pay values into an Alipay order or a Unicom intent, shows each screen as a plain text and the
 * float view as one button.
 */
package com.dorridex.playgame.coin.lib.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorridex.playgame.coin.manager.PlayGCConfigManager;
import com.dorridex.playgame.coin.manager.PlayGCManager;
import com.dorridex.playgame.coin.manager.PlayGCMessageUtils;

import java.util.ArrayList;

/**
 * Login-info queries write a guest account name and an id, both built from the configured app and
 * channel ids, into the private "play_game_config" preferences, then post an action to open the
 * intent or to show the float view; an info query reads that name back, so it answers code -1
 * until a login-info query has run on the device. Direct pay posts an Alipay order string, a
 * Unicom intent or, for any other channel, a pay-fail result, each carrying the trade number in
 * its data. The static button makes show add it just once and dismiss remove it only when shown.
 */
public class PlayGCStaticLibManager {
	private static Button floatButton = null;

	public void checkLoginManager(Context ctx, Handler handler) {
		PlayGCMessageUtils.sendMessage(handler, PlayGCMessageUtils.RESULT, PlayGCMessageUtils.INIT_SDK_SUCCESS);
	}

	public void httpRequestManager(Context ctx, Integer httpUrl, Integer oper, Resources res, Object args,
			Handler handler) {
		SharedPreferences prefs = ctx.getSharedPreferences("play_game_config", Context.MODE_PRIVATE);
		switch (httpUrl.intValue()) {
		case PlayGCMessageUtils.HTTP_ACTION_GET_USERLOGININFO_FORINTENT:
		case PlayGCMessageUtils.HTTP_ACTION_GET_USERLOGININFO_FORFRLOATVIEW:
			String appId = PlayGCConfigManager.instance().getAppId();
			String channelId = PlayGCConfigManager.instance().getChannelId();
			prefs.edit().putString("account_name", "guest_" + appId + "_" + channelId)
					.putString("MMid", "mm" + appId + channelId).commit();
			PlayGCMessageUtils.sendMessage(handler, PlayGCMessageUtils.ACTION,
					httpUrl.intValue() == PlayGCMessageUtils.HTTP_ACTION_GET_USERLOGININFO_FORINTENT
							? PlayGCMessageUtils.DO_TO_START_INTENT : PlayGCManager.MANAGER_FLOATVIEW_SHOW);
			break;
		case PlayGCMessageUtils.HTTP_ACTION_GET_INFO:
			String account = prefs.getString("account_name", "");
			Bundle data = new Bundle();
			data.putString("code", account.length() > 0 ? "0" : "-1");
			Message msg = handler.obtainMessage(PlayGCMessageUtils.RESULT, PlayGCMessageUtils.HTTP_GET_INFO,
					oper.intValue(), account.length() > 0 ? account : "no account on this device");
			msg.setData(data);
			msg.sendToTarget();
			break;
		}
	}

	/**
	 * values: 0 channel (9027 Alipay, 9028 Unicom), 1 trade no, 2 product name, 3 money,
	 * 4 app name, 5 app type, 6 company, 7 sp product type, 8 service phone, 9 sign,
	 * 10 (optional) "true" to show the Unicom screen.
	 */
	public void directPayManager(Context ctx, Resources res, Handler handler, ArrayList values) {
		String channel = String.valueOf(values.get(0));
		Bundle data = new Bundle();
		data.putString("tradeNo", String.valueOf(values.get(1)));
		Message msg;
		if (channel.equals(String.valueOf(PlayGCMessageUtils.CHARGE_TYPE_ALIPAY))) {
			msg = handler.obtainMessage(PlayGCMessageUtils.ACTION, PlayGCMessageUtils.DO_TO_RECHARGE_BY_ALIPAY, 0,
					"out_trade_no=\"" + values.get(1) + "\"&subject=\"" + values.get(2) + "\"&total_fee=\""
							+ values.get(3) + "\"&sign=\"" + values.get(9) + "\"");
		} else if (channel.equals(String.valueOf(PlayGCMessageUtils.CHARGE_TYPE_UNICOM))) {
			Intent intent = new Intent();
			intent.putExtra("show", values.size() > 10 && Boolean.parseBoolean(String.valueOf(values.get(10))));
			String[] names = { "chlOrderId", "productName", "money", "appName", "appType", "company",
					"spProductType", "developerServicePhone", "sign" };
			for (int i = 0; i < names.length; i++) {
				intent.putExtra(names[i], String.valueOf(values.get(i + 1)));
			}
			intent.putExtra("channelId", PlayGCConfigManager.instance().getChannelId());
			msg = handler.obtainMessage(PlayGCMessageUtils.ACTION, PlayGCMessageUtils.DO_TO_RECHARGE_BY_UNICOMPAY, 0,
					intent);
		} else {
			msg = handler.obtainMessage(PlayGCMessageUtils.RESULT, PlayGCMessageUtils.PAY_ORDER_FAIL, 0,
					"unknown pay channel " + channel);
		}
		msg.setData(data);
		msg.sendToTarget();
	}

	public View getComponentView(Context ctx, Activity activity, final Integer layoutId, Resources res,
			final Handler handler, ArrayList values) {
		StringBuilder text = new StringBuilder("screen " + layoutId + ": ");
		if (layoutId.intValue() == -100) {
			Bundle extras = activity.getIntent().getExtras();
			for (String key : extras.keySet()) {
				text.append(key).append('=').append(extras.get(key)).append(' ');
			}
		} else {
			text.append(values);
		}
		TextView view = new TextView(activity);
		view.setText(text);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layoutId.intValue() == PlayGCManager.ACTIVITY_MMUNIPAY_FLAG
						|| layoutId.intValue() == PlayGCManager.ACTIVITY_MMUNIPAYASYN_FLAG) {
					PlayGCManager.instance().onPayRstCode(PlayGCMessageUtils.PAY_FAIL, "unpaid",
							PlayGCMessageUtils.CHARGE_TYPE_MONINE);
				}
				PlayGCMessageUtils.sendMessage(handler, PlayGCMessageUtils.ACTION, PlayGCMessageUtils.DO_TO_FINISH);
			}
		});
		return view;
	}

	public void managerFloatView(Context ctx, Integer viewNo, Resources res, final Handler handler) {
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		if (viewNo.intValue() == PlayGCManager.MANAGER_FLOATVIEW_SHOW && floatButton == null) {
			floatButton = new Button(ctx);
			floatButton.setText("PlayGame");
			floatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(PlayGCMessageUtils.ACTION, PlayGCMessageUtils.DO_TO_FLOATVIEW_INTENT,
							PlayGCManager.ACTIVITY_MY_WEALTH_FLAG).sendToTarget();
				}
			});
			windowManager.addView(floatButton, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));
		} else if (viewNo.intValue() == PlayGCManager.MANAGER_FLOATVIEW_DISMISS && floatButton != null) {
			windowManager.removeView(floatButton);
			floatButton = null;
		}
	}
}
