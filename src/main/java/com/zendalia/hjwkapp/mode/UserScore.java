/*
 * Carries score, acquire_score and an error message, all as strings.
 */
package com.zendalia.hjwkapp.mode;

public class UserScore {

	public String score;
	public String acquire_score;
	public String error_msg;
}
