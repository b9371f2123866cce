package com.zendalia.hjwkapp.mode;

import java.util.HashMap;

/**
 * A successful login or verify answer: info holds one entry, whose value is the token or the reset
 * code.
 */
public class LoginSuccessBean {

	public HashMap<String, String> info;

	public HashMap<String, String> getInfo() {
		return info;
	}
}
