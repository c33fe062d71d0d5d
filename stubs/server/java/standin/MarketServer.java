// Stand-in for the app's backend (the real server cannot be had): answers every endpoint the app calls from in-memory state seeded by catalogue.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

public class MarketServer {

	// ---- catalogue (read from catalogue.json) ----
	record Catalogue(List<Type> types, List<App> apps, List<Trial> trialTasks, Map<String, List<Integer>> searchVanes,
			List<Award> awards, List<Task> tasks, List<Comment> comments) {}
	record Type(int firstAppTypeID, Advert advert, List<Category> categories) {}
	record Advert(int appID, String appImgURL) {}
	record Category(String secondAppTypeName, String secondTypeDescribe, int secondDisplay, List<Integer> apps) {}
	record App(int appID, String appName, String appBrief, String appDescribe, String iconUrl, String appApkUrl,
			String appPackage, long appSize, String version, String appUpdateTime, int appInstallCount, String appTag,
			String appImgOne, String appImgTwo, String appImgThree, String appImgFour, String appImgFive,
			String appSource, String appDeveloper, String appPermission, int draw) {}
	record Trial(int appID, int appTaskPrice, int taskTime) {}
	record Award(int awardID, String awardName, double awardPrice, String awardContent, String instructions,
			String awardImge, int allowConvert) {}
	record Task(String taskName, int taskMoney, String taskDescribe, String operation) {}
	record Comment(int appID, String userID, String userName, String userIcon, String comment, int commentType,
			String commentTime) {}

	// ---- state ----
	static class User {
		String userID, imei, userName, userPortraitUrl;
		double totalMoney;
		int drawNumber;
		final Map<String, LocalDate> taskDay = new HashMap<>(); // operation -> day it was last done
		final Set<Integer> drawApps = new HashSet<>(), trialsDone = new HashSet<>();
	}
	record Money(String userID, String operation, double money, String produceDate) {}
	static class Address {
		int addressID, defaultAddress;
		String userID, deliveryName, deliveryphone, address;
	}
	static class Convert {
		int convertID, awardID, convertNumber, addressID, deliveryCondition;
		String userID, awardTime, expressName, expressIdentifier;
	}
	public record Feedback(String userID, String responseContent, String time) {}
	record Statistic(String appName, int motion, String time) {}

	private static final Gson GSON = new Gson();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Set<String> URL_FIELDS = Set.of("iconUrl", "appApkUrl", "appImgOne", "appImgTwo",
			"appImgThree", "appImgFour", "appImgFive", "appImgURL", "awardImge");
	private static final int PAGE_SIZE = 2, COMMENT_PAGE = 20;

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Catalogue cat;
	private final Map<Integer, App> apps = new LinkedHashMap<>();
	private final Map<String, App> apkPaths = new HashMap<>();
	private final Map<String, User> users = new HashMap<>();
	private final List<Money> ledger = new ArrayList<>();
	private final List<Comment> comments = new ArrayList<>();
	private final List<Address> addresses = new ArrayList<>();
	private final List<Convert> converts = new ArrayList<>();
	private final List<Feedback> feedback = new ArrayList<>();
	private final List<Statistic> statistics = new ArrayList<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
	private int nextAddressID = 1, nextConvertID = 1;
	private volatile boolean switchOpen = true, down;

	private MarketServer(int port) throws IOException {
		String file = System.getProperty("standin.catalogue", "stubs/server/catalogue.json");
		cat = GSON.fromJson(Files.readString(Paths.get(file), StandardCharsets.UTF_8), Catalogue.class);
		for (App a : cat.apps()) {
			apps.put(a.appID(), a);
			apkPaths.put(a.appApkUrl(), a);
		}
		comments.addAll(cat.comments());
		routes();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/AppMarket/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static MarketServer start(int port) {
		try {
			return new MarketServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/AppMarket";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public void setSwitch(boolean open) {
		switchOpen = open;
	}

	/** The back office's part (no client endpoint): ships the user's orders under review by this express. */
	public synchronized void ship(String userID, String expressName, String expressIdentifier) {
		converts.stream().filter(c -> c.userID.equals(userID) && c.deliveryCondition == 0).forEach(c -> {
			c.deliveryCondition = 1;
			c.expressName = expressName;
			c.expressIdentifier = expressIdentifier;
		});
	}

	public void setDown(boolean down) { // the backend unreachable: every request answers 503
		this.down = down;
	}

	public synchronized List<Feedback> feedback() {
		return new ArrayList<>(feedback);
	}

	/** For tests: how many reports of appName with this motion arrived. */
	public synchronized long statistics(String appName, int motion) {
		return statistics.stream().filter(s -> s.appName().equals(appName) && s.motion() == motion).count();
	}

	/** For tests: the gold credited to userID under this operation, summed. */
	public synchronized double credited(String userID, String operation) {
		return ledger.stream().filter(r -> r.userID().equals(userID) && r.operation().equals(operation)).mapToDouble(Money::money).sum();
	}

	public static void main(String[] args) {
		MarketServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.baseUrl());
	}

	// ---- endpoints: path under /AppMarket -> handler(params) ----
	private void routes() {
		routes.put("/web/pointUserServlet/addUser", p -> {
			String id = p.get("userID");
			if (id == null || users.containsKey(id)) return "false";
			User u = user(id);
			u.imei = p.get("imei");
			u.userName = p.get("userName");
			u.userPortraitUrl = p.get("userPortraitUrl");
			credit(u, "ADDUSER", 2);
			return "true";
		});
		routes.put("/web/responseServlet/addResponse", p -> {
			feedback.add(new Feedback(p.get("userID"), p.get("responseContent"), now()));
			return "true";
		});
		routes.put("/web/userMoneyServlet/UserMoneySelect", p -> {
			User u = users.get(key(p.get("userID")));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("totalMoney", u == null ? 0.0 : Math.round(u.totalMoney * 100) / 100.0); // in cents, as a ledger would keep it
			m.put("drawNumber", u == null ? 0 : u.drawNumber);
			return m;
		});
		routes.put("/web/awardsOperationServlet/getMoneyDetilsList", p -> {
			String op = p.get("operation");
			List<Money> rows = ledger.stream().filter(r -> r.userID().equals(p.get("userID"))
					&& (op == null || op.isEmpty() || op.equals(r.operation()))).collect(Collectors.toList());
			Collections.reverse(rows); // newest first
			return rows;
		});
		routes.put("/web/awardsOperationServlet/AwardsOperation", p -> {
			String id = p.get("UserID"), op = p.get("Operation");
			if (id == null || op == null) return "false";
			User u = user(id);
			double m = dbl(p.get("DrawMoney"));
			if (op.equals("DRAWAWARDS")) {
				// a free spin uses up one drawNumber, a paid one costs 2; the row keeps the net change
				if (u.drawNumber > 0) {
					u.drawNumber--;
					u.totalMoney += m;
				} else u.totalMoney += m - 2;
				ledger.add(new Money(id, op, m - 2, now()));
				return "true";
			}
			if (cat.tasks().stream().anyMatch(t -> op.equals(t.operation()))) {
				if (LocalDate.now().equals(u.taskDay.get(op))) return "false"; // once a day
				u.taskDay.put(op, LocalDate.now());
			}
			credit(u, op, m);
			return "true";
		});
		routes.put("/web/awardsOperationServlet/DrawDownDetails", p -> {
			String id = p.get("userID");
			if (id == null || !user(id).drawApps.add(num(p.get("appID")))) return "0";
			user(id).drawNumber++;
			return "1";
		});
		routes.put("/web/awardsOperationServlet/CheckTodayTask", p -> {
			User u = users.get(key(p.get("userID")));
			return cat.tasks().stream().map(t -> {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("taskName", t.taskName());
				m.put("taskMoney", t.taskMoney());
				m.put("taskDescribe", t.taskDescribe());
				m.put("serialNum", u != null && LocalDate.now().equals(u.taskDay.get(t.operation())) ? 1 : 0);
				return m;
			}).collect(Collectors.toList());
		});
		routes.put("/web/deliveryAddressServlet/getDeliveryAddressListByUserID",
				p -> addresses.stream().filter(a -> Objects.equals(a.userID, p.get("userID"))).collect(Collectors.toList()));
		routes.put("/web/deliveryAddressServlet/addDeliveryAddress", p -> {
			Address a = new Address();
			a.addressID = nextAddressID++;
			addresses.add(fillAddress(a, p));
			return "true";
		});
		routes.put("/web/deliveryAddressServlet/editDeliveryAddress", p -> {
			int id = num(p.get("addressID"));
			addresses.stream().filter(a -> a.addressID == id).findFirst().ifPresent(a -> fillAddress(a, p));
			return "true";
		});
		routes.put("/web/deliveryAddressServlet/deletDeliveryAddress", p -> {
			int id = num(p.get("addressID"));
			addresses.removeIf(a -> a.addressID == id);
			return "true";
		});
		routes.put("/web/converAwardServlet/addConverAward", p -> {
			String id = p.get("userID");
			if (id == null) return "false";
			Convert c = new Convert();
			c.convertID = nextConvertID++;
			c.userID = id;
			c.awardID = num(p.get("awardID"));
			c.convertNumber = num(p.get("convertNumber"));
			c.addressID = num(p.get("addressID"));
			c.deliveryCondition = 0;
			c.awardTime = now();
			converts.add(c);
			Award a = award(c.awardID);
			double price = a != null ? a.awardPrice() : dbl(p.get("awardPrice"));
			credit(user(id), "CONVERTAWARD", -price * c.convertNumber);
			return "true";
		});
		routes.put("/web/converAwardServlet/getConvertIDListByUserID", p -> converts.stream()
				.filter(c -> c.userID.equals(p.get("userID"))).map(c -> { // oldest first: the client reverses it
					JsonObject o = absolute(award(c.awardID));
					JsonObject v = new JsonObject();
					v.add("awardName", o.get("awardName"));
					v.add("awardPrice", o.get("awardPrice"));
					v.add("awardImge", o.get("awardImge"));
					v.add("convertAward", GSON.toJsonTree(c));
					return v;
				}).collect(Collectors.toList()));
		routes.put("/web/searchVaneServlet/getAppListBySearVByType", p -> cat.searchVanes()
				.getOrDefault(key(p.get("searchVaneType")), List.of()).stream().map(this::simple).collect(Collectors.toList()));
		routes.put("/web/appServlet/getAppListAll", p -> {
			if (p.get("firstAppTypeID") == null) // the startID/endID overload answers plain JSON
				return cat.types().stream().filter(t -> t.firstAppTypeID() >= num(p.get("startID"))
						&& t.firstAppTypeID() <= num(p.get("endID"))).map(t -> firstView(t, p.get("userID")))
						.collect(Collectors.toList());
			Type t = type(num(p.get("firstAppTypeID")));
			return gzipGbk(json(t == null ? List.of() : List.of(firstView(t, p.get("userID")))));
		});
		routes.put("/web/appServlet/getAppListPag", p -> {
			Type t = type(num(p.get("firstAppTypeID")));
			int size = p.get("pageSize") == null ? PAGE_SIZE : num(p.get("pageSize"));
			return t == null ? List.of() : page(t, num(p.get("pageNum")), size);
		});
		routes.put("/web/appServlet/getAppByFirstTypeID", p -> {
			Type t = type(num(p.get("firstAppTypeID")));
			return t == null ? List.of() : t.categories().stream().map(c -> category(t, c)).collect(Collectors.toList());
		});
		routes.put("/web/advertAppServlet/AdvertAppSelect", p -> {
			Type t = type(num(p.get("FirstAppTypeID")));
			return t == null ? null : advert(t);
		});
		routes.put("/web/appServlet/getAppByID", p -> app(p.get("appID")));
		routes.put("/web/TaskAppExperienceConfigServlet/getAppSearchByID", p -> app(p.get("appID")));
		routes.put("/web/appServlet/getAppSearchByNameServlet", p -> search(p.get("appName")));
		routes.put("/web/appServlet/getAppListByNameServlet", p -> search(p.get("appName")));
		routes.put("/web/commentServlet/CommentAdd", p -> {
			comments.add(new Comment(num(p.get("AppID")), p.get("UserID"), p.get("userName"), p.get("userIcon"),
					p.get("Comment"), num(p.get("CommentType")), now()));
			return "true";
		});
		routes.put("/web/commentServlet/getCommentPageList", p -> {
			List<Comment> list = comments(num(p.get("appID")));
			int from = num(p.get("pageNum")) * COMMENT_PAGE;
			return from >= list.size() ? List.of() : list.subList(from, Math.min(from + COMMENT_PAGE, list.size()));
		});
		routes.put("/web/commentServlet/getAppCommentCount", p -> {
			List<Comment> list = comments(num(p.get("appID")));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("commentCount", list.size());
			m.put("commentGood", list.stream().filter(c -> c.commentType() == 0).count()); // 1 = thumbs-down
			return m;
		});
		routes.put("/web/StatisticsDetilsServlet/addStatisticsDetils", p -> {
			statistics.add(new Statistic(p.get("appName"), num(p.get("Motion")), now()));
			return "true";
		});
		routes.put("/web/TaskAppExperienceConfigServlet/addUserAppTask", p -> {
			String id = p.get("userID");
			if (id == null) return "false";
			User u = user(id);
			int gold = num(p.get("goldCount"));
			if (u.trialsDone.add(num(p.get("appID"))) && gold != 0) credit(u, "APPTASK", gold);
			return "true";
		});
		routes.put("/web/awardServlet/getAwardByID", p -> {
			Award a = award(num(p.get("awardID")));
			return a == null ? null : absolute(a);
		});
		routes.put("/web/awardServlet/getAwardList", p -> cat.awards().stream().map(this::absolute).collect(Collectors.toList()));
	}

	// ---- state helpers ----
	private static String key(String s) {
		return s == null ? "" : s;
	}

	private static int num(String s) {
		return s == null || s.isBlank() ? 0 : (int) Double.parseDouble(s.trim());
	}

	private static double dbl(String s) {
		return s == null || s.isBlank() ? 0 : Double.parseDouble(s.trim());
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private User user(String id) {
		return users.computeIfAbsent(id, k -> {
			User u = new User();
			u.userID = k;
			return u;
		});
	}

	private void credit(User u, String operation, double money) {
		u.totalMoney += money;
		ledger.add(new Money(u.userID, operation, money, now()));
	}

	private Address fillAddress(Address a, Map<String, String> p) {
		a.userID = p.get("userID");
		a.deliveryName = p.get("deliveryName");
		a.deliveryphone = p.get("deliveryphone");
		a.address = p.get("address");
		a.defaultAddress = num(p.get("defaultAddress"));
		if (a.defaultAddress == 1) // one default per user
			addresses.stream().filter(o -> o != a && Objects.equals(o.userID, a.userID)).forEach(o -> o.defaultAddress = 0);
		return a;
	}

	private Award award(int id) {
		return cat.awards().stream().filter(a -> a.awardID() == id).findFirst().orElse(null);
	}

	private Type type(int id) {
		return cat.types().stream().filter(t -> t.firstAppTypeID() == id).findFirst().orElse(null);
	}

	private List<Comment> comments(int appID) { // newest first
		List<Comment> list = comments.stream().filter(c -> c.appID() == appID).collect(Collectors.toList());
		Collections.reverse(list);
		return list;
	}

	// ---- views (beans as the client reads them, URL fields made absolute) ----
	private JsonObject absolute(Object bean) {
		JsonObject o = GSON.toJsonTree(bean).getAsJsonObject();
		for (String k : URL_FIELDS)
			if (o.has(k)) o.addProperty(k, baseUrl() + "/" + o.get(k).getAsString());
		return o;
	}

	private JsonObject app(String id) {
		App a = apps.get(num(id));
		return a == null ? null : absolute(a);
	}

	private JsonObject simple(int appID) {
		JsonObject full = absolute(apps.get(appID)), o = new JsonObject();
		for (String k : List.of("appID", "appName", "appBrief", "iconUrl", "appApkUrl", "appPackage", "appSize", "version", "draw"))
			o.add(k, full.get(k));
		return o;
	}

	private List<JsonObject> search(String name) {
		if (name == null || name.isBlank()) return List.of();
		String n = name.trim().toLowerCase();
		return apps.values().stream().filter(a -> a.appName().toLowerCase().contains(n))
				.map(a -> simple(a.appID())).collect(Collectors.toList());
	}

	private Map<String, Object> category(Type t, Category c) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("firstAppTypeID", t.firstAppTypeID());
		m.put("secondAppTypeName", c.secondAppTypeName());
		m.put("secondTypeDescribe", c.secondTypeDescribe());
		m.put("secondDisplay", c.secondDisplay());
		m.put("appSimpleViews", c.apps().stream().map(this::simple).collect(Collectors.toList()));
		return m;
	}

	private List<Map<String, Object>> page(Type t, int pageNum, int size) { // pageNum is 1-based
		List<Category> all = t.categories();
		int from = (pageNum - 1) * size;
		if (pageNum < 1 || size < 1 || from >= all.size()) return List.of();
		return all.subList(from, Math.min(from + size, all.size())).stream().map(c -> category(t, c)).collect(Collectors.toList());
	}

	private Map<String, Object> advert(Type t) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("appSimpleView", simple(t.advert().appID()));
		m.put("appUpdateTime", apps.get(t.advert().appID()).appUpdateTime());
		m.put("appImgURL", baseUrl() + "/" + t.advert().appImgURL());
		return m;
	}

	private Map<String, Object> firstView(Type t, String userID) {
		User u = users.get(key(userID));
		Set<Integer> inType = t.categories().stream().flatMap(c -> c.apps().stream()).collect(Collectors.toSet());
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("totalPage", (t.categories().size() + PAGE_SIZE - 1) / PAGE_SIZE);
		m.put("advertAppView", advert(t));
		m.put("secondAppTypeViews", page(t, 1, PAGE_SIZE));
		m.put("taskAppExperienceConfig", cat.trialTasks().stream().filter(c -> inType.contains(c.appID())).map(c -> {
			Map<String, Object> v = new LinkedHashMap<>();
			v.put("appID", c.appID());
			v.put("appTaskPrice", c.appTaskPrice());
			v.put("taskTime", c.taskTime());
			v.put("taskFulfil", u != null && u.trialsDone.contains(c.appID()) ? 1 : 0);
			return v;
		}).collect(Collectors.toList()));
		return m;
	}

	// ---- encoding ----
	private static String json(Object o) { // ASCII only: everything else as \\uXXXX
		String s = GSON.toJson(o);
		StringBuilder b = new StringBuilder(s.length());
		for (char c : s.toCharArray())
			if (c < 128) b.append(c);
			else b.append(String.format("\\u%04x", (int) c));
		return b.toString();
	}

	private static byte[] gzipGbk(String s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
			gz.write(s.getBytes(Charset.forName("GBK")));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return bytes.toByteArray();
	}

	private synchronized byte[] image(String name) {
		return images.computeIfAbsent(name, n -> {
			boolean banner = n.startsWith("ad");
			BufferedImage img = new BufferedImage(banner ? 480 : 96, banner ? 200 : 96, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((n.hashCode() & 0xff) * 0.618034f, 0.55f, 0.85f);
			for (int y = 0; y < img.getHeight(); y++)
				for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return out.toByteArray();
		});
	}

	// ---- HTTP ----
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : (key(ex.getRequestURI().getRawQuery()) + "&" + body).split("&")) {
			if (part.isEmpty()) continue;
			int i = part.indexOf('=');
			String k = i < 0 ? part : part.substring(0, i), v = i < 0 ? "" : part.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/AppMarket".length());
			if (down) {
				send(ex, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/switch.txt")) {
				String s = switchOpen ? "open" : "close";
				send(ex, 200, "text/plain; charset=UTF-8", ("marketflag=" + s + "\nmarketcoverflag=" + s).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", image(path.substring(5, path.length() - 4)));
			} else if (path.startsWith("/apk/") && apkPaths.containsKey(path.substring(1))) {
				apk(ex, apkPaths.get(path.substring(1)));
			} else if (routes.containsKey(path)) {
				Map<String, String> p = params(ex);
				Object r;
				synchronized (this) {
					r = routes.get(path).apply(p);
				}
				if (r == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else if (r instanceof byte[] b) send(ex, 200, "application/octet-stream", b);
				else if (r instanceof String s) send(ex, 200, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "application/json; charset=UTF-8", json(r).getBytes(StandardCharsets.UTF_8));
			} else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	/** The APK's bytes are generated: appSize bytes, the same on every request; honours Range: bytes=N- and N-M. */
	private static void apk(HttpExchange ex, App a) throws IOException {
		long len = a.appSize(), start = 0, end = len - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		boolean partial = range != null && range.startsWith("bytes=");
		if (partial) {
			String[] se = range.substring(6).split("-", -1);
			start = Long.parseLong(se[0].trim());
			if (se.length > 1 && !se[1].isBlank()) end = Math.min(end, Long.parseLong(se[1].trim()));
			if (start >= len) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(partial ? 206 : 200, end - start + 1);
		OutputStream out = ex.getResponseBody();
		byte[] buf = new byte[8192];
		for (long pos = start; pos <= end; ) {
			int n = (int) Math.min(buf.length, end - pos + 1);
			for (int i = 0; i < n; i++) buf[i] = (byte) ((pos + i) * 31 + a.appID() + ((pos + i) >>> 10));
			out.write(buf, 0, n);
			pos += n;
		}
	}
}
