/*
 * Gathers fixed string constants for this build: app, game, channel and version identifiers,
 * advertisement slot ids, and social login app ids and secrets.
 */
package com.zendalia.hjlegendwordh5game.utils;

public final class ApkInfo {
    public static final String APK_ID = "99";
    public static final String APP_ID = "h7001j";
    public static final String GAME_ID = "8794";
    public static final String CHANNEL_ID = "90029a";
    public static final String APK_VERSION = "1.0.1";
    public static final String GAME_NAME = "福利大厅";

    public static final String ADVERTISEMENT_APPID = "22";

    /**
     * These three are not final, so any code can change them at runtime, and every reader then
     * sees the new value.
     */
    public static boolean ISSHOWFORE_TAB = true;
    public static String LOGIN_KEY = "YOUR_LOGIN_KEY";//登陆的验证参数
    public static String LOGIN_FLAG = "1";//登陆的验证参数
    public static final String ADVERTISEMENT_SPLASH_ID = "136";
    public static final String ADVERTISEMENT_BANNER = "134";
    public static final String ADVERTISEMENT_INSERT = "135";
    public static final String WX_APPID = "YOUR_WX_APPID";
    public static final String WX_APPSECRET = "YOUR_WX_APPSECRET";
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_APPSECRET = "YOUR_QQ_APPSECRET";
}
