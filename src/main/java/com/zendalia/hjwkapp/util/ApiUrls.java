/*
 * Each address is one of the two hosts joined to a fixed path and query, built once when this
 * class is initialised. Callers pass the %s values to String.format in the order they appear in
 * that constant, and that order differs between constants. Several names are aliases that hold the
 * very same string as another constant. The constants that end in "?" carry no %s at all.
 */
package com.zendalia.hjwkapp.util;

/**
 * Every server address of the app. The two hosts are settings: the system properties
 * "wk.data.host" and "wk.passport.host" replace the defaults, and must be set before this class
 * loads. Each %s is filled with String.format; ids may come as numbers or text.
 */
public class ApiUrls {

	/**
	 * These are not compile-time constants, because System.getProperty runs during class
	 * initialisation. Every URL below is therefore built at runtime from what these held at that
	 * moment, and setting the property afterwards has no effect.
	 */
	public static final String DATA = System.getProperty("wk.data.host", "http://data.service.example");
	public static final String PASSPORT = System.getProperty("wk.passport.host", "https://passport.service.example");

	// 首页
	public static final String HOME_URL = DATA + "/box/home/index?token=%s";
	public static final String NEWS_MORE_URL = DATA + "/box/home/news?page=%s";

	// 积分
	public static final String SIGN_URL = DATA + "/box/score/sign?from=%s&token=%s";
	/**
	 * The order here is from, then token. For example, String.format(SIGN_URL, "a", "t") gives
	 * DATA + "/box/score/sign?from=a&token=t". SCORE_URL below takes token first, so arguments
	 * must follow each constant's own order.
	 */
	public static final String SHARE_SCORE_URL = DATA + "/box/score/share?from=%s&token=%s";
	public static final String DOWNLOAD_SCORE_URL = DATA + "/box/score/download?from=%s&token=%s";
	public static final String SCORE_URL = DATA + "/box/score/user?token=%s&from=%s";
	/**
	 * This is an alias of SCORE_URL, so it also takes token first and then from.
	 */
	public static final String USER_SCORE_URL = SCORE_URL;

	// 搜索, 专区, 攻略
	public static final String SEARCH_URL = DATA + "/box/search?keyword=%s&page=%s";
	public static final String GAME_SUBJECT_URL = DATA + "/box/game/subject?game_id=%s";
	public static final String GAME_ARTICLE_LIST_URL = DATA + "/box/game/articles?game_id=%s&page=%s";
	public static final String GAME_VIDEO_LIST_URL = DATA + "/box/game/videos?game_id=%s&page=%s";
	/**
	 * This one has three slots, in the order game_id, page, limit.
	 */
	public static final String STRATEGY_ARTICLE_LIST_URL = DATA + "/box/strategy/articles?game_id=%s&page=%s&limit=%s";
	public static final String SUBJECT_VIDEO_LIST_URL = DATA + "/box/strategy/videos?game_id=%s&page=%s";

	// 文章, 资讯, 图集
	public static final String ARTICLE_URL = DATA + "/box/article/detail?id=%s";
	public static final String ARTICLE_URL_TYPE1 = DATA + "/box/video/detail?id=%s";
	public static final String CMS_LIST_URL = DATA + "/box/cms/list?page=%s";
	/**
	 * This one has five slots, in the order game_id, apk_type_id, tag, page, limit. Passing fewer
	 * arguments makes String.format throw MissingFormatArgumentException, and extra arguments are
	 * ignored.
	 */
	public static final String ARTICLE_LIST_URL = DATA + "/box/article/list?game_id=%s&apk_type_id=%s&tag=%s&page=%s&limit=%s";
	public static final String FREE_GAME_URL = DATA + "/box/game/free?page=%s";
	public static final String GALLERY_LIST_URL = DATA + "/box/gallery/list?page=%s";
	public static final String GALLERY_INFO_URL = DATA + "/box/gallery/detail?id=%s";
	public static final String ASSIST_URL = DATA + "/box/assist?tag=%s";
	public static final String CHOU_JIANG_URL = DATA + "/box/lottery?token=%s";

	// 用户中心
	public static final String LOGIN_URL = PASSPORT + "/usercenter/user/login?from=%s";
	/**
	 * This is an alias, so it takes the same single from value as LOGIN_URL on the passport host.
	 */
	public static final String USER_URL = LOGIN_URL;
	public static final String REGISTER_URL = PASSPORT + "/usercenter/user/register?from=%s";
	/**
	 * This ends in "?" and has no %s, so the query is added after this base rather than formatted
	 * into it.
	 */
	public static final String SEND_VERIFICATION_CODE_URL = PASSPORT + "/usercenter/user/createverify?";
	public static final String SEND_CODE_URL = SEND_VERIFICATION_CODE_URL;
	public static final String VERIFY_CODE_URL = PASSPORT + "/usercenter/user/forget?";
	/**
	 * This takes the code first and the telephone second.
	 */
	public static final String RESET_PASSWORD_URL = PASSPORT + "/usercenter/user/chpassword?code=%s&telephone=%s";
	public static final String USER_INFO_URL = PASSPORT + "/usercenter/user/info?token=%s";
	public static final String UPDATE_USER_INFO = PASSPORT + "/usercenter/user/update?token=%s";

	// 商城, 礼包
	public static final String STORE_LIST_URL = DATA + "/box/store/list?token=%s&page=%s&limit=%s";
	public static final String STORE_DETAIL_URL = DATA + "/box/gift/detail?gift_id=%s&token=%s";
	public static final String GIFT_DETAIL_URL = STORE_DETAIL_URL;
	/**
	 * This takes gift_id, token, then qq. GIFT_EXCHANGE_URL is the same string.
	 */
	public static final String EXCHANGE_GIFT_URL = DATA + "/box/gift/exchange?gift_id=%s&token=%s&qq=%s";
	public static final String GIFT_EXCHANGE_URL = EXCHANGE_GIFT_URL;
	public static final String GIFT_CENTER_URL = DATA + "/box/gift/center?page=%s&limit=%s";
	public static final String INDENT_GIFT_URL = DATA + "/box/user/gifts?token=%s&page=%s&limit=%s";
	public static final String INDENT_ORDER_URL = DATA + "/box/user/orders?token=%s&page=%s&limit=%s";
	/**
	 * The content and qq values are inserted unencoded, so free text must be URL-encoded first.
	 */
	public static final String FEEDBACK_URL = DATA + "/box/feedback?content=%s&qq=%s";

	// 更新与错误报告
	public static final String UPDATE_CHECK_URL = DATA + "/apk/report/checkupdate?";
	public static final String UPDATE_ERROR_URL = DATA + "/apk/report/updateerror?";
	public static final String ERROR_REPORT_URL = DATA + "/apk/report/error?";
}
