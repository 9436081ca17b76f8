/*
 * Shows a view that the plug-in builds. onCreate asks PluginLoader for the view of the mode in the
 * intent and passes it the values list and mHandler. The plug-in closes the screen by sending
 * ACTION with DO_TO_BACK or DO_TO_FINISH to that handler.
 */
package com.dorridex.playgame.coin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorridex.playgame.coin.manager.PlayGCManager;
import com.dorridex.playgame.coin.manager.PlayGCMessageUtils;
import com.dorridex.playgame.coin.util.PluginLoader;

/**
 * 平台页面，显示静态工程中对应模式的界面
 */
public class PlayGCActivity extends Activity {

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PlayGCMessageUtils.ACTION
					&& (msg.arg1 == PlayGCMessageUtils.DO_TO_BACK || msg.arg1 == PlayGCMessageUtils.DO_TO_FINISH)) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing mode extra gives 0.
		int mode = getIntent().getIntExtra(PlayGCManager.ACTIVITY_MODE, 0);
		setContentView(PluginLoader.getInstance(this).getComponentView(this, mode, mHandler,
				getIntent().getStringArrayListExtra("values")));
	}
}
