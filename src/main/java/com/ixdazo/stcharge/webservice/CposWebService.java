package com.ixdazo.stcharge.webservice;

import com.ixdazo.stcharge.entity.Invitation;
import com.ixdazo.stcharge.entity.Invoice;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The server's calls, on the calling thread: form fields posted to the server address plus the
 * call's name, JSON back.
 */
public class CposWebService {

	/**
	 * The signature for an upload to object storage; null when the server refuses or can't be
	 * reached.
	 */
	public String getImgSign(String phone, String token) {
		// Every failure, refusal included, becomes null, so callers can't tell the causes apart.
		try {
			return call("getImgSign", "phone", phone, "token", token).getString("sign");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Saves the user's invoice settings; type "0" is the ordinary invoice. Fields left null are not
	 * sent.
	 */
	public Invoice setInvoiceType(String phone, String type, String ordinaryHeader,
			String specialHeader, String ordinaryTaxNo, String specialTaxNo, String address,
			String telephone, String bank, String bankAccount, String businessUrl,
			String taxpayerUrl, String token) throws Exception {
		// Fields are name/value pairs in order.
		JSONObject json = call("setInvoiceType", "phone", phone, "type", type, "ordinaryHeader",
				ordinaryHeader, "specialHeader", specialHeader, "ordinaryTaxNo", ordinaryTaxNo,
				"specialTaxNo", specialTaxNo, "address", address, "telephone", telephone, "bank",
				bank, "bankAccount", bankAccount, "businessUrl", businessUrl, "taxpayerUrl",
				taxpayerUrl, "token", token);
		Invoice invoice = new Invoice();
		// The null default leaves missing fields null instead of the text "null".
		invoice.setState(json.optString("state", null));
		invoice.setError(json.optString("error", null));
		return invoice;
	}

	/**
	 * Fetches the invitation. It never returns null. A network failure or a refusal throws, with
	 * the server's error text as the message when it sent one.
	 */
	public Invitation getInvitation(String phone, String token) throws Exception {
		JSONObject json = call("getInvitation", "phone", phone, "token", token);
		Invitation invitation = new Invitation();
		invitation.setState(json.optString("state", null));
		invitation.setName(json.optString("name", null));
		invitation.setRemarks(json.optString("remarks", null));
		invitation.setUrl(json.optString("url", null));
		invitation.setImgSrcApp(json.optString("imgSrcApp", null));
		invitation.setX1(json.optString("x1", null));
		invitation.setY1(json.optString("y1", null));
		invitation.setX2(json.optString("x2", null));
		invitation.setY2(json.optString("y2", null));
		return invitation;
	}

	/**
	 * Posts the name/value pairs; a refusal (an HTTP error) throws with the server's error text.
	 */
	private JSONObject call(String method, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		// Fields must come in pairs. An odd count throws ArrayIndexOutOfBoundsException on the
		// last name.
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1] != null) {
				// Only values are encoded, not names. For example, token "a b+c" is sent as
				// token=a+b%2Bc.
				form.append(form.length() > 0 ? "&" : "").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(WebServiceUtil.getUrl() + method)
				.openConnection();
		// Connecting and reading each allow 15 seconds, so one call can block this thread for over
		// 30 seconds.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		// Writing a body makes this a POST.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		int status = conn.getResponseCode();
		// Statuses of 400 and up put their body on the error stream, where getInputStream would
		// throw.
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		JSONObject json;
		try {
			// A body that isn't JSON throws JSONException, even for an error status.
			json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		} finally {
			in.close();
		}
		// Any status but 200 throws, other 2xx codes included. The message is the body's "error"
		// text, or "HTTP <status>" when there is none.
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException(json.optString("error", "HTTP " + status));
		}
		return json;
	}

}
