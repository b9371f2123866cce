/*
 * Carries an error code and message plus gift and order fields.
 */
package com.zendalia.hjwkapp.mode;

public class GiftStateInfo {

	public int error_code;
	public String error_msg;
	public String gift_code;
	public String cd_key;
	public int order_type;
	public int gift_type;
	public int order_id;
}
