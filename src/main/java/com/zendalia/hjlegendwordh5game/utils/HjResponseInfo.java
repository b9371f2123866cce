/*
 * Holds the fields of one server response as private members whose snake_case names match the JSON
 * keys, with a getter and setter for each field and an inner class for splash data. Several of
 * these names match Config's JSON_KEY_* strings. Until set, numeric fields are 0 and the string
 * fields and splash are null, so a zero read back cannot be told apart from a value that was never
 * set.
 */
package com.zendalia.hjlegendwordh5game.utils;

/**
 * 请求相关外部接口,http请求返回的json对象实体
 */
public class HjResponseInfo {
	/**
	 * Declared apart from the other fields and left out of toString.
	 */
	private int up_apps;

	public int getUp_apps() {
		return up_apps;
	}

	public void setUp_apps(int up_apps) {
		this.up_apps = up_apps;
	}

	/**
	 * Lists fourteen fields; up_apps and ssp_ad_switch are not included, so a new field shows up
	 * in this text only if it is added here by hand. A null splash prints as "null", otherwise as
	 * the text from SplashInfoBean.toString.
	 */
	@Override
	public String toString() {
		return "HjResponseInfo [time=" + time + ", error_code=" + error_code
				+ ", request_interval=" + request_interval
				+ ", max_request_oneday=" + max_request_oneday
				+ ", report_error_log=" + report_error_log + ", about="
				+ about + ", game_package=" + game_package + ", mtime="
				+ mtime + ", share_url=" + share_url + ", upload_url="
				+ upload_url + ", splash=" + splash + ", compel_update="
				+ compel_update + ", update_package_interval="
				+ update_package_interval + ", upload_package_interval="
				+ upload_package_interval + "]";
	}

	private long time;
	private int error_code;
	private long request_interval;
	private int max_request_oneday;
	private int report_error_log;
	private String about;
	private String game_package;
	private long mtime;
	private String share_url;
	private String upload_url;
	/**
	 * Stays null until setSplash is called, so callers of getSplash must handle null.
	 */
	private SplashInfoBean splash;
	private int ssp_ad_switch;
	private int compel_update;
	private long update_package_interval;
	private long upload_package_interval;

	
	
	/**
	 * ssp_ad_switch, like up_apps, is an int with no range check; the setter keeps whatever value
	 * it receives.
	 */
	public int getSsp_ad_switch() {
		return ssp_ad_switch;
	}

	public void setSsp_ad_switch(int ssp_ad_switch) {
		this.ssp_ad_switch = ssp_ad_switch;
	}

	public long getUpload_package_interval() {
		return upload_package_interval;
	}

	public void setUpload_package_interval(long upload_package_interval) {
		this.upload_package_interval = upload_package_interval;
	}

	public long getUpdate_package_interval() {
		return update_package_interval;
	}

	public void setUpdate_package_interval(long update_package_interval) {
		this.update_package_interval = update_package_interval;
	}

	public SplashInfoBean getSplash() {
		return splash;
	}

	public void setSplash(SplashInfoBean splash) {
		this.splash = splash;
	}

	public int getCompel_update() {
		return compel_update;
	}

	public void setCompel_update(int compel_update) {
		this.compel_update = compel_update;
	}

	public String getUpload_url() {
		return upload_url;
	}

	public void setUpload_url(String upload_url) {
		this.upload_url = upload_url;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public long getMtime() {
		return mtime;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public long getRequest_interval() {
		return request_interval;
	}

	public void setRequest_interval(long request_interval) {
		this.request_interval = request_interval;
	}

	public int getMax_request_oneday() {
		return max_request_oneday;
	}

	public void setMax_request_oneday(int max_request_oneday) {
		this.max_request_oneday = max_request_oneday;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getReport_error_log() {
		return report_error_log;
	}

	public void setReport_error_log(int report_error_log) {
		this.report_error_log = report_error_log;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getGame_package() {
		return game_package;
	}

	public void setGame_package(String game_package) {
		this.game_package = game_package;
	}

	/**
	 * An inner, non-static class, so each instance holds a reference to an enclosing
	 * HjResponseInfo and is created as response.new SplashInfoBean().
	 */
	public class SplashInfoBean {
		/**
		 * These fields start as empty strings, not null, so toString shows "click_url=" rather
		 * than "click_url=null" for an unset value.
		 */
		public String click_url = "";
		public String icon = "";
		public String title = "";

		@Override
		public String toString() {
			return "SplashInfoBean [click_url=" + click_url + ", icon=" + icon
					+ ", title=" + title + "]";
		}

	}
}
