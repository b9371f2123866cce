/*
 * Holds server-reported settings behind private fields with plain getters and setters, none of
 * which check or change the values. All numeric fields default to zero and game_package to null
 * until set. Callers read each value through its getter; no method here derives one field from
 * another.
 */
package com.zendalia.hjwkapp.mode;

public class HjResponseInfo {
	private long time;
	private int error_code;
	/**
	 * Stored as a long, like time, while the other counters are ints.
	 */
	private long request_interval;
	private int max_request_oneday;
	private int report_error_log;
	private String game_package;
	private int compel_update;

	private int ssp_ad_switch;
	private int up_apps;
	
	public int getUp_apps() {
		return up_apps;
	}

	public void setUp_apps(int up_apps) {
		this.up_apps = up_apps;
	}

	public int getSsp_ad_switch() {
		return ssp_ad_switch;
	}

	public void setSsp_ad_switch(int ssp_ad_switch) {
		this.ssp_ad_switch = ssp_ad_switch;
	}

	@Override
	public String toString() {
		// Lists all nine fields, including ssp_ad_switch and up_apps, which are declared apart
		// from the rest.
		return "HjResponseInfo [time=" + time + ", error_code=" + error_code
				+ ", request_interval=" + request_interval
				+ ", max_request_oneday=" + max_request_oneday
				+ ", report_error_log=" + report_error_log + ", game_package="
				+ game_package + ", compel_update=" + compel_update
				+ ", ssp_ad_switch=" + ssp_ad_switch + ", up_apps=" + up_apps
				+ "]";
	}

	public int getCompel_update() {
		return compel_update;
	}

	public void setCompel_update(int compel_update) {
		this.compel_update = compel_update;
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

	public String getGame_package() {
		return game_package;
	}

	public void setGame_package(String game_package) {
		this.game_package = game_package;
	}

}
