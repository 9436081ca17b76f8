/*
 * Runs the SDK's public entry points: initialization reads app metadata, asks the server whether a
 * newer plugin package exists, downloads it if so, then loads the plugin through PluginLoader and
 * has it check login. Almost every asynchronous result (update reply, download callbacks, plugin
 * HTTP results, payment outcomes) is posted to the single mHandler. It dispatches on msg.what and
 * msg.arg1 and hands outcomes to whichever listener was registered last. State shared across calls
 * is the singleton, mCtx, valueList and the stored trade numbers. initSDK must succeed before the
 * pay, float-view and first query entry points will proceed.
 */
package com.dorridex.playgame.coin.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorridex.playgame.coin.R;
import com.dorridex.playgame.coin.http.FileDownloader;
import com.dorridex.playgame.coin.http.PlatformApi;
import com.dorridex.playgame.coin.http.ResponseCallback;
import com.dorridex.playgame.coin.http.TaskExecutor;
import com.dorridex.playgame.coin.http.UpdateResponse;
import com.dorridex.playgame.coin.listenter.PlayGCIDownloadFileListener;
import com.dorridex.playgame.coin.listenter.PlayGCInitSDKListener;
import com.dorridex.playgame.coin.listenter.PlayGCLoginListener;
import com.dorridex.playgame.coin.listenter.PlayGCPayListener;
import com.dorridex.playgame.coin.listenter.PlayGCQueryInfoListener;
import com.dorridex.playgame.coin.ui.PlayGCActivity;
import com.dorridex.playgame.coin.ui.PlayGCAppDownloaddingDialog;
import com.dorridex.playgame.coin.util.FileHelper;
import com.dorridex.playgame.coin.util.NetworkUtils;
import com.dorridex.playgame.coin.util.PayResult;
import com.dorridex.playgame.coin.util.PluginLoader;
import com.unicom.woopenchannelsmspayment.UnicomWoOpenPayment;
import com.unicom.woopenchannelsmspayment.UnicomWoOpenPaymentListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 *   游戏平台sdk 对外接口管理类 
 */
public class PlayGCManager implements  ResponseCallback,PlayGCIDownloadFileListener{

	/**
	 * Set by initSDK, setCurrentActivity or the standalone getInfoByHttp, and cleared by closeSDK.
	 * It is the context used for every startActivity and is cast to Activity for payments. initSDK
	 * treats a non-null value as already initialized.
	 */
	Context mCtx;
	/**
	 * One dialog is shared by show and hide; hide nulls it so the next show builds a fresh dialog
	 * on the context it is given.
	 */
	private ProgressDialog dialog;
	/**
	 * Created lazily by instance(); closeSDK nulls it, so the next instance() call returns a new
	 * manager with empty state.
	 */
	private static PlayGCManager sInstance = null;
	private PlayGCLoginListener mLoginListener;
	private PlayGCInitSDKListener mInitSDKListener;
	private PlayGCQueryInfoListener mQueryOrderListener;
	private PlayGCPayListener mPayListener;
	/**
	 * Pay arguments copied as strings by intentPayActivity, in call order; element 0 is parsed as
	 * the activity mode. A non-empty list marks a payment waiting for user info, and it is cleared
	 * after every pay dispatch.
	 */
	ArrayList valueList = new ArrayList();
	/**
	 * Filled from the DO_TO_RECHARGE_BY_ALIPAY bundle before doAlipay starts, so the later success
	 * result can report the trade number instead of the raw result text.
	 */
	String outTradeNo;
	/**
	 * Filled from the DO_TO_RECHARGE_BY_UNICOMPAY bundle before doUnicomPay, for the same reason:
	 * the unicom success callback reports it.
	 */
	String unicomOutTradeNo;
	
	public static PlayGCManager instance() {
		if (sInstance == null) {
			PlayGCManager.sInstance = new PlayGCManager();
		}
		return PlayGCManager.sInstance;
	}
	/**
	 * Key of the int extra that carries one of the mode constants below to PlayGCActivity.
	 */
	public static final String ACTIVITY_MODE = "activity_mode";
	//登陆
	public static final int ACTIVITY_LOGIN_FLAG = 101;
	//快速登陆
	public static final int ACTIVITY_RAPIDLOGIN_FLAG = 102;
	//注册
	public static final int ACTIVITY_REGISTER_FLAG = 103;
	//开启悬浮窗
	public static final int MANAGER_FLOATVIEW_SHOW = 201;
	//关闭悬浮窗
	public static final int MANAGER_FLOATVIEW_DISMISS = 202;
	public static final int ACTIVITY_GET_TRAFFIC_FLAG = 301;
	public static final int ACTIVITY_CONVERT_TRAFFIC_FLAG = 302;
	//流量赠送
	public static final int ACTIVITY_LARGESS_TRAFFIC_FLAG = 303;
	//个人财产
	public static final int ACTIVITY_MY_WEALTH_FLAG = 304;
	//免费应用
	public static final int ACTIVITY_FREE_APP_FLAG = 305;
	//应用详情
	public static final int ACTIVITY_APP_DETAIL_FLAG = 306;
	//MM短代支付(非长链)
	public static final int ACTIVITY_MMUNIPAY_FLAG = 401;
	//MM短代支付(长链)
	public static final int ACTIVITY_MMUNIPAYASYN_FLAG = 402;
	//充值
	public static final int ACTIVITY_RECHARGE_FLAG = 403;
	//转盘
	public static final int ACTIVITY_TURN_FLAG = 404;
	public static final int ACTIVITY_MONINE_FLAG = 405;


	/**
	 * Passed to PlatformApi.send and compared in notify so only the update reply drives the update
	 * state.
	 */
	private final String ACTION_CHECK_LIB_UPDATE = "action_check_lib_update";//检测静态工程升级

	/**
	 * Posted both by notify and by the 5-second timeout in checkStaticLibUpdate; despite the name
	 * it also stands for failure or timeout, marked by a null obj.
	 */
	private final int CHECK_UPDATE_SUCCESS = 10013;
	/**
	 * 下载更新包成功
	 */
	private final int DOWNLOAD_APP_SUCCESS = 10014;
	/**
	 * 下载更新包失败
	 */
	private final int DOWNLOAD_APP_FAIL = 10015;
	/**
	 * 下载进度
	 */
	private final int DOWNLOAD_APP_PROGRESS = 10016;

	/**
	 * Replaced by the stored version when the update reply is handled, then by the server's
	 * version if that is higher; it is persisted only after the download succeeds.
	 */
	int versionCode = 1;//静态工程的版本号，初始值1
	
	/**
	 * Same intent as toActivity, used for DO_TO_FLOATVIEW_INTENT; FLAG_ACTIVITY_NEW_TASK lets the
	 * launch work when mCtx is not an Activity.
	 */
	protected void floatViewIntent(int activityMode, Object values) {
		Log.i("tag", "跳转悬浮窗页面" + activityMode);
		Intent mIntent = new Intent();
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.setClass(mCtx, PlayGCActivity.class);
		mIntent.putExtra(ACTIVITY_MODE, activityMode);
		if (values != null) {
			mIntent.putStringArrayListExtra("values", (ArrayList)values);
		}
		mCtx.startActivity(mIntent);
	}

	/**
	 * False while an update reply is awaited; the first CHECK_UPDATE_SUCCESS handled sets it true,
	 * so notify drops a reply that arrives after the timeout and loading is not started twice.
	 */
	boolean checkLibUpdateOK = false;
	/**
	 * Makes sure playgclib.apk exists under basePath plus the package name. It copies the bundled
	 * raw resource only when the file is missing, so a downloaded update at the same path is kept.
	 * It then loads the plugin. A copy failure posts INIT_SDK_FAIL itself; a load failure only
	 * returns false and leaves reporting to the caller.
	 */
	protected boolean initStaticLib(){
		Log.i("tag", "初始化静态工程");
		Log.i("tag", PluginLoader.basePath+mCtx.getPackageName()+"/playgclib.apk");
		/**
		 * 将raw中的jar包文件复制到指定目录
		 */
		if (!new File(PluginLoader.basePath+mCtx.getPackageName()+"/playgclib.apk").exists()) {
			if (!FileHelper.copyRawToFile(mCtx,
					R.raw.playgclib, PluginLoader.basePath+mCtx.getPackageName()+"/","playgclib.apk")) {
				Log.i("tag", "拷贝静态工程失败");
				PlayGCMessageUtils.sendMessage(mHandler, PlayGCMessageUtils.RESULT, PlayGCMessageUtils.INIT_SDK_FAIL );

				return false;
			}else{
				Log.i("tag", "拷贝静态工程成功");
			}
		}
		/**
		 * 将本地工程的jar包复制到指定目录后，通过PluginLoader加载jar包
		 */
		if(PluginLoader.getInstance(mCtx).loadPlugin(
				mCtx.getPackageName())){
			return true;
		}else{
			return false;
		}
	}



	/**
	 * With a network connection it sends the update request and arms a timeout; whichever of reply
	 * or timeout arrives first continues the flow in mHandler.
	 */
	private void checkStaticLibUpdate(){
		Log.i("tag", "查询静态工程升级");
		/**
		 * 查询静态工程的升级版本，如果有新版本，就下载新的jar包
		 */
		if(NetworkUtils.isNetworkAvailable(mCtx)){
			// Reset so that the reply to this request is accepted by notify.
			checkLibUpdateOK = false;
			// Send to server
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("platform", "android"));
			params.add(new BasicNameValuePair("bizCode", "B139"));
			params.add(new BasicNameValuePair("channelId", PlayGCConfigManager.instance().getChannelId()));
			PlatformApi.getInstance().send(this,ACTION_CHECK_LIB_UPDATE,params,new UpdateResponse());
			/**
			 * 发送获取版本号请求时，设置一个取消机制，如果在一定的时间内没有返回，则直接走启动初始化流程
			 */
			mHandler.sendEmptyMessageDelayed(CHECK_UPDATE_SUCCESS,5000L);
		}else{
			// Without a network the check is skipped and whatever plugin file is on disk is
			// loaded.
			PlayGCMessageUtils.sendMessage(mHandler, PlayGCMessageUtils.RESULT, PlayGCMessageUtils.STATIC_UPDATE_SUCCESS,false);
		}


	}

	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that first created the
	 * manager. Worker threads (doAlipay, downloads, the unicom callback) post here to get back to
	 * that thread.
	 */
	Handler mHandler = new Handler() {

		@Override  
		public void handleMessage(Message msg) {
			super.handleMessage(msg);  
			switch (msg.what) {  
			case PlayGCMessageUtils.RESULT:
				// Every RESULT message dismisses the progress dialog before it is dispatched.
				hideProgressDialog();
				switch (msg.arg1) {  

				case PlayGCMessageUtils.STATIC_UPDATE_SUCCESS://检测升级结束，加载静态工程
					// End of the update phase: a loaded plugin goes on to the login check. A
					// failed load reposts INIT_SDK_FAIL, which reaches the init listener and
					// closes the SDK.
					if(initStaticLib()){
						doLogin();
					}else{
						PlayGCMessageUtils.sendMessage(mHandler, PlayGCMessageUtils.RESULT, PlayGCMessageUtils.INIT_SDK_FAIL );
					}
					break;

				case PlayGCMessageUtils.INIT_SDK_SUCCESS:
				case PlayGCMessageUtils.INIT_SDK_FAIL:
				case PlayGCMessageUtils.INIT_SDK_REPEAT:
					// Success additionally reports device info through reportLog when online and
					// logged in.
					onInitRstCode(msg.arg1);
					if(msg.arg1  == PlayGCMessageUtils.INIT_SDK_SUCCESS){
						reportLog(mCtx);
					}
					break;
				case PlayGCMessageUtils.CHECK_SIGN_ERROR:
					// The toast text is looked up by the result code turned into a string key.
					Toast.makeText(mCtx, PlayGCMessageUtils.sResultStatus.get(""+msg.arg1), Toast.LENGTH_SHORT).show();
					break;
				case PlayGCMessageUtils.GET_APP_INFO_FAIL:
					Toast.makeText(mCtx, PlayGCMessageUtils.sResultStatus.get(""+msg.arg1), Toast.LENGTH_SHORT).show();
					break;

				case PlayGCMessageUtils.HTTP_GET_INFO:
					// The plugin puts the server code in the "code" bundle entry and the query
					// type in arg2; "0" becomes 0 and anything else -1, and obj is passed through
					// unchanged.
					String code = msg.getData().getString("code");
					if(code.equals("0")){
						onQueryInfoRstCode(msg.arg2,0, msg.obj);
					}else{
						onQueryInfoRstCode(msg.arg2,-1, msg.obj);
					}
					break;

				case  PlayGCMessageUtils.ADD_CHARGE_RESULT:
					// Here arg1 is the result code, obj the payload and arg2 the pay channel.
					PlayGCManager.instance().onPayRstCode(msg.arg1, msg.obj, msg.arg2);
					break;
				case PlayGCMessageUtils.PAY_ORDER_FAIL:{
					String resultStr = msg.obj.toString();
					onPayRstCode(PlayGCMessageUtils.PAY_FAIL, resultStr, PlayGCMessageUtils.CHARGE_TYPE_COIN);
				
				}
				break;
				case PlayGCMessageUtils.PAY_ORDER_SUCCESS:{
					Log.i("tag", "同步支付返回");
					String resultStr = msg.obj.toString();
					
					onPayRstCode(PlayGCMessageUtils.PAY_SUCCESS, resultStr, PlayGCMessageUtils.CHARGE_TYPE_COIN);
				}
				break;
				case PlayGCMessageUtils.ALIPAY_RECHARGE_RESULT: {
					// Posted by doAlipay's thread. A null or empty result, a non-success status or
					// a parse exception are all reported as PAY_FAIL on the alipay channel.
					if(msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())){
						String payData = msg.obj.toString();
						try {
							PayResult payResult = new PayResult(payData);
							payResult.parseResult();

							// 判断resultStatus 为9000则代表支付成功
							if (payResult.getResultStatus().equals("9000")) {
								Log.i("tag", "支付宝支付返回");
								onPayRstCode(PlayGCMessageUtils.PAY_SUCCESS, outTradeNo, PlayGCMessageUtils.CHARGE_TYPE_ALIPAY);
							} else {
								onPayRstCode(PlayGCMessageUtils.PAY_FAIL, payResult.getResultMessage(), PlayGCMessageUtils.CHARGE_TYPE_ALIPAY);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onPayRstCode(PlayGCMessageUtils.PAY_FAIL, "支付出现异常!", PlayGCMessageUtils.CHARGE_TYPE_ALIPAY);
						}

					}else{
						onPayRstCode(PlayGCMessageUtils.PAY_FAIL, "支付失败!", PlayGCMessageUtils.CHARGE_TYPE_ALIPAY);
					}
				}
				break;
				}
				break;
			case PlayGCMessageUtils.ACTION:
				switch (msg.arg1) {
				case MANAGER_FLOATVIEW_SHOW: {

					managerFloatView(mCtx, MANAGER_FLOATVIEW_SHOW);

				}
				break;
				case PlayGCMessageUtils.DO_TO_START_INTENT: {
					// Posted once missing user info has been fetched. A non-empty valueList means
					// a pay call was waiting, so it resumes through doPayIntent; otherwise the
					// screen in arg2 opens.
					if(valueList.isEmpty())
						toActivity(msg.arg2,msg.obj);
					else
						doPayIntent(valueList);	

				}
				break;
				case PlayGCMessageUtils.DO_TO_RECHARGE_BY_ALIPAY:{
					
					Bundle bundle = msg.getData();
					// Stored before doAlipay because that result comes back later on another path.
					outTradeNo = bundle.getString("tradeNo");
			
					doAlipay(msg.obj);
					
				}
				break;
				case PlayGCMessageUtils.DO_TO_RECHARGE_BY_UNICOMPAY:{
					
					Bundle bundle = msg.getData();
					// Stored before doUnicomPay so its success callback can report it.
					unicomOutTradeNo = bundle.getString("tradeNo");
					
					doUnicomPay(msg.obj);
				}
					
					
					break;
				case PlayGCMessageUtils.DO_TO_FLOATVIEW_INTENT:
					floatViewIntent(msg.arg2, msg.obj);
					break;
				case PlayGCMessageUtils.SHOW_PROGRESSDIALOG: {  

					showProgressDialog(mCtx,msg.obj.toString());

					break;  
				}  

				case PlayGCMessageUtils.HIDE_PROGRESSDIALOG: {  

					hideProgressDialog();

					break;  
				}  
				}
				break;
			// Setting the flag and removing the other queued copy (timeout or reply) makes only
			// the first arrival act. For example, with stored version 3 a reply of "5" sets
			// versionCode to 5 and starts the download, while a reply of "3" loads the existing
			// file. A null obj (timeout or non-zero bizCode) also loads the existing file.
			case CHECK_UPDATE_SUCCESS:
				checkLibUpdateOK = true;
				mHandler.removeMessages(CHECK_UPDATE_SUCCESS);
				versionCode = PlayGCConfigManager.instance().getStaticLibVersion();
				PlayGCMessageUtils.sendMessage(mHandler,PlayGCMessageUtils.ACTION,PlayGCMessageUtils.HIDE_PROGRESSDIALOG);
				if(msg.obj!=null){
					if(FileHelper.parseInt(((UpdateResponse)msg.obj).versionCode)>versionCode){
						versionCode = FileHelper.parseIntOrDefault(((UpdateResponse)msg.obj).versionCode);
						downloadUpdateVersion((UpdateResponse)msg.obj);
					}else{
						PlayGCMessageUtils.sendMessage(mHandler, PlayGCMessageUtils.RESULT, PlayGCMessageUtils.STATIC_UPDATE_SUCCESS,false);
					}
				}else{
					PlayGCMessageUtils.sendMessage(mHandler, PlayGCMessageUtils.RESULT, PlayGCMessageUtils.STATIC_UPDATE_SUCCESS,false);
				}
				break;
			case DOWNLOAD_APP_SUCCESS:
				PlayGCAppDownloaddingDialog.hideProgress();

				// Saving the version only here means a failed download leaves the old number
				// stored, so the next start checks again.
				PlayGCConfigManager.instance().setStaticLibVersion(versionCode);
				PlayGCMessageUtils.sendMessage(mHandler, PlayGCMessageUtils.RESULT, PlayGCMessageUtils.STATIC_UPDATE_SUCCESS,true);
				break;
			case DOWNLOAD_APP_FAIL:
				PlayGCAppDownloaddingDialog.hideProgress();

				// A failed download still goes on to load whichever file is present.
				PlayGCMessageUtils.sendMessage(mHandler, PlayGCMessageUtils.RESULT, PlayGCMessageUtils.STATIC_UPDATE_SUCCESS,false);
				break;
			case DOWNLOAD_APP_PROGRESS:
				// arg1 is the byte count downloaded so far and arg2 the total size, as posted by
				// onDownloadFileProcess.
				PlayGCAppDownloaddingDialog.showProgress(mCtx, "资源更新", msg.arg1,msg.arg2);
				break;
			
			}
		}


	};





	/**
	 * Does nothing without a registered listener. On failure the listener hears first, then
	 * closeSDK runs while the listener is still set, since closeSDK returns early without one.
	 */
	public void onInitRstCode(int code) {
		if (mInitSDKListener != null) {
			mInitSDKListener.onInitRstCode(code);
			if(PlayGCMessageUtils.INIT_SDK_FAIL==code ){
				closeSDK();
			}
		}

	}



	/**
	 * Results are dropped when no login listener is set.
	 */
	public void onLoginRstCode(int code, Object msg) {
		if (mLoginListener != null)
			mLoginListener.onLoginResult(code, msg);

	}



	/**
	 * Results are dropped when no pay listener is set.
	 */
	public void onPayRstCode(int code, Object msg, int payChannel) {
		if (mPayListener != null) {
			mPayListener.onPayResult(code, msg, payChannel);
		}

	}



	public void onQueryInfoRstCode(int queryType, int code,
			Object msg) {
		if (mQueryOrderListener != null) {
			mQueryOrderListener.onQueryInfoRstCode(queryType, code, msg);
		}

	}



	/**
	 * A repeat call while mCtx is set only swaps the listener and re-runs the login check,
	 * skipping the metadata and update steps. A metadata failure posts GET_APP_INFO_FAIL, which
	 * only shows a toast; the init listener is not called on that path.
	 */
	public void initSDK(Context ctx, PlayGCInitSDKListener initListener) {

		Log.i("tag", "开始初始化SDK");


		if(mCtx != null) {
			Log.i("tag", "SDK已初始化过");
			this.mInitSDKListener = initListener;
			doLogin();
			return;
		}

		this.mInitSDKListener = initListener;
		mCtx =ctx;

		/**
		 * 获取声明中添加的配置信息
		 */
		if(!saveAppInfo(mCtx)){
			PlayGCMessageUtils.sendMessage(mHandler, PlayGCMessageUtils.RESULT,PlayGCMessageUtils.GET_APP_INFO_FAIL );

			return;
		}

		/**
		 * 查询jar包是否有更新，如果有则下载更新
		 */
		checkStaticLibUpdate();		

	}

	/**
	 * 查询用户登录信息
	 */
	final void doLogin() {
		Log.i("tag", "查询用户登录信息");
		// The plugin reports its result to mHandler.
		PluginLoader.getInstance(mCtx).checkLogin(mHandler);	
	}
	
	/**
	 * Refused until initSDK has registered a listener; afterwards the new context takes over every
	 * later launch and Activity cast.
	 */
	public boolean setCurrentActivity(Context ctx){
		if (mInitSDKListener == null) {
			Toast.makeText(ctx, "请先初始化sdk!", Toast.LENGTH_SHORT).show();
			return false;
		}
		mCtx =ctx;
		return true;
	}

	/**
	 * APP_ID, APP_KEY and APP_SECRET from the manifest meta-data are all required; CHANNEL_ID is
	 * optional and stored only if present. Any exception, including missing meta-data, returns
	 * false.
	 */
	private boolean saveAppInfo(Context ctx){
		
		PlayGCConfigManager.instance().init(mCtx.getApplicationContext());
		PlayGCConfigManager.instance().setPackageName(mCtx.getPackageName());
		Log.i("tag", "初始化应用信息");
		try {
			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			// APP_ID is read as an int and turned into a string; an absent key yields an empty
			// string, which fails the check below.
			String strAppid = appInfo.metaData.containsKey("APP_ID") ? appInfo.metaData.getInt("APP_ID")+"" : "";
			String strAppKey  = appInfo.metaData.getString("APP_KEY");
			String strAppSecret = appInfo.metaData.getString("APP_SECRET");

			if (TextUtils.isEmpty(strAppid) || TextUtils.isEmpty(strAppKey) || TextUtils.isEmpty(strAppSecret)) {
				return false;
			}
			PlayGCConfigManager
			.instance().setAppId(strAppid);
			PlayGCConfigManager.instance().setAppKey(strAppKey);
			PlayGCConfigManager.instance().setAppSecret(strAppSecret);
			String channelId = appInfo.metaData.containsKey("CHANNEL_ID") ? appInfo.metaData.getInt("CHANNEL_ID")+"" : "";
			if(!TextUtils.isEmpty(channelId)){
				PlayGCConfigManager.instance().setChannelId(channelId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * No-op unless both mCtx and the listener are set. The float view is dismissed first because
	 * managerFloatView needs both fields; only then are the singleton and plugin loader dropped so
	 * the next init starts fresh.
	 */
	public void closeSDK(){
		if (mCtx == null|| mInitSDKListener == null) {
			return;
		}
		managerFloatView(mCtx ,MANAGER_FLOATVIEW_DISMISS);
		sInstance = null;
		this.mCtx = null;
		this.mInitSDKListener = null;
		valueList.clear();
		PluginLoader.instance = null;
	}

	/**
	 * Used for DO_TO_START_INTENT when no payment is waiting; values, if given, must be an
	 * ArrayList of strings.
	 */
	public void toActivity(int mode,Object values) {
		Log.i("tag", "跳转页面" + mode);
		Intent mIntent = new Intent();
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.setClass(mCtx, PlayGCActivity.class);
		mIntent.putExtra(ACTIVITY_MODE, mode);
		if (values != null){
			mIntent.putStringArrayListExtra("values", (ArrayList)values);
		}
		mCtx.startActivity(mIntent);
	}


	/**
	 * 查询登录、支付条件是否齐全
	 */
	private boolean checkCondition(Context cxt,int actionCode){
		// Returns true only when the account is non-empty and not the literal "null" and the MM id
		// is non-empty. Otherwise, if online, it asks the plugin to fetch user info with
		// actionCode so the flow can resume from mHandler, and returns false so the caller stops.
		Log.i("tag", "check-用户信息是否齐全");
		if(TextUtils.isEmpty(PlayGCConfigManager.instance().getAccount())||PlayGCConfigManager.instance().getAccount().equalsIgnoreCase("null")
				||TextUtils.isEmpty(PlayGCConfigManager.instance().getMMId())){
			Log.i("tag", "用户信息缺失，需获取用户信息");
			if(NetworkUtils.isNetworkAvailable(mCtx)){
				PluginLoader.getInstance(mCtx).sendHttpRequest(actionCode,0,null,mHandler);	

			}else{
				Toast.makeText(cxt, "用户信息缺失,请连接网络重试!", Toast.LENGTH_SHORT).show();


			}
			return false;
		}else{
			Log.i("tag", "用户信息齐全，无需获取用户信息");
		}
		
		return true;
	}
	
	/**
	 * 支付
	 * @param valueArray
	 */
	final void doPayIntent( ArrayList valueArray){
		// Only the two MM modes open PlayGCActivity with the whole list; for example a list
		// starting with "401" opens it, and any other mode shows a toast. The list is cleared
		// either way.
		Intent mIntent = new Intent();
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int activity_mode =FileHelper.parseInt((String) valueArray.get(0));
		mIntent.putExtra(ACTIVITY_MODE, activity_mode);

		if(activity_mode == ACTIVITY_MMUNIPAY_FLAG || activity_mode == ACTIVITY_MMUNIPAYASYN_FLAG
				) {
			mIntent.putStringArrayListExtra("values", valueArray);

			mIntent.setClass(mCtx, PlayGCActivity.class);
			mCtx.startActivity(mIntent);
		}else{
			Toast.makeText(mCtx, "找不到对应的页面！", Toast.LENGTH_SHORT).show();
		}

		valueList.clear();
	}

     /**
      * The listener is stored before the checks so every early failure reaches it. If user info is
      * missing, valueList stays filled and the payment resumes from DO_TO_START_INTENT.
      */
     public void intentPayActivity(PlayGCPayListener listener,Object... array){
		
    	 mPayListener = listener;
    	 if (mInitSDKListener == null) {
    		 onPayRstCode(PlayGCMessageUtils.INIT_SDK_FAIL,"请初始化SDK", PlayGCMessageUtils.CHARGE_TYPE_COIN);
    		 return;
    	 }
 		
    	 if (mCtx == null) {
    		 onPayRstCode(PlayGCMessageUtils.INI_ACTIVITY_FAIL,"请初始化activity", PlayGCMessageUtils.CHARGE_TYPE_COIN);
    		 return;
    	 }
    	  // At least 10 arguments are required; a shorter call only shows a toast and the listener
    	  // is not called.
    	  if(array== null ||array.length < 10){
 			Toast.makeText(mCtx, "缺少参数", Toast.LENGTH_SHORT).show();
 			return;
 		  }
 		valueList.clear();
 		for(int i = 0;i<array.length;i++){
 			valueList.add(i,String.valueOf(array[i]));
 		}
		if(checkCondition(mCtx,PlayGCMessageUtils.HTTP_ACTION_GET_USERLOGININFO_FORINTENT)){
			if(PlayGCConfigManager.instance().isDirectPayPatterm())
				doDirectPay(valueList);
			else
				doPayIntent(valueList);	
		}
     }
     
     
     /**
      * Hands the whole argument list to the plugin, which reports to mHandler; the list is cleared
      * whether or not the network was available.
      */
     public void doDirectPay( ArrayList valueArray){
    	 if(NetworkUtils.isNetworkAvailable(mCtx)){
    		 PluginLoader.getInstance(mCtx).directPay(mHandler,valueArray);
    	 }else{
    		 onPayRstCode(PlayGCMessageUtils.NETWORK_ERROR,"网络异常", PlayGCMessageUtils.CHARGE_TYPE_COIN);

    	 }
    	 valueList.clear();
     }

     /**
      * 悬浮窗管理
      * @param type 操作，包括显示和关闭；
      *        MANAGER_FLOATVIEW_SHOW  显示悬浮窗；
      *        MANAGER_FLOATVIEW_DISMISS 关闭悬浮窗
      */
     public void managerFloatView(Context cxt,int type){
    	// Dismissing skips the user info check; showing needs complete user info and otherwise
    	// waits for the fetch started by checkCondition.
    	if (mInitSDKListener == null) {
 			Toast.makeText(cxt, "请初始化SDK", Toast.LENGTH_SHORT).show();
 			return;
 		}
     	if (mCtx == null) {
     		Toast.makeText(cxt, "请初始化activit", Toast.LENGTH_SHORT).show();
     		return;
     	}
     	
     	if(type == MANAGER_FLOATVIEW_DISMISS){
     		Log.i("tag", "移除悬浮窗"+type);
     		 PluginLoader.getInstance(mCtx).showFloatView(type,mHandler);
     	}else{
     		if(checkCondition(cxt,PlayGCMessageUtils.HTTP_ACTION_GET_USERLOGININFO_FORFRLOATVIEW)){
     			Log.i("tag", "显示悬浮窗"+type);
     			
     			PluginLoader.getInstance(mCtx).showFloatView(type,mHandler);
     		}
     	}
     }

      /**
       * Needs a prior initSDK. actionCode goes to the plugin as the second argument and comes back
       * as arg2 of HTTP_GET_INFO, where it becomes the query type given to the listener.
       */
      public void getInfoByHttp(int actionCode,Object array,PlayGCQueryInfoListener listener){
    	  mQueryOrderListener = listener;
    		if (mInitSDKListener == null) {
     		  onQueryInfoRstCode(actionCode,PlayGCMessageUtils.INI_ACTIVITY_FAIL,"请初始化SDK");
     		 return;
     	 }
  		
     	 if (mCtx == null) {
     		onQueryInfoRstCode(actionCode,PlayGCMessageUtils.INI_ACTIVITY_FAIL,"请初始化activity");
     		 return;
     	 }
    	 
         if(NetworkUtils.isNetworkAvailable(mCtx)){
        	 PluginLoader.getInstance(mCtx).sendHttpRequest(PlayGCMessageUtils.HTTP_ACTION_GET_INFO,actionCode,array,mHandler);
         }else{
        	 onQueryInfoRstCode(actionCode,PlayGCMessageUtils.NETWORK_ERROR,"网络异常");
     	 }
     }
      
      
      /**
       * Works without initSDK: it reads metadata and loads the plugin at once, with no update
       * check. mInitSDKListener is not set, so the other entry points still refuse afterwards.
       */
      public void getInfoByHttp(Context ctx,int actionCode,Object values,PlayGCQueryInfoListener listener){
    	  mQueryOrderListener = listener;
    	  // An existing context is kept, and ctx is used only when none is set.
    	  if(mCtx == null)
    		  mCtx = ctx;
   		    if(!saveAppInfo(ctx)){
   		    	 onQueryInfoRstCode(actionCode,PlayGCMessageUtils.GET_APP_INFO_FAIL,"获取应用配置信息失败");
   				 return;
   	        }
   		    if(!initStaticLib()){
   		    	onQueryInfoRstCode(actionCode,PlayGCMessageUtils.INIT_SDK_FAIL,"初始化SDK失败");
				 return;
   			}
   	        if(NetworkUtils.isNetworkAvailable(mCtx)){
   	        	 PluginLoader.getInstance(mCtx).sendHttpRequest(PlayGCMessageUtils.HTTP_ACTION_GET_INFO,actionCode,values,mHandler);
   	         }else{
   	        	onQueryInfoRstCode(actionCode,PlayGCMessageUtils.NETWORK_ERROR,"网络异常");
   	    	 }
      }

	/**
	 * An existing dialog is reused and only its text changes, so ctx matters only when a new
	 * dialog is created.
	 */
	protected void showProgressDialog(Context ctx,String msg){  
		if(ctx == null)
			return;
		if(dialog == null)
			dialog = ProgressDialog.show(ctx, "", msg);
		dialog.setMessage(msg);
		dialog.show();
	} 
	protected void hideProgressDialog(){  
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	} 
	
	/**
	 * Sent only when online and the config reports a logged-in user.
	 */
	final void reportLog(Context ctx){
		 if(NetworkUtils.isNetworkAvailable(ctx)&&PlayGCConfigManager.instance().isLogined()){
		 	PluginLoader.getInstance(mCtx).sendHttpRequest(PlayGCMessageUtils.HTTP_ACTION_REPORT_USERPHONEINFO,0,null,mHandler);
		 }
	}
	@Override
	public void onDownloadFileSuccess(String savePath) {
		// Posting to mHandler moves the download callbacks onto the handler's thread, whatever
		// thread calls them.
		mHandler.obtainMessage(DOWNLOAD_APP_SUCCESS,savePath).sendToTarget();
	}
	@Override
	public void onDownloadFileFailed(String savePath) {
		mHandler.obtainMessage(DOWNLOAD_APP_FAIL,savePath).sendToTarget();
	}
	@Override
	public void onDownloadFileProcess(int downloadedSize, int fileSize) {
		Log.i("tag",downloadedSize+"/"+fileSize);
		
		mHandler.obtainMessage(DOWNLOAD_APP_PROGRESS,downloadedSize,fileSize).sendToTarget();
	}
	@Override
	public void notify(String action, final String bizCode, String bizMessage, Object data) {
		// A "0" bizCode passes the response as obj; any other code posts an empty message whose
		// null obj means "no update". Replies for other actions, and replies after the flag is
		// set, are ignored.
		if("0".equals(bizCode)){
			if(ACTION_CHECK_LIB_UPDATE.equals(action)&&!checkLibUpdateOK){
				mHandler.obtainMessage(CHECK_UPDATE_SUCCESS,data).sendToTarget();
			}
		}else{
			if(ACTION_CHECK_LIB_UPDATE.equals(action)&&!checkLibUpdateOK){
				mHandler.sendEmptyMessage(CHECK_UPDATE_SUCCESS);
			}
		}
	}

	/**
	 * Writes to the same path initStaticLib loads from, replacing the old file; progress and the
	 * result come back through this object's download callbacks.
	 */
	final void downloadUpdateVersion(UpdateResponse updateResponse){

		TaskExecutor.execute(new FileDownloader(updateResponse.downloadUrl,PluginLoader.basePath+mCtx.getPackageName()+"/","playgclib.apk",this));
	}
	/**
	 * PayTask.pay blocks, so it runs on a new thread; mCtx must be an Activity because of the
	 * cast. The result is posted to mHandler as ALIPAY_RECHARGE_RESULT.
	 */
	protected void doAlipay(final Object obj){
		
		Log.v("tag","支付参数"+obj.toString());
			new Thread(){
			public void run() {
				PayTask alipay = new PayTask((Activity)mCtx);
				String result = alipay.pay(obj.toString());		
				Log.v("tag","支付宝支付返回结果:"+result);	
				PlayGCMessageUtils.sendMessage(mHandler,  PlayGCMessageUtils.RESULT, PlayGCMessageUtils.ALIPAY_RECHARGE_RESULT,result);				
			};
			}.start();	
		
	}
	/**
	 * obj must be an Intent. Its "show" extra, true by default, opens PlayGCActivity with all
	 * extras; false pays directly with the listed bundle fields, keeping a progress dialog up
	 * until the callback. A resultCode of 0 reports unicomOutTradeNo as success, and anything else
	 * reports the code and text as failure.
	 */
	protected void doUnicomPay(final Object obj){
		if(obj != null && obj instanceof Intent){
			
			Intent intent = (Intent) obj;
			
			boolean isShow = intent.getBooleanExtra("show", true);
			if(isShow){
				Intent mIntent = new Intent();
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.setClass(mCtx, PlayGCActivity.class);
				mIntent.putExtra(ACTIVITY_MODE, -100);
				mIntent.putExtras(intent.getExtras());
				mCtx.startActivity(mIntent);
			}else{
				
				Bundle bundle = intent.getExtras();
				final Map infoData = new HashMap();
				infoData.put("appName", bundle.getString("appName"));
				infoData.put("appType", bundle.getString("appType"));
				infoData.put("productName", bundle.getString("productName"));
				infoData.put("money", bundle.getString("money"));
				infoData.put("company", bundle.getString("company"));
				infoData.put("channelId", bundle.getString("channelId"));
				infoData.put("spProductType", bundle.getString("spProductType"));
				infoData.put("chlOrderId", bundle.getString("chlOrderId"));
				infoData.put("developerServicePhone", bundle.getString("developerServicePhone"));
				infoData.put("sign", bundle.getString("sign"));
				
				showProgressDialog(mCtx, "");
				new UnicomWoOpenPayment().pay((Activity)mCtx,infoData,new UnicomWoOpenPaymentListener() {
						
						@Override
						public void payResult(int resultCode, String resultStr) {
							hideProgressDialog();
							Log.i("tag", "联通支付回调-resultCode:"+resultCode+",resultStr:"+resultStr); 
							if(resultCode == 0){
								PlayGCManager.instance().onPayRstCode(PlayGCMessageUtils.PAY_SUCCESS, unicomOutTradeNo, PlayGCMessageUtils.CHARGE_TYPE_UNICOM);
							}else{
								Log.i("tag", "联通支付失败-错误码："+resultCode+"，错误信息："+resultStr); 
								PlayGCManager.instance().onPayRstCode(PlayGCMessageUtils.PAY_FAIL, "错误码:"+resultCode+",错误信息:"+resultStr, PlayGCMessageUtils.CHARGE_TYPE_UNICOM);
							}
						}
					});
			}
		}else{
			// A non-Intent argument is reported as a failure on the coin channel, not the unicom
			// one.
			PlayGCManager.instance().onPayRstCode(PlayGCMessageUtils.PAY_FAIL, "参数转型出错", PlayGCMessageUtils.CHARGE_TYPE_COIN);
		}

	}
}
