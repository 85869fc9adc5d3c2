// A plain stand-in of the app's backend server for running the app here: JDK HTTP server on loopback, data from data.json, users/SMS codes/trips/orders in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers every call of catalog/server-api.md. Start: main (port from system property "port", default 18080) or
 * start(port) in-process. Data file: system property "travel.data", default stubs/server/data.json. Versions in
 * init come from system properties travel.runningEnv, travel.lastVersion, travel.replaceVersion,
 * travel.versionDesc, travel.updateUrl (empty by default: no update prompt). SMS codes go to System.out as
 * "SMS <phone> <code>".
 */
public class TravelServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final SecureRandom RND = new SecureRandom();
	private static final DateTimeFormatter START = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
	private static final String[] POINT_KEYS = {"id", "urbanId", "number", "cname", "nativeName", "fdesc", "logo",
			"commonAttr", "status", "zoomLevel", "longitude", "latitude"};
	private static HttpServer server;
	private static int port;
	private static JsonObject data;
	// userId -> login record (headPhoto holds the file name), phone -> SMS code, issued mall ids, trips, orders
	private static final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	private static final Map<String, String> smsCodes = new HashMap<>();
	private static final Set<String> mallIds = new HashSet<>();
	private static final Map<String, Trip> trips = new LinkedHashMap<>();
	private static final Map<String, String[]> orders = new LinkedHashMap<>();
	private static int nextMall = 10001, nextRoute = 501, nextOrder = 1;

	/** A planned trip: owner stays null until route/saveRoute. */
	private static class Trip {
		String id, owner, urbanId, cname, pointIds, days, img, tripStr;
		long start, updated;
		int points;
	}

	public static void main(String[] args) {
		start(Integer.getInteger("port", 18080));
	}

	/**
	 * Starts the server once per JVM (p 0: any free port); a port already taken is taken to be served by another
	 * instance. Returns the port this JVM serves, 0 while it serves none.
	 */
	public static synchronized int start(int p) {
		if (server != null) return port;
		try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("travel.data", "stubs/server/data.json")), UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
			s.createContext("/", TravelServer::handle);
			s.start();
			server = s;
			port = s.getAddress().getPort();
			System.out.println("TravelServer listening on http://127.0.0.1:" + port + "/");
		} catch (BindException e) {
			System.out.println("TravelServer: port " + p + " in use, taken to be served by another instance");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return port;
	}

	private static synchronized void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host) + "/";
		// the raw request target: for "//route/..." getPath() would lose "route" to the authority, toString() keeps it all
		String raw = ex.getRequestURI().toString();
		int qi = raw.indexOf('?');
		String path = (qi < 0 ? raw : raw.substring(0, qi)).replaceAll("/+", "/").replaceAll("^/|/$", "");
		Object r;
		try {
			r = answer(path, params(ex, qi < 0 ? null : raw.substring(qi + 1)), base);
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = env(500, "服务器错误：" + e, null);
		}
		int status = r == null ? 404 : 200;
		if (r == null) r = page("未找到", "<p>未找到：" + esc(path) + "</p>");
		boolean html = r instanceof String, png = r instanceof byte[];
		byte[] b = png ? (byte[]) r : (html ? (String) r : GSON.toJson(r)).getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", png ? "image/png" : (html ? "text/html" : "application/json") + "; charset=utf-8");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	/** Parameters from the query string and from a urlencoded body, whatever the method. */
	private static Map<String, String> params(HttpExchange ex, String query) throws IOException {
		Map<String, String> m = new HashMap<>();
		parse(query, m);
		parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), m);
		return m;
	}

	private static void parse(String s, Map<String, String> m) {
		if (s == null) return;
		for (String kv : s.split("[&?]")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(dec(kv.substring(0, i)).trim(), dec(kv.substring(i + 1)).trim());
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static Object answer(String path, Map<String, String> q, String base) {
		String uid = q.getOrDefault("userId", "");
		Map<String, String> user = anon(uid) ? null : users.get(uid);
		String urbanId = q.getOrDefault("urbanId", "");
		switch (path) {
		case "init/initData_1_1_3": return env(200, "ok", init(base));
		case "access/sendSmsCode": return sendSms(q.getOrDefault("phoneNum", ""));
		case "access/getAccess": return user == null ? fail("用户不存在") : env(200, "ok", record(user, base));
		case "access/phoneLogin": case "access/phoneBind": return phone(path.endsWith("Bind"), q, user, base);
		case "access/wxLogin": case "access/wxBind": return wx(path.endsWith("Bind"), q, user, base);
		case "mall/getMallId": return env(200, "ok", user != null ? user.get("mallId") : mallIds.contains(uid) ? uid : newMall());
		case "map/showUrban": return env(200, "ok", cities());
		case "map/showPoints1_1_2": return points(urbanId, base);
		case "route/makeRoute1_1_5": return plan(q, new Trip());
		case "route/editRoute1_1_5": {
			Trip t = trip(q, user);
			return t == null ? fail("行程不存在") : plan(q, t);
		}
		case "route/routeList": return env(200, "ok", myTrips(user, urbanId));
		case "route/routeDetail": {
			Trip t = trip(q, user);
			return t == null ? fail("行程不存在") : env(200, "ok", map("id", t.id, "cname", t.cname, "pointIds", t.pointIds, "tripStr", t.tripStr));
		}
		case "route/saveRoute": {
			Trip t = trip(q, user);
			if (user == null) return fail("请先登录");
			if (t == null) return fail("行程不存在");
			t.owner = uid;
			t.updated = System.currentTimeMillis();
			return env(200, "保存成功", "");
		}
		case "route/delRoute": {
			Trip t = trip(q, user);
			if (t == null) return fail("行程不存在");
			trips.remove(t.id);
			return env(200, "删除成功", "");
		}
		case "classicRoute/routeList": return env(200, "ok", classicRoutes(urbanId));
		case "classicRoute/routeDetail": return classicRoute(q.getOrDefault("routeId", ""));
		case "product/list": return env(200, "ok", products(urbanId, base));
		case "comment/list": return comments(q, base);
		case "code/checkCode1_1_5": return fail("激活码无效");
		case "wxpay/unifiedorder": {
			if (user == null) return fail("请先登录");
			if (openCity(urbanId) == null) return fail("该城市暂未开放");
			// The prepay id is made up here. With WeChat Pay, it is issued by WeChat's
			// unified-order API.
			String prepareId = "wx" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%06d", nextOrder++);
			orders.put(prepareId, new String[] {uid, urbanId});
			return env(200, "ok", map("prepareId", prepareId));
		}
		case "ad/list": return adPage(base);
		case "init/state": return page("用户隐私条款", "<h1>用户隐私条款</h1><p>本服务只保存登录所需的手机号、微信标识和您保存的行程，不向第三方提供。</p>");
		}
		if (path.startsWith("h5/point/")) return pointPage(path.substring(9), base);
		if (path.startsWith("h5/goods/")) return goodsPage(path.substring(9), base);
		if (path.matches("pic/\\w+/3x/[\\w.-]+\\.png")) return picture(path);
		return null;
	}

	// ---- envelope and data helpers

	private static Map<String, Object> env(int code, String msg, Object result) {
		return map("code", code, "msg", msg, "result", result);
	}

	private static Map<String, Object> fail(String msg) {
		return env(400, msg, null);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> pick(JsonObject o, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) m.put(k, s(o, k));
		return m;
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static boolean anon(String userId) {
		return userId == null || userId.isEmpty() || userId.equals("null") || userId.equals("-1");
	}

	private static List<JsonObject> list(String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(key)) l.add(e.getAsJsonObject());
		return l;
	}

	private static List<JsonObject> of(String key, String field, String value) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : list(key)) if (s(o, field).equals(value)) l.add(o);
		return l;
	}

	private static JsonObject find(String key, String id) {
		List<JsonObject> l = of(key, "id", id.trim());
		return l.isEmpty() ? null : l.get(0);
	}

	/** The open city with this id (its position+1 among the six), or null. */
	private static JsonObject openCity(String urbanId) {
		try {
			JsonObject c = list("cities").get(Integer.parseInt(urbanId) - 1);
			return c.get("open").getAsBoolean() ? c : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static double playHours(JsonObject p) {
		JsonElement h = data.getAsJsonObject("playHours").get(s(p, "commonAttr"));
		return h == null ? 0 : h.getAsDouble();
	}

	/** Great-circle distance in km. */
	private static double km(JsonObject a, JsonObject b) {
		double la1 = Math.toRadians(Double.parseDouble(s(a, "latitude"))), la2 = Math.toRadians(Double.parseDouble(s(b, "latitude")));
		double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(s(b, "longitude")) - Double.parseDouble(s(a, "longitude")));
		double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
		return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
	}

	/** The leg as a Google-encoded polyline (5 decimals): a straight line through the points. */
	private static String polyline(JsonObject... pts) {
		StringBuilder sb = new StringBuilder();
		long lat0 = 0, lng0 = 0;
		for (JsonObject p : pts) {
			long lat = Math.round(Double.parseDouble(s(p, "latitude")) * 1e5), lng = Math.round(Double.parseDouble(s(p, "longitude")) * 1e5);
			for (long v : new long[] {lat - lat0, lng - lng0}) {
				v = v < 0 ? ~(v << 1) : v << 1;
				for (; v >= 0x20; v >>= 5) sb.append((char) ((0x20 | (v & 0x1f)) + 63));
				sb.append((char) (v + 63));
			}
			lat0 = lat;
			lng0 = lng;
		}
		return sb.toString();
	}

	private static String fmt(String f, double v) {
		return String.format(Locale.ROOT, f, v);
	}

	// ---- init, users and login

	private static Map<String, Object> init(String base) {
		String last = prop("lastVersion"), replace = prop("replaceVersion");
		// One setting announces a newer version; without a replace version the prompt can be dismissed.
		if (!last.isEmpty() && replace.isEmpty()) replace = "0.0.0";
		return map("PIC_HEAD_PATH", base + "pic/head/", "PIC_LOGO_PATH", base + "pic/logo/",
				"PIC_PRODUCT_PATH", base + "pic/product/", "PIC_ROUTEC_PATH", base + "pic/route/",
				"POINT_REQUEST_PATH", base + "h5/point/",
				"APP_INFO", map("RUNNING_ENV", prop("runningEnv"), "LAST_VERSION", last, "LAST_VERSION_2", last,
						"REPLACE_VERSION", replace, "REPLACE_VERSION_2", replace,
						"LAST_VERSION_DESC", prop("versionDesc"), "UPDATE_URL", prop("updateUrl")));
	}

	private static String prop(String k) {
		return System.getProperty("travel." + k, "");
	}

	private static Object sendSms(String phone) {
		if (!phone.matches("\\d{11}")) return fail("手机号格式不正确");
		String code = String.format("%04d", RND.nextInt(10000));
		smsCodes.put(phone, code);
		System.out.println("SMS " + phone + " " + code);
		return env(219, "验证码已发送", null);
	}

	/** phoneLogin (210 new user, 211 known) or phoneBind (212); 232 when the code is not the one sent to the phone. */
	private static Object phone(boolean bind, Map<String, String> q, Map<String, String> user, String base) {
		String phone = q.getOrDefault("phoneNum", ""), code = q.getOrDefault("smsCode", "");
		if (bind && user == null) return fail("用户不存在");
		if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return env(232, "验证码与手机号不匹配", null);
		smsCodes.remove(phone);
		Map<String, String> owner = userBy("phoneNum", phone);
		if (!bind) return owner != null ? env(211, "登录成功", record(owner, base))
				: env(210, "注册成功", record(newUser(phone, "", q.get("mallId")), base));
		if (owner != null && owner != user) return fail("该手机号已绑定其他账号");
		user.put("phoneNum", phone);
		return env(212, "绑定成功", record(user, base));
	}

	/** wxLogin (210/211) or wxBind (200); the WeChat code stands for the account, whose unionId derives from it. */
	private static Object wx(boolean bind, Map<String, String> q, Map<String, String> user, String base) {
		String code = q.getOrDefault("wxCode", "");
		if (code.isEmpty()) return fail("微信授权失败");
		if (bind && user == null) return fail("用户不存在");
		String union = "o" + sha256(code).substring(0, 27);
		Map<String, String> owner = userBy("unionId", union);
		if (!bind) return owner != null ? env(211, "登录成功", record(owner, base))
				: env(210, "注册成功", record(newUser("", union, q.get("mallId")), base));
		if (owner != null && owner != user) return fail("该微信已绑定其他账号");
		user.put("unionId", union);
		return env(200, "绑定成功", record(user, base));
	}

	private static String sha256(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> userBy(String field, String value) {
		for (Map<String, String> u : users.values()) if (value.equals(u.get(field))) return u;
		return null;
	}

	/** A new user; keeps the anonymous mall id it brings when that one is free. */
	private static Map<String, String> newUser(String phone, String union, String mallId) {
		String id;
		do id = String.format("%08x", RND.nextInt()); while (users.containsKey(id));
		Map<String, String> u = new LinkedHashMap<>();
		u.put("userId", id);
		u.put("mallId", mallId != null && mallIds.contains(mallId) && userBy("mallId", mallId) == null ? mallId : newMall());
		u.put("unionId", union);
		u.put("userName", phone.isEmpty() ? "微信用户" + union.substring(union.length() - 4) : "旅行者" + phone.substring(7));
		u.put("headPhoto", "head.png");
		u.put("phoneNum", phone);
		u.put("author", "[]");
		users.put(id, u);
		return u;
	}

	private static String newMall() {
		String m = "" + nextMall++;
		mallIds.add(m);
		return m;
	}

	/** The stored login record with an absolute headPhoto. */
	private static Map<String, String> record(Map<String, String> u, String base) {
		Map<String, String> r = new LinkedHashMap<>(u);
		r.put("headPhoto", base + "pic/head/3x/" + u.get("headPhoto"));
		return r;
	}

	// ---- cities and points

	/** The open cities, id = position+1: Destination takes city n's entry at position n-1, so they are a prefix of the six. */
	private static List<Object> cities() {
		List<Object> r = new ArrayList<>();
		List<JsonObject> cs = list("cities");
		for (int i = 0; i < cs.size(); i++) {
			if (!cs.get(i).get("open").getAsBoolean()) continue;
			Map<String, Object> m = pick(cs.get(i), "id", "name", "longitude", "latitude", "zoomFirst", "zoomSecond", "zoomThird");
			m.put("id", "" + (i + 1));
			r.add(m);
		}
		return r;
	}

	private static Object points(String urbanId, String base) {
		JsonObject city = openCity(urbanId);
		if (city == null) return fail("该城市暂未开放");
		List<Object> pts = new ArrayList<>();
		for (JsonObject p : of("points", "urbanId", urbanId)) {
			Map<String, Object> m = pick(p, POINT_KEYS);
			m.put("linkKey", "");
			pts.add(m);
		}
		Map<String, List<Object>> rel = new LinkedHashMap<>();
		for (JsonObject g : of("goods", "urbanId", urbanId))
			if (!s(g, "pointId").isEmpty())
				rel.computeIfAbsent(s(g, "pointId"), k -> new ArrayList<>()).add(map("id", s(g, "id"), "pointId", s(g, "pointId"),
						"content", s(g, "content"), "covers", s(g, "covers"), "linkKey", base + "h5/goods/" + s(g, "id")));
		return env(200, "ok", map("areas", city.get("areas"), "points", pts, "relationPoints", rel));
	}

	private static List<Object> products(String urbanId, String base) {
		List<Object> r = new ArrayList<>();
		for (JsonObject g : of("goods", "urbanId", urbanId))
			if (s(g, "pointId").isEmpty())
				r.add(map("title", s(g, "content"), "covers", s(g, "covers"), "linkKey", base + "h5/goods/" + s(g, "id")));
		return r;
	}

	private static Object comments(Map<String, String> q, String base) {
		int size, page;
		try {
			size = Math.max(1, Integer.parseInt(q.getOrDefault("pageSize", "10")));
			page = Math.max(0, Integer.parseInt(q.getOrDefault("startIndex", "0")));
		} catch (NumberFormatException e) {
			return fail("分页参数不正确");
		}
		List<JsonObject> all = of("comments", "pointId", q.getOrDefault("pointId", ""));
		List<Object> r = new ArrayList<>();
		for (JsonObject c : all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size))) {
			Map<String, Object> m = pick(c, "nickName", "content", "createTime");
			m.put("headPhoto", base + "pic/head/3x/" + s(c, "headPhoto"));
			r.add(m);
		}
		return env(200, "ok", r);
	}

	// ---- trips

	/** The trip named by routeId, if it is unowned or the user's. */
	private static Trip trip(Map<String, String> q, Map<String, String> user) {
		Trip t = trips.get(q.getOrDefault("routeId", ""));
		return t != null && (t.owner == null || user != null && t.owner.equals(user.get("userId"))) ? t : null;
	}

	/**
	 * Plans the chosen points over the days: each day leaves the depot (row id "-1") at the start time, visits its
	 * share of the points in order and returns; a day with no points is a free day (row id "0"). Legs are walked up
	 * to 1.5 km, else driven; arrival times add the legs and each point's visit hours.
	 */
	private static Object plan(Map<String, String> q, Trip t) {
		List<JsonObject> chosen = new ArrayList<>();
		List<String> ids = new ArrayList<>();
		for (String id : q.getOrDefault("pointIds", "").split(",")) {
			JsonObject p = find("points", id);
			if (p != null) {
				chosen.add(p);
				ids.add(s(p, "id"));
			}
		}
		JsonObject depot = find("points", q.getOrDefault("depotId", ""));
		if (depot == null && !chosen.isEmpty()) depot = chosen.get(0);
		List<JsonObject> visits = new ArrayList<>(chosen);
		visits.remove(depot);
		if (visits.isEmpty()) return fail("请至少选择两个兴趣点");
		LocalDateTime start;
		int days;
		try {
			start = LocalDateTime.parse(q.getOrDefault("start", ""), START);
			days = Math.max(1, Math.min(8, Integer.parseInt(q.getOrDefault("days", "1"))));
		} catch (DateTimeParseException | NumberFormatException e) {
			return fail("开始时间或天数不正确");
		}
		String urbanId = s(depot, "urbanId");
		JsonObject free = depot.deepCopy();
		free.addProperty("cname", "自由活动");
		free.addProperty("number", "");
		free.addProperty("commonAttr", "");
		List<Object> dayPlans = new ArrayList<>();
		for (int d = 0, from = 0; d < days; d++) {
			int n = visits.size() / days + (d < visits.size() % days ? 1 : 0);
			List<JsonObject> stops = new ArrayList<>();
			stops.add(depot);
			stops.addAll(n == 0 ? List.of(free) : visits.subList(from, from + n));
			stops.add(depot);
			from += n;
			dayPlans.add(map("date", start.toLocalDate().plusDays(d).toString(), "usedPoints", day(stops, free, start)));
		}
		List<Object> others = new ArrayList<>();
		for (JsonObject h : of("points", "urbanId", urbanId))
			if (s(h, "commonAttr").equals("宿") && h != depot) others.add(pick(h, "id", "cname", "number"));
		if (t.id == null) t.id = "" + nextRoute++;
		Map<String, Object> bean = env(200, "ok", map("routeId", t.id, "dayPlans", dayPlans, "unUsedDepots", others));
		JsonObject city = openCity(urbanId);
		String name = q.getOrDefault("name", "");
		t.cname = !name.isEmpty() ? name : (city == null ? "" : s(city, "name")) + "行程";
		t.urbanId = urbanId;
		t.pointIds = String.join(",", ids);
		t.days = "" + days;
		t.points = chosen.size();
		t.img = s(visits.get(0), "logo");
		t.start = start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		t.updated = System.currentTimeMillis();
		t.tripStr = GSON.toJson(bean);
		trips.put(t.id, t);
		return bean;
	}

	/** One day's usedPoints; distance, duration, vehicle and polyLine (a straight line) are those of the leg to the next row. */
	private static List<Object> day(List<JsonObject> stops, JsonObject free, LocalDateTime start) {
		List<Object> rows = new ArrayList<>();
		int time = start.getHour() * 60 + start.getMinute();
		for (int i = 0; i < stops.size(); i++) {
			JsonObject p = stops.get(i);
			boolean ends = i == 0 || i == stops.size() - 1;
			double play = ends ? 0 : playHours(p);
			Map<String, Object> r = pick(p, "id", "cname", "number", "commonAttr", "logo", "latitude", "longitude");
			r.put("id", p == free ? "0" : ends ? "-1" : s(p, "id"));
			r.put("polyLine", i < stops.size() - 1 ? polyline(p, stops.get(i + 1)) : "");
			String vehicle = "0", distance = "", duration = "";
			int leg = 0;
			if (i < stops.size() - 1) {
				double km = km(p, stops.get(i + 1));
				vehicle = km <= 1.5 ? "0" : "1";
				leg = (int) Math.round(km / (km <= 1.5 ? 4.8 : 25) * 60);
				distance = fmt("%.1fkm", km);
				duration = leg < 60 ? leg + "分钟" : leg / 60 + "小时" + (leg % 60 > 0 ? leg % 60 + "分钟" : "");
			}
			r.put("vehicle", vehicle);
			r.put("distance", distance);
			r.put("duration", duration);
			r.put("arriveTime", (time / 60) % 24 + ":" + time % 60);
			r.put("rplayTime", play > 0 ? (play == Math.floor(play) ? "" + (int) play : fmt("%.1f", play)) + "小时" : "");
			time += (int) Math.round(play * 60) + leg;
			rows.add(r);
		}
		return rows;
	}

	/** The user's saved trips in the city, newest change first. */
	private static List<Object> myTrips(Map<String, String> user, String urbanId) {
		List<Trip> l = new ArrayList<>();
		for (Trip t : trips.values())
			if (user != null && user.get("userId").equals(t.owner) && (urbanId.isEmpty() || urbanId.equals(t.urbanId))) l.add(t);
		l.sort(Comparator.comparingLong((Trip t) -> t.updated).reversed());
		List<Object> r = new ArrayList<>();
		for (Trip t : l)
			r.add(map("id", t.id, "cname", t.cname, "startTime", "" + t.start, "updateTime", "" + t.updated,
					"days", t.days, "points", "" + t.points, "routeImg", t.img));
		return r;
	}

	// ---- classic routes

	private static List<Object> classicRoutes(String urbanId) {
		List<Object> r = new ArrayList<>();
		for (JsonObject c : of("classicRoutes", "urbanId", urbanId))
			r.add(map("id", s(c, "id"), "cname", s(c, "cname"), "days", "" + c.getAsJsonArray("plan").size(),
					"routeImg", s(c, "routeImg"), "lables", c.get("lables")));
		return r;
	}

	/** tripStr: one {"usedPoints":[...]} per day, distance (km) to the next point and visit hours. */
	private static Object classicRoute(String routeId) {
		JsonObject c = find("classicRoutes", routeId);
		if (c == null) return fail("路线不存在");
		List<Object> trip = new ArrayList<>();
		for (JsonElement d : c.getAsJsonArray("plan")) {
			List<JsonObject> stops = new ArrayList<>();
			for (JsonElement id : d.getAsJsonArray()) {
				JsonObject p = find("points", id.getAsString());
				if (p != null) stops.add(p);
			}
			List<Object> rows = new ArrayList<>();
			for (int i = 0; i < stops.size(); i++) {
				Map<String, Object> r = pick(stops.get(i), "cname", "number", "logo");
				r.put("rplayTime", fmt("%.1f", playHours(stops.get(i))));
				r.put("distance", fmt("%.2f", i < stops.size() - 1 ? km(stops.get(i), stops.get(i + 1)) : 0));
				rows.add(r);
			}
			trip.add(map("usedPoints", rows));
		}
		return env(200, "ok", map("cname", s(c, "cname"), "days", "" + trip.size(), "routeImg", s(c, "routeImg"),
				"routeDesc", s(c, "routeDesc"), "bestTime", s(c, "bestTime"), "tripStr", GSON.toJson(trip)));
	}

	/** The pictures are not part of the data: each picture path gets a plain 64x64 PNG of its own colour. */
	private static byte[] picture(String path) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(path.hashCode() & 0xffffff));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	// ---- HTML pages

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body>" + body + "</body></html>";
	}

	private static String link(String href, String text) {
		return "<a href=\"" + esc(href) + "\">" + esc(text) + "</a>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The advert: each classic route (its JSON detail, which the app fetches) and the page of its first point. */
	private static String adPage(String base) {
		StringBuilder b = new StringBuilder();
		for (JsonObject c : list("classicRoutes")) {
			b.append("<p>").append(link(base + "classicRoute/routeDetail/?routeId=" + s(c, "id"), s(c, "cname")));
			JsonObject p = find("points", c.getAsJsonArray("plan").get(0).getAsJsonArray().get(0).getAsString());
			if (p != null) b.append(" · ").append(link(base + "h5/point/" + s(p, "id"), s(p, "cname")));
			b.append("</p>");
		}
		return page("推荐路线", b.toString());
	}

	private static String pointPage(String id, String base) {
		JsonObject p = find("points", id);
		if (p == null) return null;
		StringBuilder b = new StringBuilder("<h1>" + esc(s(p, "cname")) + "</h1><p>" + esc(s(p, "nativeName")) + "</p><p>"
				+ esc(s(p, "number") + " · " + s(p, "commonAttr")) + "</p><p>" + esc(s(p, "fdesc")) + "</p>");
		for (JsonObject g : of("goods", "pointId", s(p, "id")))
			b.append("<p>").append(link(base + "h5/goods/" + s(g, "id"), s(g, "content"))).append("</p>");
		return page(s(p, "cname"), b.toString());
	}

	private static String goodsPage(String id, String base) {
		JsonObject g = find("goods", id);
		if (g == null) return null;
		JsonObject p = find("points", s(g, "pointId"));
		return page(s(g, "content"), "<h1>" + esc(s(g, "content")) + "</h1>"
				+ (p == null ? "" : "<p>" + link(base + "h5/point/" + s(p, "id"), s(p, "cname")) + "</p>"));
	}
}
