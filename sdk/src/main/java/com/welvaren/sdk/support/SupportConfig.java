/*
 * Holds static paths and URLs for the support module. init stores the application context,
 * resolves the external storage root and creates the data and image folders under it. setUseHttp
 * can move the base URL to http and rebuild pluginDataUrl. getData appends query parameters to
 * that URL and fetches it through NetUtil with the stored context, so init should run before
 * getData.
 */
package com.welvaren.sdk.support;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.support.model.SupportException;

import java.io.File;

public class SupportConfig {

	private static String dataDir;
	
	private static String imageDir;
	
	private static final String tag = SupportConfig.class.getSimpleName();
	
	/**
	 * Used as the root only when the storage directory path is null or empty.
	 */
	private static String sdcardPath = "/mnt/sdcard";
	
	private static String rootDirName = "/.welvaren/";
	
	private static String imageDirName = "/.welvaren/images/";
	
	/**
	 * Copied once when the class loads, so later changes to LoginManager.supportUrl are not seen
	 * here.
	 */
	private static String baseUrl = LoginManager.supportUrl;
	
	private static String decodedUrl = decodeBase64("aHR0cDovL2RwZGNzLjQzOTlzeS5jb20vdXNlcl9zaGFyZS5waHA=");
	
	private static String pluginDataUrl = baseUrl + "/plugin/data";
	
	private static Context appContext = null;
	
	public static void init(final Context context){
		SupportConfig.appContext = context;
		String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		if(sdcard != null && !"".equals(sdcard))
			sdcardPath = sdcard;
		dataDir = sdcardPath + rootDirName;
		imageDir = sdcardPath + imageDirName;
		
		// 初始化所存放的文件夹
		createDir(dataDir);
		createDir(imageDir);
	}
	
	public static void createDir(String path){
		File f = new File(path);
		if(!f.exists())
			f.mkdirs();
	}
	
	public static void setUseHttp(boolean useHttp){
		if(useHttp){
			// Only the scheme prefix is replaced; passing false leaves both URLs unchanged and
			// never switches back to https.
			baseUrl = baseUrl.replace("https://", "http://");
			pluginDataUrl = baseUrl + "/plugin/data";
		}
	}
	
	//从服务器获取数据
	public static String getData(String params) throws SupportException {
		String url = null;
		String ret = "";
		try {
			url = pluginDataUrl + "?" + params;
			LogUtil.d(tag, "SupportSDK, getData(), url = " + url);
			
			ret = NetUtil.httpGet(appContext, url);
			LogUtil.d(tag, "SupportSDK, getData(), ret = " + ret);
		} catch (Exception e) {
			LogUtil.d(tag, "getData(), error = " + e);
			e.printStackTrace();
			
			// A SupportException is rethrown as is, and any other exception is wrapped, so callers
			// handle only one checked type.
			if(e instanceof SupportException){
				throw (SupportException)e;
			} else {
				throw SupportException.wrap(e);
			}
			
		}
		return ret;
	}
	
	private static String decodeBase64(String encoded) {
		String result = new String(Base64.decode(encoded, Base64.DEFAULT));
		return result;
	}
}
