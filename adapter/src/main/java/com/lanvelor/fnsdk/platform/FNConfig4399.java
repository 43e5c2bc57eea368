/*
 * Holds the 4399 channel's settings as public static strings and a flag: game, platform and client
 * identifiers, the switch-button position and channel filter lists. Any code can read or overwrite
 * these values at runtime.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfig4399 {
    /**
     * gameId
     */
    public static String fn_gameId = "YOUR_GAME_ID";

    /**
     * platformId
     */
    public static String fn_platformId = "1";

    /**
     * 渠道tag
     */
    public static String fn_platformTag = "4399";

    /**
     * 应用ID
     */
    public static String CLIENT_ID = "YOUR_CLIENT_ID";

    /**
     * 应用的key
     */
    public static String CLIENT_KEY = "YOUR_CLIENT_KEY";

	/**
	 * 切换按钮的位置，默认为"0"
	 */
	public static String SWITCH_BTN_POSTION = "0";

	/**
	 * 功能: 不希望显示游戏中心的渠道，可以过滤掉
	 */
	public static String BAN_SHOW_ASSI = "";

	/**
	 * 不显示logo的渠道
	 */
	public static String HIDE_LOGO_CHANNELS = "";

	public static boolean SHOW_LOGIN_TOAST = false;

}
