/*
 * Stand-in for the charging operator's server, which can't be had here: a JDK HttpServer on
 * 127.0.0.1 that does the app's three calls for the users in users.properties beside it, and
 * serves the images in files/. Run alone from the project root:
 *   java stubs/server/cpos/CposServer.java [port]   (default 8080)
 * Tests start it in-process on port 0.
 */
package cpos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CposServer {

	private final Path dir;
	private final Properties users = new Properties();
	private final byte[] signKey = new byte[20];
	/** Each user's saved invoice settings, the form fields of their last setInvoiceType. */
	private final Map<String, Map<String, String>> invoices = new ConcurrentHashMap<>();
	private final HttpServer http;

	public CposServer(int port, Path dir) throws IOException {
		this.dir = dir;
		try (Reader in = Files.newBufferedReader(dir.resolve("users.properties"))) {
			users.load(in);
		}
		new SecureRandom().nextBytes(signKey);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/cpos/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		CposServer server = new CposServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				Paths.get("stubs/server/cpos"));
		System.out.println("CposServer on " + server.url());
	}

	/** The address the app takes as its cpos.url. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/cpos/";
	}

	public Map<String, String> invoiceOf(String phone) {
		return invoices.get(phone);
	}

	private void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/cpos/".length());
		try {
			if (name.startsWith("files/") && !name.contains("..")) {
				Path file = dir.resolve(name);
				boolean found = Files.isRegularFile(file);
				send(ex, found ? 200 : 404, "image/jpeg", found ? Files.readAllBytes(file) : new byte[0]);
				return;
			}
			Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8));
			String user = users.getProperty(String.valueOf(form.get("phone")));
			String[] data = user == null ? null : user.split("\\|", -1);
			if (!name.equals("getImgSign") && !name.equals("setInvoiceType")
					&& !name.equals("getInvitation")) {
				json(ex, 404, "state", "1", "error", "没有这个接口：" + name);
			} else if (data == null || !data[0].equals(form.get("token"))) {
				json(ex, 403, "state", "2", "error", "登录已失效，请重新登录");
			} else if (name.equals("getImgSign")) {
				json(ex, 200, "state", "0", "sign", sign(form.get("phone")));
			} else if (name.equals("setInvoiceType")) {
				invoices.put(form.get("phone"), form);
				json(ex, 200, "state", "0", "error", "发票信息保存成功");
			} else {
				String image = data[5].isEmpty() ? "" : "http://"
						+ ex.getRequestHeaders().getFirst("Host") + "/cpos/files/" + data[5];
				json(ex, 200, "state", data[1], "name", data[2], "remarks", data[3], "url",
						data[4], "imgSrcApp", image, "x1", data[6], "y1", data[7], "x2", data[8],
						"y2", data[9]);
			}
		} catch (Exception e) {
			json(ex, 500, "state", "1", "error", "服务器错误：" + e);
		}
	}

	/** An upload signature: HMAC-SHA1 of "u=phone&e=expiry" followed by that text, in Base64. */
	private String sign(String phone) throws Exception {
		String original = "u=" + phone + "&e=" + (System.currentTimeMillis() / 1000 + 3600);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(signKey, "HmacSHA1"));
		byte[] text = original.getBytes(StandardCharsets.UTF_8);
		byte[] all = Arrays.copyOf(mac.doFinal(text), 20 + text.length);
		System.arraycopy(text, 0, all, 20, text.length);
		return Base64.getEncoder().encodeToString(all);
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void json(HttpExchange ex, int status, String... pairs) throws IOException {
		StringBuilder out = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			out.append(i > 0 ? "," : "").append('"').append(pairs[i]).append("\":\"")
					.append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		send(ex, status, "application/json; charset=utf-8",
				out.append('}').toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body)
			throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

}
