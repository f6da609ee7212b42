package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in web service at Constants.HOST:PORT (paths under /cargotaxi/api), on
 * loopback only. getCode issues a random 6-digit code for a mobile number, valid 60 seconds, and
 * sends it as the SMS would: printed and kept in SMS, never in the reply; login answers that
 * number's user (same id each time) for the issued code, else an empty id;
 * agreement, manual and aboutus are short HTML pages.
 *
 * Run: java stubs/signin/SignInServer.java [port]   (default 8982)
 */
public class SignInServer {
	private static final String API = "/cargotaxi/api";
	private static final int VALID_SECONDS = 60;
	/** The last code sent to each mobile number: the phone's SMS inbox. */
	public static final Map<String, String> SMS = Collections.synchronizedMap(new HashMap<String, String>());

	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Long> expiries = new HashMap<String, Long>();
	private final Map<String, String[]> users = new HashMap<String, String[]>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8982;
		start(port);
		System.out.println("Sign-in stand-in on http://127.0.0.1:" + port + API);
	}

	/** Starts the service on 127.0.0.1:port; stop it with stop(0). */
	public static HttpServer start(int port) throws IOException {
		final SignInServer service = new SignInServer();
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(API + "/common/smsCode/getCode", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, "application/json", service.getCode(form(ex).get("mobile")));
			}
		});
		server.createContext(API + "/customer/login", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> f = form(ex);
				reply(ex, "application/json", service.login(f.get("mobile"), f.get("code")));
			}
		});
		page(server, "agreement", "Service agreement",
				"Signing in with a mobile number and its code means agreeing to use this app for your own cameras.");
		page(server, "manual", "Help",
				"Add a camera by its DID, by search on the local network, by QR code or by sound waves, then tap it to watch.");
		page(server, "aboutus", "About", "Camera Eye: a client for P2P IP cameras.");
		server.start();
		return server;
	}

	private synchronized String getCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		long expiry = System.currentTimeMillis() + VALID_SECONDS * 1000L;
		codes.put(mobile, code);
		expiries.put(mobile, expiry);
		SMS.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return "{\"data\":{\"validSeconds\":" + VALID_SECONDS
				+ ",\"expirationDate\":\"" + date(expiry) + "\"}}";
	}

	private synchronized String login(String mobile, String code) {
		Long expiry = expiries.get(mobile);
		if (code == null || !code.equals(codes.get(mobile)) || expiry < System.currentTimeMillis())
			return "{\"data\":{\"id\":\"\"}}";
		codes.remove(mobile);
		expiries.remove(mobile);
		String[] user = users.get(mobile);
		if (user == null) {
			String now = date(System.currentTimeMillis());
			user = new String[] { String.valueOf(users.size() + 1), "User " + mobile, mobile, "", now, now };
			users.put(mobile, user);
		}
		String[] keys = { "id", "name", "mobile", "sex", "createDate", "updateDate" };
		StringBuilder json = new StringBuilder("{\"data\":{");
		for (int i = 0; i < keys.length; i++)
			json.append(i > 0 ? "," : "").append('"').append(keys[i]).append("\":\"")
					.append(user[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		return json.append("}}").toString();
	}

	private static void page(HttpServer server, String name, final String title, final String text) {
		server.createContext(API + "/common/" + name, new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + title
						+ "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>");
			}
		});
	}

	private static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** Fields of the form body and the query string. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}

	private static void reply(HttpExchange ex, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
