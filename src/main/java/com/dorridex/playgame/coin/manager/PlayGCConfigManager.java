/*
 * A process-wide settings store backed by the private SharedPreferences file "play_game_config".
 * instance() lazily creates the single manager. init must run before any accessor, because until
 * then mSharedPreferences is null and every getter or setter throws NullPointerException. Getters
 * return fixed defaults for keys never written, and setters persist each value at once with
 * commit.
 */
package com.dorridex.playgame.coin.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayGCConfigManager {
	
	private static PlayGCConfigManager sConfigManager = null;
	private Context mCtx = null;
	private static String CONFIG_NAME = "play_game_config";
	private SharedPreferences mSharedPreferences = null;
	private final String IS_LOGINED = "is_logined";
	
	public static PlayGCConfigManager instance() {
		if(sConfigManager == null) {
			sConfigManager = new PlayGCConfigManager();
		}
		return sConfigManager;
	}
	
	public void init(Context context) {
		// The context is kept in mCtx, but the accessors use only the preferences handle.
		mCtx = context;
		mSharedPreferences 
			= context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}
	
	public void setIsLogined(boolean isLogined) {
		// The login flag is stored under the literal key "IS_LOGINED", which isLogined reads back,
		// defaulting to false.
		mSharedPreferences.edit().putBoolean("IS_LOGINED", isLogined).commit();
	}
	
	public boolean isLogined() {
		return mSharedPreferences.getBoolean("IS_LOGINED", false);
	}
	
	public String getAppSecret() {
		return mSharedPreferences.getString("app_secret", "");
	}

	/**
	 * Setters are protected, so only this package or a subclass can write values, while the
	 * getters are public.
	 */
	protected void setAppSecret(String appSecret) {
		mSharedPreferences.edit().putString("app_secret", appSecret).commit();
	}
	
	public String getAppKey() {
		return mSharedPreferences.getString("app_key", "");
	}

	protected void setAppKey(String appKey) {
		mSharedPreferences.edit().putString("app_key", appKey).commit();
	}
	
	public String getAppId() {
		return mSharedPreferences.getString("app_id", "");
	}

	protected void setAppId(String appId) {
		mSharedPreferences.edit().putString("app_id", appId).commit();
	}
	
	public String getAuthCode() {
		return mSharedPreferences.getString("auth_code", "");
	}

	protected void setAuthCode(String authCode) {
		mSharedPreferences.edit().putString("auth_code", authCode).commit();
	}
	
	protected void setMMId(String mMId) {
		mSharedPreferences.edit().putString("MMid", mMId).commit();
	}
	
	public String getMMId() {
		return mSharedPreferences.getString("MMid", "");
	}
	
	//渠道ID
	protected void setChannelId(String channelId) {
		mSharedPreferences.edit().putString("ChannelId", channelId).commit();
	}
	
	public String getChannelId() {
		// Unlike the other string getters, an unset channel id yields "33" rather than "".
		return mSharedPreferences.getString("ChannelId", "33");
	}
	
	//是否为直接充值模式
	public Boolean isDirectPayPatterm() {
		return mSharedPreferences.getBoolean("DirectPayPatterm", false);
	}
	
	public String getAccount() {
		return mSharedPreferences.getString("account_name", "");
	}

	protected void setAccount(String accountName) {
		mSharedPreferences.edit().putString("account_name", accountName).commit();
	}
	
	public String getPackageName() {
		return mSharedPreferences.getString("package_name", "");
	}

	protected void setPackageName(String packageName) {
		mSharedPreferences.edit().putString("package_name", packageName).commit();
	}
	
	public int getStaticLibVersion() {
		// An unset static lib version reads as 7.
		return mSharedPreferences.getInt("static_lib_version", 7);
	}

	protected void setStaticLibVersion(int versionCode) {
		mSharedPreferences.edit().putInt("static_lib_version", versionCode).commit();
	}
	
}
