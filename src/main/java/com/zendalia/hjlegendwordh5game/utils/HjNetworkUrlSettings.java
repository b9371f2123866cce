/*
 * Builds each endpoint address once, at class initialization, by joining a host constant to a path
 * and query. Fields that end in "?" or a fixed parameter expect callers to append parameters.
 * Fields with %d and %s placeholders are filled with String.format, with arguments in placeholder
 * order. The URL fields are public static and not final, so any code may reassign one, and later
 * readers see the new value. String.format does no URL encoding, so text passed for a keyword,
 * content or phone slot is inserted exactly as given.
 */
package com.zendalia.hjlegendwordh5game.utils;

/**
 * 网络请求相关的服务器访问地址
 */
public class HjNetworkUrlSettings {
	/**
	 * No trailing slash; every path appended to it starts with "/".
	 */
	private static final String DATA_MAJOR_SEVER_HOST_TEST = "http://data.service.example";
	/**
	 * Only the five usercenter URLs use this host; every other field uses the data host or one of
	 * the two hosts declared at the end.
	 */
	private static final String LOGIN_SERVICE_HOST = "https://passport.service.example";
	
	// app activate report
	public static String sRequestAppActivateUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/apk/report/activate?";

	// request homepage url
	public static String sRequestHomePageUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/channel/home?";

	public static String sRequestResource = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/channel/resource?";

	/**
	 * Placeholders in order are %d, %s, %d, %d, %d: String.format(sRequestResourceList, 3, "1.0",
	 * 0, 1, 20) gives "/box/resource/list?resource_type_id=3&version=1.0&type=0&page=1&limit=20"
	 * after the host. A String in a %d slot throws IllegalFormatConversionException.
	 */
	public static String sRequestResourceList = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/resource/list?resource_type_id=%d&version=%s&type=%d&page=%d&limit=%d";
	/**
	 * All four slots are %d, so a code from Config such as SEARCH_DETAIL_FROM must be parsed
	 * first: Integer.parseInt("107") gives 107, which formats as from=107.
	 */
	public static String sRequestResourceDetail = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/resource/detail?resource_id=%d&sub_class_id=%d&from=%d&resource_type_id=%d";

	public static String sRequestGameManagerList = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/channel/manager?";

	public static String sRequestCompound = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/goods/index?";
	/**
	 * A keyword containing "&" or "=" would split into extra query parameters unless it is encoded
	 * before formatting, for example with URLEncoder.
	 */
	public static String sRequestCompoundSearch = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/search/goods?keywords=%s&page=%d&limit=%d&from=%d";
	public static String sRequestCompoundDetails = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/goods/detail?goods_id=%d&from=%d";
	public static String sRequestCompoundDrawing = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/goods/list?sub_class_id=%d&page=%d&limit=%d";
	public static String sRequestCommonStatisticsUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/dot/statistics?type=%s&index=%d";

	// 打开app上报url
	public static String sRequestAppOpenApkUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/apk/report/openapk?";

	// 视频列表页接口
	public static String sRequestVideoList = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/video/list?video_class_id=%d&page=%d&limit=%d&from=%d";

	// 上报点其他下载log
	public static String sRequestGameStatisticsUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/download/game?version=%s";

	// 在线游戏列表页
	public static String sRequestOnline = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/onlinehall/list?third_class_id=%d&page=%d&limit=%d&index=%d&from=%d";

	public static String sRequestOnlineDetail = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/onlinehall/detail?resource_id=%d&from=%d";

	// 游戏攻略列表
	public static String sRequestGameStategy = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/channel/strategy?";

	// 根据资源分类ID及标签获取图文攻略列表
	public static String sRequstClassifyUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/article/list?apk_type_id=%s&tag=%s&page=%d&limit=%d";

	// 更多文章内容接口
	public static String sRequestListMoreUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/apk/article/getlist?page=%d&limit=%d";
	/**
	 * Same path as sRequstClassifyUrl, but without the apk_type_id and tag parameters; only page
	 * and limit remain.
	 */
	public static String sRequestHomeMoreArticle = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/article/list?page=%d&limit=%d";

	// 应用状态改变上传url
	public static String sRequestAppTableChangeUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/apk/report/clickchannel"
			+ "?&home_tab=%s&tool_tab=%s&mine_tab=%s&rec_tab=%s&share_qq=%s&share_qzone=%s&share_weixin=%s&share_friend=%s&share_weibo=%s";

	// 文章详情页接口
	public static String sRequstArticleDetailUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/article/detail?detail_id=%s&from=%s&index=%d&tag=%s";

	// 启动游戏上报url
	public static String sRequestStartGameUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/apk/report/operateplay?from=%s";

	// 工具页热门搜素
	public static String sRequestSearchResource = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/resource/search_page?resource_type_id=%d";
	// 工具页搜索结果
	public static String sRequestSearchResourceResult = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/search/resource?resource_type_id=%d&keywords=%s";

	/**
	 * These three end in "?" with no parameters, so callers append key=value pairs joined by "&".
	 */
	public static String sRequestSearchArticle = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/article/search_page?";
	public static String sRequestSearchVideo = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/video/search_page?";
	public static String sRequestSearchSubject = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/album/search_page?";

	// 上报包列表信息
	public static String sRequestReportPackageList = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/report/packagelist?";

	// 本地包基本信息更新
	public static String sRequestUpdatePackageList = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/package/newlist?game_package_max_id=%d&app_package_max_id=%d";

	// app更新通知上报url
	public static String sRequestAppUpdateUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/apk/report/checkupdate?";

	// 猜你喜欢游戏列表
	public static String sRequestRecommendPageUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/apk/recgame/getlist?page=%d&limit=%d&from=%d";

	// 上报下载猜你喜欢游戏的相关log
	public static String sRequestRecGameLoadUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/apk/report/downloadrecgame?recgame_package=%s&recgame_name=%s";

	// 上报意见反馈
	public static String sRequestIdearUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/report/feedback?content=%s&qq=%s&mobile=%s";

	// 宝箱页图文攻略列表接口
	public static String sRequestAssistPagePageUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/tool/list?";

	// 上报崩溃log
	public static String sRequstBreakdownUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/apk/report/apkcrash?";

	// 专辑列表接口
	public static String sRequestSubjectList = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/album/list?album_id=%d&page=%d&limit=%d";

	/**
	 * Carries the fixed parameter from=2, so anything appended must start with "&". The next
	 * field, sRequestUpdateErrorUrl, is on the /apk path and ends in "?" instead.
	 */
	public static String sRequestDownLoadErrorUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/report/updateerror?from=2";
	public static String sRequestUpdateErrorUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/apk/report/updateerror?";
	// 第三方登录
	public static String sRequestOtherLogin = DATA_MAJOR_SEVER_HOST_TEST
			+ "/apk/oauth/login?";

	// 搜索结果
	public static String sRequestSearchArticleResult = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/search/article?keywords=%s&page=%d&limit=%d";
	public static String sRequestSearchVideoResult = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/search/video?keywords=%s&page=%d&limit=%d";
	public static String sRequestSearchSubjectResult = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/search/album?keywords=%s&page=%d&limit=%d";

	/**
	 * Here version is %s, while from and resource_type_id are %d.
	 */
	public static String sRequestMyResource = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/my/resource?version=%s&from=%d&resource_type_id=%d";

	// 登录
	public static String sRequestLogin = LOGIN_SERVICE_HOST + "/usercenter/user/login?from=%d";
	/**
	 * Unlike sRequestLogin and sRequestRegister, these two have no placeholders and end in "?" for
	 * appended parameters.
	 */
	public static String sRequestVerify = LOGIN_SERVICE_HOST + "/usercenter/user/createverify?";
	public static String sRequestForget = LOGIN_SERVICE_HOST + "/usercenter/user/forget?";
	public static String sRequestRegister = LOGIN_SERVICE_HOST
			+ "/usercenter/user/register?from=%d";
	/**
	 * Both code and telephone go in through %s without encoding, so a value containing "+" or "&"
	 * must be encoded first.
	 */
	public static String sRequestResetPassword = LOGIN_SERVICE_HOST
			+ "/usercenter/user/chpassword?code=%s&telephone=%s";
	// 获取二维码
	public static String sRequestDownloadQRcode = DATA_MAJOR_SEVER_HOST_TEST
			+ "/apk/download/qrcode?";
	// 资源，统计
	public static String sRequestResourceStatisticsUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/download/resource?from=%d&resource_id=%d&type=%s&name=%s&resource_type_id=%d";

	/**
	 * Ends after from=%d, so extra parameters added after formatting must begin with "&".
	 */
	public static String sRequestCancleResourceStatisticsUrl = DATA_MAJOR_SEVER_HOST_TEST
			+ "/box/cancel_download/resource?from=%d";// 上报取消下载
	private static final String DATA_FLOATING_HOTS_ONLINE = "http://floatingad.service.example";
	
	/**
	 * Same path and query as reportQpplistUrl below, differing only in host. Here from is %s, so a
	 * Config string code can be passed as is, while first_up needs an integer.
	 */
	public static String reportQpplistUrlTest = "http://floatingtest.service.example/api/report/applist?first_up=%d&from=%s";

	/**
	 * The only field built from DATA_FLOATING_HOTS_ONLINE.
	 */
	public static String reportQpplistUrl = DATA_FLOATING_HOTS_ONLINE + "/api/report/applist?first_up=%d&from=%s";
}
