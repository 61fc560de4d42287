package com.ixdazo.stcharge.webservice;

/**
 * Where the server is and who is signed in.
 */
public class WebServiceUtil {

	/**
	 * The signed-in user's phone number and token, set by the app's sign-in.
	 */
	public static String phone;

	/**
	 * Null until sign-in. While it is null, calls send no token field.
	 */
	public static String token;

	/**
	 * Key under which the upload client keeps its session.
	 */
	public static final String SOC_PERISTENCE_ID = "cpos_cos_session";

	/**
	 * The server's address, ending in "/": a setting, the system property cpos.url.
	 */
	public static String getUrl() {
		// The local default applies only when the property is not set.
		return System.getProperty("cpos.url", "http://127.0.0.1:8080/cpos/");
	}

}
