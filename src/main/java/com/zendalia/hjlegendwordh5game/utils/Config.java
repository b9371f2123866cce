/*
 * Holds shared constants as static fields: relative cache directory paths, digit-string codes,
 * string keys for saved settings and counters, local error codes with their messages, and JSON
 * field names. Most fields are compile-time String constants, which the compiler copies into the
 * code that reads them. MYWORDPATH and the non-final error codes and messages are instead set when
 * the class is initialized, and any code can reassign the non-final ones.
 */
package com.zendalia.hjlegendwordh5game.utils;

import android.os.Environment;

public class Config {
	
	
	/**
	 * Ends with a slash and has none in front, so the suffixes below are appended directly and the
	 * results stay relative: appending "images" gives "zendalia/wanka/images".
	 */
	public static final String EXT_CACHE_ROOT_DIR = "zendalia/wanka/";
	
	/**
	 * Relative path with no leading or trailing slash; this resolves to "zendalia/wanka/download"
	 * and must be joined onto a storage root by the caller.
	 */
	public static final String EXT_DL_CACHE_DIR = EXT_CACHE_ROOT_DIR
			+ "download";
	/**
	 * Has no trailing slash, so a file name needs a separator: appending "a.png" directly would
	 * give "zendalia/wanka/imagesa.png".
	 */
	public static final String EXT_IMAGE_CACHE_DIR = EXT_CACHE_ROOT_DIR
			+ "images";

	/**
	 * These codes, the three VIDEO_LIST ones included, are digit strings, not ints, and each value
	 * occurs once among them (1 to 4, 6 to 9, 11 to 17 and 107). They fit %s placeholders such as
	 * from=%s directly. A %d slot such as from=%d in HjNetworkUrlSettings.sRequestResourceDetail
	 * needs Integer.parseInt first, because String.format throws IllegalFormatConversionException
	 * for a String under %d.
	 */
	public static final String SEARCH_DETAIL_FROM = "107";
	public static final String ARTICLE_SERACH_ENTER_DETAIL_FROM = "12";
	public static final String VIDEO_SERACH_ENTER_DETAIL_FROM = "13";
	public static final String MY_COLLECT_DETAIL_FROM = "11";
	public static final String HOME_RECOM_DETAIL_FROM = "2";
	public static final String BANNER_ENTER_DETAIL_FROM = "1";
	public static final String VIDEO_LIST_ONE = "7";
	public static final String VIDEO_LIST_TWO = "8";
	public static final String VIDEO_LIST_THREE = "9";
	public static final String COMPOUND_ENTER_DETAIL_FROM = "16";
	public static final String STATEGY_LIST_ENTER_DETAIL_FROM = "17";
	public static final String PREFERENCE_NAME = "hj_Strategy_settings";
	public static final String SUBJECT_DETAIL_FROM = "4";
	public static final String HOT_ENTER_DETAIL_FROM = "3";
	public static final String SPLASH_DETAIL_FROM = "6";
	public static final String SUBJECT_SERACH_ENTER_DETAIL_FROM = "14";
	public static final String ONLINE_ENTER_DETAIL_FROM = "15";
	
	/**
	 * Ends with "=", so the value can be appended directly: THUMB + SIMPLE_THUMB_VALUE gives
	 * "thumb=1".
	 */
	public static final String THUMB = "thumb=";
	public static final int SIMPLE_THUMB_VALUE = 1;

	// 统计相关信息
	public static final String PREFERENCE_DOWNLOADINDEX_NAME = "hj_download_index";
	public static final String PREFERENCE_STATISTICS = "hj_Strategy_Statistics";
	public static final String PREFERENCE_STATISTICS_TIME_SETTING = "hj_Strategy_Statistics_time_setting";
	public static final String PREFERENCE_STATISTICS_TIME_SETTING_ABOUT = "hj_Strategy_Statistics_time_setting_about";
	public static final String PREFERENCE_STATISTICS_TIME_SETTING_GAME_PACKAGE = "hj_Strategy_Statistics_time_setting_game_package";
	/**
	 * Lookups match the literal text, not the constant name, so editing the string, spelling
	 * included, leaves anything kept under the old text out of reach.
	 */
	public static final String PREFERENCE_STATISTICS_TIME_SETTING_REQUEST_INTERVAL = "hj_Strategy_Statistics_time_setting_request_intercal";
	public static final String PREFERENCE_STATISTICS_TIME_SETTING_GET_LOGMAX_TIME = "hj_Strategy_Statistics_time_setting_get_logmax_time";
	public static final String PREFERENCE_STATISTICS_TIME_SETTING_MAX_REQUEST_ONEDAY = "hj_Strategy_Statistics_time_setting_max_request_oneday";
	public static final String PREFERENCE_STATISTICS_TIME_SETTING_REPORT_ERROR = "hj_Strategy_Statistics_time_setting_report_error_log";
	public static final String PREFERENCE_STATISTICS_TIME_SETTING_SHARE_URL = "hj_Strategy_Statistics_time_setting_share_url";
	public static final String PREFERENCE_STATISTICS_TIME_SETTING_GAME_URL = "hj_Strategy_Statistics_time_setting_game_url";
	public static final String PREFERENCE_KEY_HOST_FORCE_FLAG = "hj_Strategy_host_type";
	public static final String PREFERENCE_KEY_DAY_SEND_START_TIME_FLAG = "hj_Strategy_day_send_time";

	public static final String PREFERENCE_KEY_STATISTICS_QZONE_COUNT = "hj_Strategy_Statistics_qzone_count";
	public static final String PREFERENCE_KEY_STATISTICS_QQ_COUNT = "hj_Strategy_Statistics_qq_count";
	public static final String PREFERENCE_KEY_STATISTICS_WB_COUNT = "hj_Strategy_Statistics_weibo_count";
	public static final String PREFERENCE_KEY_STATISTICS_WX_COUNT = "hj_Strategy_Statistics_wx_count";
	public static final String PREFERENCE_KEY_STATISTICS_FRIEND_COUNT = "hj_Strategy_Statistics_friend_count";
	public static final String PREFERENCE_KEY_STATISTICS_RECOMMED_COUNT = "hj_Strategy_Statistics_recommend_count";
	public static final String PREFERENCE_KEY_STATISTICS_HOMEPAGE_COUNT = "hj_Strategy_Statistics_homepage_count";
	public static final String PREFERENCE_KEY_STATISTICS_TOOL_COUNT = "hj_Strategy_Statistics_tool_count";
	public static final String PREFERENCE_KEY_STATISTICS_MY_COUNT = "hj_Strategy_Statistics_my_count";
	public static final String PREFERENCE_KEY_STATISTICS_SUCCESS_TIME = "hj_Strategy_Statistics_success_time";

	public static final String MYWORD_PACKAGENAM = "com.mojang.minecraftpe";

	// key,应用基本信息更新最新时间。
	public static final String PREFERENCE_KEY_UPLOAD_APPLIST_SUCCESS_TIME = "hj_upapps_succtime";

	public static final String VERSION_TONGYONG = "generic";
	/**
	 * Evaluated once when Config is initialized: the File from
	 * Environment.getExternalStorageDirectory() is turned into its path string and the fixed
	 * suffix is appended, giving an absolute path that ends in a slash. A later change of the
	 * storage root is not picked up. Because this is not a compile-time constant, reading it
	 * triggers that initialization.
	 */
	public static final String MYWORDPATH = Environment
			.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds/";
	public static final String PREFERENCE_KEY_CUID = "hj_Strategy_cuid_cache";
	public static final String PREFERENCE_KEY_GAME_RES_UPDATE_API_IS_USED = "hj_Strategy_newdata_update_api_is_used";
	public static final String PREFERENCE_KEY_GAME_RES_UPDATE_FREQUENCY = "hj_Strategy_newdata_update_freq";
	public static final String PREFERENCE_KEY_GAME_RES_UPDATE_PROBABILITY = "hj_Strategy_newdata_update_probability";
	public static final String PREFERENCE_KEY_ACTIVE_FLAG = "hj_Strategy_active";
	public static final String PREFERENCE_KEY_ACTIVE_STIME = "hj_wanka_active_stime";
	public static final String PREFERENCE_KEY_UPDATE_REQUEST_SUCC_TIME = "hj_wanka_upd_req_succ_time";

	/**
	 * Not final, so these are read at run time and can be reassigned anywhere; the three codes run
	 * consecutively from -101 down to -103.
	 */
	public static int LOCAL_ERROR_CODE_USER_INPUT_ERROR = -101;
	public static int LOCAL_ERROR_CODE_NETWORK_ERROR = -102;
	public static int LOCAL_ERROR_CODE_DATA_PARSE_ERROR = -103;

	/**
	 * The message only states the ranges, text length 5 to 1000 and rate 0 to 10; nothing in this
	 * class checks them.
	 */
	public static String LOCAL_ERROR_MSG_PUBLISH_COMMENT_ERROR = "comment text lenth must be between [5,1000], comment rate value must be between [0, 10].";
	public static String LOCAL_ERROR_MSG_NETWORK_ERROR = "network error.";
	public static String LOCAL_ERROR_MSG_DATA_PARSE_ERROR = "data parse error.";

	/**** 更新错误返回JSON解析字段 **********/
	public static final String JSON_KEY_ERROR_CODE = "error_code";

	/**
	 * These keys are the same text as the snake_case fields in HjResponseInfo (error_code, time,
	 * request_interval, max_request_oneday, report_error_log), so renaming one side breaks the
	 * textual match with the other.
	 */
	public static final String JSON_KEY_TIME = "time";

	public static final String JSON_KEY_REQUEST_INTERVAL = "request_interval";

	public static final String JSON_KEY_MAX_REQUEST_ONEDAY = "max_request_oneday";

	public static final String JSON_KEY_REPORT_ERROR_LOG = "report_error_log";
}
