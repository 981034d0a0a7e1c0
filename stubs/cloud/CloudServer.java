/*
 * Answers the app's cloud requests from a JSON data file and in-memory maps, and listens on the
 * loopback address only, so only a test or a device emulated on the same machine can reach it, not
 * a phone on the network. The verification code is printed to the console rather than sent by SMS,
 * and bindings, chosen packages, registrations and verdicts last only until the process stops.
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Base64Codec;

/**
 * Stand-in for the app's cloud server, which can't be had here (../shared/PROTOCOL.md): endpoint A
 * (/MobileSecurityManager/Cloud/getAndroidResult: UUID 1, 23, 74, 79, 80, 86, 87), endpoint B
 * (/MobileTerminalManager/Cloud/getAndroidResult: UUID 62, the SMS URL scan) and the APK download
 * (/download?file=NAME). Requests and replies go through the app's own Base64Codec.
 *
 * State kept here: the number pending with its verification code and the number bound, per device
 * (IMSI, else IMEI, else "default"); the packages chosen per number; the system-info registrations;
 * the URL verdicts given. The code is printed on the console, where the operator's SMS would carry
 * it. Accounts (number -> packages with total, used, unit in K or M), the newest version with its
 * APK file (beside the data file) and the URL block list come from the JSON data file, read again
 * on every request, so an edited "used" counts at once.
 *
 * Standalone: CloudServer [data file] [port], by default stubs/cloud/cloud-data.json and 10453.
 */
public final class CloudServer {
	private final File data;
	private final HttpServer server;
	private final Map<String, String[]> pending = new HashMap<String, String[]>();
	private final Map<String, String> bound = new HashMap<String, String>();
	private final Map<String, JSONArray> chosen = new HashMap<String, JSONArray>();
	private final List<JSONObject> registrations = new ArrayList<JSONObject>();
	private final List<JSONObject> verdicts = new ArrayList<JSONObject>();
	private final Random random = new Random();

	public CloudServer(File data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/MobileSecurityManager/Cloud/getAndroidResult", this::handle);
		server.createContext("/MobileTerminalManager/Cloud/getAndroidResult", this::handle);
		server.createContext("/download", this::download);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 0 ? args[0] : "stubs/cloud/cloud-data.json");
		CloudServer cloud = new CloudServer(data, args.length > 1 ? Integer.parseInt(args[1]) : 10453);
		System.out.println("Cloud stand-in on 127.0.0.1:" + cloud.port() + " with " + data.getAbsolutePath());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The verification code issued to the device, as the operator's SMS would carry it. */
	public synchronized String code(String device) {
		String[] entry = pending.get(device);
		return entry == null ? null : entry[1];
	}

	public synchronized List<JSONObject> registrations() {
		return new ArrayList<JSONObject>(registrations);
	}

	public synchronized List<JSONObject> verdicts() {
		return new ArrayList<JSONObject>(verdicts);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(read(exchange.getRequestBody()), StandardCharsets.US_ASCII).trim();
		String field = "jsonStringAndroid=";
		int status = 200;
		String reply;
		try {
			if (!body.startsWith(field)) {
				throw new JSONException("no " + field + " field");
			}
			JSONObject request = new JSONObject(Base64Codec.decodeBase64(URLDecoder.decode(body.substring(field.length()), "UTF-8")));
			reply = Base64Codec.encodeBase64(answer(request, exchange.getRequestHeaders().getFirst("Host")).toString(), "utf-8");
		} catch (JSONException | IOException | RuntimeException e) {
			System.out.println("Refused: " + e);
			status = 400;
			reply = String.valueOf(e);
		}
		send(exchange, status, reply.getBytes(StandardCharsets.UTF_8));
	}

	private synchronized JSONObject answer(JSONObject request, String host) throws JSONException, IOException {
		String uuid = request.getString("UUID");
		String device = request.optString("IMSI", request.optString("IMEI", "default"));
		JSONObject config = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
		JSONObject accounts = config.optJSONObject("accounts");
		String mobile = bound.get(device);
		JSONObject item = new JSONObject();
		JSONObject reply = new JSONObject().put("Message-body", new JSONArray().put(item));
		System.out.println("UUID " + uuid + " from " + device + ": " + request.optJSONArray("Message-body"));
		switch (uuid) {
		case "1":
			JSONObject info = request.getJSONArray("Message-body").getJSONObject(0);
			registrations.add(new JSONObject(info.toString()).put("device", device));
			item.put("Result", 1).put("Msg", "");
			return reply;
		case "79":
			String number = request.getJSONArray("Message-body").getJSONObject(0).getString("Mobile")
					.replace("+86", "").replace("-", "");
			if (accounts == null || !accounts.has(number)) {
				item.put("Result", 0).put("Msg", "unknown number " + number);
				return reply;
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			pending.put(device, new String[] { number, code });
			System.out.println("SMS to " + number + ": verification code " + code);
			item.put("Result", 1).put("Msg", "code sent");
			return reply;
		case "80":
			String[] entry = pending.get(device);
			if (entry == null || !entry[1].equals(request.getJSONArray("Message-body").getJSONObject(0).getString("Code"))) {
				item.put("Result", 0).put("Msg", "wrong code");
				return reply;
			}
			pending.remove(device);
			bound.put(device, entry[0]);
			System.out.println(device + " bound to " + entry[0]);
			item.put("Result", 1).put("Msg", "bound");
			return reply;
		case "87":
			JSONObject status = new JSONObject().put("GPRS", new JSONArray());
			if (mobile == null) {
				return reply.put("Message-body", status.put("Status", 1).put("Msg", "not bound"));
			}
			JSONArray packages = accounts.getJSONArray(mobile);
			for (int i = 0; i < packages.length(); i++) {
				JSONObject p = packages.getJSONObject(i);
				status.getJSONArray("GPRS").put(new JSONObject().put("name", p.getString("name"))
						.put("total", p.getString("total")).put("used", p.getString("used"))
						.put("unuse", String.valueOf(p.getLong("total") - p.getLong("used"))).put("unit", p.getString("unit")));
			}
			return reply.put("Message-body", status.put("Status", 0).put("Msg", "").put("mobile", mobile));
		case "86":
			JSONArray names = request.getJSONArray("Message-body");
			boolean known = mobile != null && names.length() > 0;
			for (int i = 0; known && i < names.length(); i++) {
				known = find(accounts.getJSONArray(mobile), names.getString(i)) != null;
			}
			if (known) {
				chosen.put(mobile, names);
				System.out.println(mobile + " chose " + names);
			}
			item.put("Result", known);
			return reply;
		case "74":
			if (mobile == null) {
				return reply;
			}
			JSONArray all = accounts.getJSONArray(mobile);
			JSONArray counted = chosen.containsKey(mobile) ? chosen.get(mobile) : new JSONArray();
			if (counted.length() == 0) {
				for (int i = 0; i < all.length(); i++) {
					counted.put(all.getJSONObject(i).getString("name"));
				}
			}
			long total = 0, used = 0;
			for (int i = 0; i < counted.length(); i++) {
				JSONObject p = find(all, counted.getString(i));
				long unit = p == null ? 0 : "M".equalsIgnoreCase(p.getString("unit")) ? 1024 : "K".equalsIgnoreCase(p.getString("unit")) ? 1 : 0;
				total += unit * (p == null ? 0 : p.getLong("total"));
				used += unit * (p == null ? 0 : p.getLong("used"));
			}
			if (total > 0) {
				item.put("GPRS", new JSONObject().put("total", String.valueOf(total)).put("used", String.valueOf(used))
						.put("unuse", String.valueOf(total - used)));
			}
			return reply;
		case "23":
			JSONObject newest = config.getJSONObject("version");
			String version = request.getJSONArray("Message-body").getJSONObject(0).getString("Version");
			File apk = new File(data.getAbsoluteFile().getParentFile(), newest.getString("file"));
			if (compare(newest.getString("name"), version) <= 0) {
				item.put("MD5", "").put("Msg", "").put("URL", "").put("Size", "0");
				return reply;
			}
			item.put("MD5", md5(apk)).put("Msg", newest.getString("notes"))
					.put("URL", "http://" + host + "/download?file=" + apk.getName()).put("Size", String.valueOf(apk.length()));
			return reply;
		case "62":
			JSONArray events = request.optJSONArray("Message-body");
			JSONArray block = config.optJSONArray("block");
			JSONArray answers = new JSONArray();
			for (int i = 0; events != null && i < events.length(); i++) {
				String url = events.getJSONObject(i).optString("URL", null);
				if (url == null) {
					continue;
				}
				boolean blocked = false;
				for (int j = 0; block != null && j < block.length(); j++) {
					blocked |= url.toLowerCase().contains(block.getString(j).toLowerCase());
				}
				JSONObject verdict = new JSONObject().put("URL", url).put("Mobile", events.getJSONObject(i).optString("Mobile"))
						.put("Blocked", blocked);
				verdicts.add(verdict);
				answers.put(verdict);
			}
			System.out.println("Verdicts: " + answers);
			return reply.put("Message-body", answers);
		default:
			throw new JSONException("unknown UUID " + uuid);
		}
	}

	private void download(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		File apk;
		try {
			apk = new File(data.getAbsoluteFile().getParentFile(), new JSONObject(new String(Files.readAllBytes(data.toPath()),
					StandardCharsets.UTF_8)).getJSONObject("version").getString("file"));
		} catch (JSONException e) {
			apk = null;
		}
		if (apk == null || query == null || !query.equals("file=" + apk.getName()) || !apk.isFile()) {
			send(exchange, 404, new byte[0]);
			return;
		}
		System.out.println("Download of " + apk.getName());
		send(exchange, 200, Files.readAllBytes(apk.toPath()));
	}

	private static JSONObject find(JSONArray packages, String name) throws JSONException {
		for (int i = 0; i < packages.length(); i++) {
			if (packages.getJSONObject(i).getString("name").equals(name)) {
				return packages.getJSONObject(i);
			}
		}
		return null;
	}

	/** Compares dotted version names part by part as numbers: "1.10" is newer than "1.9". */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static String md5(File file) throws IOException {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
