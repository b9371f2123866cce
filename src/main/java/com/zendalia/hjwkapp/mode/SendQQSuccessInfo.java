/*
 * Carries an int error code plus order and gift fields held as strings.
 */
package com.zendalia.hjwkapp.mode;

public class SendQQSuccessInfo {

	public int error_code;
	public String error_msg;
	public String order_type;
	public String gift_type;
	public String order_id;
	public String gift_code;
}
