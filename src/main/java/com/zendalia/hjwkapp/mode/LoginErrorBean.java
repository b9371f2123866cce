package com.zendalia.hjwkapp.mode;

/**
 * A refused account request: info is the server's message.
 */
public class LoginErrorBean {

	public String info;

	public String getInfo() {
		return info;
	}
}
