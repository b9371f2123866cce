package com.zendalia.hjwkapp.util;

/**
 * Fixed settings of the app: its ids at the pay and ad services, and the login mode
 * (0 no own login, 1 phone login, 2 third-party login).
 */
public class AdConfig {

	public static final String APP_ID = "YOUR_APP_ID";
	public static final String NOTIFY_URL = "";
	public static final String PRIVATE_KEY = "";
	public static final String GALLERY_AD_ID = "YOUR_AD_ID";
	public static final String loginMode = "1";
}
