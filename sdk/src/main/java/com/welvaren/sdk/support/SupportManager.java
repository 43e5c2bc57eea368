/*
 * Singleton that loads support page configuration, keeps show actions by numeric code and opens
 * them through WebPanelManager. init calls start, which stores the context, initializes
 * ErrorReporter, UiManager and SupportConfig and copies web resources, then loadSupportData, which
 * runs LoadDataTask only for a logged-in user. loadData parses a response, or the cached copy if
 * the response is empty, saves it to shared preferences and calls applyData. applyData fills
 * loadedItems and answers callbacks that registerCallback queued earlier. reset clears this state
 * so that loading can run again.
 */
package com.welvaren.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.welvaren.sdk.ErrorReporter;
import com.welvaren.sdk.LogRecorder;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.config.AppConfig;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.stat.StatReporter;
import com.welvaren.sdk.base.ui.UiManager;
import com.welvaren.sdk.base.util.FileUtil;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.support.ctrl.WebPanelManager;
import com.welvaren.sdk.support.model.ShowAction;
import com.welvaren.sdk.support.model.SupportData;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

public class SupportManager {

	private static SupportManager instance = null;
	
	private final String tag = SupportManager.class.getSimpleName();
	
	private final String logTag = "SupportSDK_log";
	
	private SupportData supportData;
	
	/**
	 * Set only by applyData; until then registerCallback queues callbacks and openPage opens
	 * nothing.
	 */
	private boolean dataLoaded = false;

	/**
	 * Callbacks keyed by show code while data is not loaded; registering the same code again
	 * replaces the earlier callback.
	 */
	SparseArray<Handler.Callback> pendingCallbacks = new SparseArray<Handler.Callback>();
	
	/**
	 * Once set, it stops loadSupportData from creating a second task until reset clears it.
	 */
	LoadDataTask loadTask = null;
	
	private final String cacheName = "supportSDK_data";

	private final String lastDataKey = "lastdata";
	
	private boolean dataApplied = false;
	
	/**
	 * Show actions keyed by id, with SHOW_ADS actions left out; a later action with the same id
	 * overwrites an earlier one.
	 */
	private final SparseArray<ShowAction> loadedItems = new SparseArray<ShowAction>();
	
	Context context;
	
	public String extraInfo = "";
	
	public String assistantName = "assistant";
	
	public String comeFrom = "9";
	
	public String noTopView = "1";
	
	public static SupportManager getInstance(){
		if (instance == null) {
			synchronized (SupportManager.class) {
				if (instance == null) {
					instance = new SupportManager();
				}
			}
		}
		return instance;
	}
	
	// 配置SDK的页面
	private void applyData(Context context, SupportData data) {

		// Reads the supportData field rather than the data argument; loadData assigns the field
		// and passes the same object.
		if (supportData == null)
			return;

		dataApplied = true;
		loadedItems.clear();

		// 注册show指令
		ArrayList<ShowAction> showDataList = supportData.showActions;

		int i = 0;
		for(i = 0; i < showDataList.size(); i ++){
			ShowAction showAction = showDataList.get(i);
			// SHOW_ADS actions are skipped, so openPage and registerCallback treat their codes as
			// unknown.
			if(!"SHOW_ADS".equalsIgnoreCase(showAction.action)){
				int showCode = showAction.id;
				loadedItems.put(showCode, showAction);
			}
		}

		dataLoaded = true;

		for (i = 0; i < pendingCallbacks.size(); i++) {
			int showCode = pendingCallbacks.keyAt(i);

			Handler.Callback callback = pendingCallbacks.get(showCode);
			// Queued callbacks whose code has no loaded action get no message and are discarded by
			// the clear below.
			if (callback == null || loadedItems.get(showCode) == null)
				continue;

			Message message = new Message();
			// The obj value true is the same signal that registerCallback sends when data is
			// already loaded.
			message.obj = "true";
			callback.handleMessage(message);
		}

		pendingCallbacks.clear();
	}
	
	//预加载数据
	void loadData(String ret, Context context) {
		// A null or empty response falls back to the last saved response in shared preferences;
		// with no cache the method returns and the manager stays unloaded.
		if ((ret == null) || (ret.length() == 0)) {
			LogUtil.show(context, "Acme支持SDK获取数据失败！");

			Log.i("sdk", "Acme支持SDK获取数据失败！");

			// getYear counts from 1900, so 114 becomes 2014; a device clock earlier than that gets
			// an extra hint in the log.
			int year = new Date().getYear() + 1900;

			if (year < 2014) {
				Log.i(
						"sdk",
						"您设备的本地时间为 " + new Date()
								+ "！\n请将设备的时间设置成当前时间，再重启游戏，尝试打开小助手");
			}

			LogUtil.d("sdk", "ret = " + ret);

			supportData = null;

			ret = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE).getString(lastDataKey, "");

			if ((ret == null) || (ret.length() == 0)) {
				Log.i("sdk", "no cache");

				LogRecorder
						.record(logTag, "no cache");
				return;
			}

			Log.i("sdk", "cache");

			LogUtil.d("sdk", "cache, " + ret);

			LogRecorder
					.record(logTag, "cache");
		}



		// [1]获取SDK数据
		supportData = SupportData.parse(ret);
		// A parse failure returns before the cache write below, so the previously saved response
		// is kept.
		if (supportData == null) {
			LogUtil.show(context, "Acme支持SDK获取数据失败！");

			LogUtil.d("sdk", "Acme支持SDK获取数据失败！" + "2");

			LogUtil.d("sdk", "ret = " + ret);

			LogRecorder
					.record(logTag, "getdata failed");
			
			StatReporter.report(this.context, "SupportSDK",
					"loadData", "get Data failed");
			return;
		}

		// [2]保存数据
		context.getSharedPreferences(cacheName, Context.MODE_PRIVATE).edit()
				.clear().putString(lastDataKey, ret).commit();

		// 数据配置
		applyData(context ,supportData);
	}

	/**
	 * True as soon as getInstance has run once, even if start or init never ran.
	 */
	public static boolean isInitialized(){
		return instance != null;
	}
	
	
	private void initModules(Context context){
		
		ErrorReporter.init(context);
		
		UiManager.init(context);
		
		//初始化相关配置
		SupportConfig.init(context);
	}
	
	private void copyWebResources(Context context) {
		// 创建存储web资源的文件夹
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String targetPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.welvarenWeb/";
			// Files are read from the app's private files/base/res folder, and only names starting
			// with web are copied.
			String srcPath = "/data/data/" + this.context.getPackageName()
					+ "/files/base/res/";

			File targetFile = new File(targetPath);
			FileUtil.delete(targetFile);

			if (!targetFile.exists())
				targetFile.mkdirs();

			File sourceFile = new File(srcPath);
			File resList[] = sourceFile.listFiles();

			if (resList != null) {
				for (int i = 0; i < resList.length; i++) {
					File file = resList[i];
					// The name is the text after the last slash of the absolute path; for
					// /data/data/app/files/base/res/web_a.zip it is web_a.zip, which passes the
					// web prefix check.
					String fileName = file.getAbsolutePath().substring(
							file.getAbsolutePath().lastIndexOf("/") + 1);

					if (fileName != null && fileName.startsWith("web"))
						FileUtil.copy(context, file, new File(targetPath
								+ fileName));
				}
			}
		}
	}
	
	
	/**
	 * Reads the static VERSION field of com.welvaren.net.Welvaren by reflection; any failure, such
	 * as the class being absent, gives the text get failed.
	 */
	private String getSdkVersion(){
		String version = "get failed";
		try {
			Class sdkClass = Class.forName("com.welvaren.net.Welvaren");
			Field field = sdkClass.getDeclaredField("VERSION");
			version = (String) field.get(null);
		} catch (Exception e) {
			e.printStackTrace();
			version = "get failed";
		}
		return version;
	}
	
	/**
	 * Before loading, the callback is only queued and answered later by applyData. After loading,
	 * it is answered at once, but only when the code has a loaded action and the callback is
	 * non-null.
	 */
	public void registerCallback(int showCode, Handler.Callback callback) {
		if (!dataLoaded) {
			pendingCallbacks.put(showCode, callback);
			return;
		}

		if ((loadedItems.get(showCode) == null) || (callback == null))
			return;

		Message message = new Message();
		message.obj = "true";
		callback.handleMessage(message);
	}
	
	/**
	 * 完整的启动SDK，并且异步获取数据
	 * @param context
	 */
	public void init(Context context){
		// Works through getInstance, so it acts on the singleton whichever object it is called on.
		getInstance().start(context);
		getInstance().loadSupportData();
	}
	
	/**
	 * 打开特殊页面
	 */
	public void openPage(Context context, int showCode) {
		// Nothing opens before applyData has run, and the context must be an Activity.
		if (!dataLoaded) {
			LogUtil.e(tag, "获取特殊接口数据失败");
			return;
		}
		
		if(context == null || !(context instanceof Activity)){
			LogUtil.e(tag, "请检查context是否是为null，是否是Activity的context");
			return;
		}

		ShowAction dataItem = loadedItems.get(showCode);
		if (dataItem == null)
			return;

		WebPanelManager.getInstance().showPage(context, dataItem);
	}
	
	
	/**
	 * Must run before loadSupportData and buildParams, because both read the stored context.
	 */
	public void start(Context context){
		this.context = context;
		
		initModules(this.context);
		copyWebResources(this.context);
	}
	
	/**
	 * 预加载数据
	 */
	public void loadSupportData(){
		if(!LoginManager.getInstance().isLogin()){
			// 没有登陆
		    StatReporter.report(context, "SupportSDK",
					"loadData", "not login");
		} else {
			// An existing task is not started again, even after it has finished, until reset sets
			// loadTask to null.
			if(loadTask == null){
				loadTask = new LoadDataTask(this);
				loadTask.execute();
			}
		}
	}
	
	/**
	 * 重置已加载的数据和上下文
	 */
	public void reset(){
		// pendingCallbacks and dataApplied are left as they are, so queued callbacks are kept
		// across a reset.
		if(loadedItems != null)
			loadedItems.clear();
		loadTask = null;
		supportData = null;
		dataLoaded = false;
		context = null;
	}

	public String buildParams() {

		Bundle bundle = AppConfig.getInstance(context).toBundle();

		// 拼装appid, name等等 进去
		bundle.putString("name", assistantName);
		bundle.putString("comeFrom", this.comeFrom);
		// Falls back to an empty package name when context is null, as it is after reset.
		bundle.putString("package", context == null ? "" : context.getPackageName());
		bundle.putString("noTopView", noTopView);
		// Takes the token of LoginManager's current user, the same login that loadSupportData
		// checks before it loads.
		bundle.putString("oauth_token", LoginManager.getInstance().getCurrentUser().token);
		bundle.putString("game_id", AppConfig.getInstance(context).appId);
		bundle.putString("client_id", AppConfig.getInstance(context).appId);
		// Two versions are sent under different keys: the SDK_VERSION constant and the VERSION
		// value read by reflection.
		bundle.putString("sdkVersion", WelvarenSDK.SDK_VERSION);
		bundle.putString("sdk_version", this.getSdkVersion());
		
		// NetUtil.encodeParams turns all the collected bundle entries into one encoded parameter
		// string.
		return NetUtil.encodeParams(bundle);
	}
}
