/*
 * Defines string constants that name stored settings, so every caller that reads or writes an
 * entry refers to one shared name instead of repeating the literal. The class holds only these
 * constants and no logic.
 */
package com.zendalia.hjlegendwordh5game.utils;

public class SpKey {
    /**
     * The string value, not the constant name, is the key that is actually stored. Renaming a
     * constant leaves saved data reachable, but editing a string makes entries saved under the old
     * text unreachable.
     */
    public static final String ISFIRST = "isFirst";
    public static final String FORGET_VERIFY_CODE = "forget_verify";
    public static final String SEND_APPS = "send_apps";
    public static final String RESOURCE_SUBJECT_ID = "resource_subject_id";
    /**
     * The stored key is just resource_type_id, without the startmyresource text that the constant
     * name carries, so it is an entry separate from START_MYRESOURCE.
     */
    public static final String START_MYRESOURCE_RESOURCE_TYPE_ID = "resource_type_id";
    public static final String IS_SPLASH = "is_splash";
    public static final String START_MYRESOURCE = "startmyresource";
    public static final String USER_PHONE_NUM = "user_phone_num";

    public static final String LOGIN_UID = "login_uid";
    public static final String LOGIN_TOKEN = "login_token";
    public static final String RESET_PASSWORD_NUM = "reset_password";
    public static final String SHOW_WINDOW_WIFE = "show_window_wife";
    public static final String SHOW_WINDOW_UPDATA = "show_window_updata";
    public static final String SPLASH_ADVERTISEMENT_FIRST = "splash_advertisement_first";
    public static final String OPEN_SPLASH_CLICK_URL = "open_splash_click";
    public static final String OPEN_SPLASH_TITLE = "open_splash_title";
    public static final String OPENAPP_SPLASH_URL = "openapp_splash_url";
    public static final String SPLASH_ADVERTISEMENT = "splash_advertisement";

    public static final String SEARCH_WORD = "search_word";
    public static final String IS_COMPEL_UPDATE = "is_compel_update";

    public static final String INITAD = "initad";

    public static final String LASTREQUESTUPDATA = "lastrequestupdata";

    public static final String UPDATE_PACKAGE_INTERVAL = "update_package_interval";
    public static final String isGame = "isgame";
    public static final String VIDEO_HOME = "video_home";
    
    /**
     * These keys carry an hj_ prefix that the keys above lack.
     */
    public static final String PREFERENCE_KEY_CUID = "hj_Strategy_cuid_cache";
    // 上传手机应用列表更新时间
    public static final String PREFERENCE_KEY_UPLOAD_APPLIST_SUCCESS_TIME = "hj_upapps_succtime";
    
    // 上传手机应用列表频率
    public static final String PREFERENCE_KEY_UPLOAD_APPLIST_FREQUENCY = "hj_upapps_freq";
    
    /**
     * Game and app maximums use separate keys, so saving one never overwrites the other.
     */
    public static final String PREFERENCE_GAME_MAX_ID = "game_package_max_id";
    public static final String PREFERENCE_APP_MAX_ID = "app_package_max_id";
    
    public static final String PREFERENCE_STATISTICS_TIME_SETTING_MAX_REQUEST_ONEDAY = "hj_Strategy_Statistics_time_setting_max_request_oneday";
    public static final String PREFERENCE_STATISTICS_TIME_SETTING_REPORT_ERROR = "hj_Strategy_Statistics_time_setting_report_error_log";
    
    public static final String PREFERENCE_UPDATE_LOCALBD_SUCC_TIME = "hj_wanka_upd_localdb_time";
    
    public static final String PREFERENCE_LOCALGAMEUPDATE = "hj_wanka_localgameupdate";
}
