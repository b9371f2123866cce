package com.zendalia.hjlegendwordh5game.utils;

/**
 * 手机已安装应用的信息
 */
public class HjInstalledAppItem {
    /** 应用名称 */
    public String mAppName;
    /** 应用的包名 */
    public String mPackageName;
    /** 应用版本号 */
    public int mVersionCode;
    /** 应用版本名字 */
    public String mVersionName;
    /** 应用签名的MD5 */
    public String mSignMd5;
    /** 是否系统应用 */
    public boolean mIsSys = false;
}
