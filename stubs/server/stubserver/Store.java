// Stands in for the app's backend: its data, seeded from stubs/server/data and kept in memory with what the app posts.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
	static final long DAY = 86400000L;
	static final String[] AREAS = {"不限", "华南", "华东", "华中", "华北", "东北", "西北", "西南"};

	public final Map<String, JSONObject> users = new LinkedHashMap<>();
	/** token -> mobile */
	public final Map<String, String> tokens = new HashMap<>();
	/** "register:mobile" or "find:mobile" -> the verify code last sent */
	public final Map<String, String> codes = new HashMap<>();
	public final List<JSONObject> products = new ArrayList<>(), purchases = new ArrayList<>(), news = new ArrayList<>(),
			campaigns = new ArrayList<>(), gallerys = new ArrayList<>(), modules = new ArrayList<>(),
			properties = new ArrayList<>(), guides = new ArrayList<>();
	/** What the app posted: supply quotes, feedback, statistics (user_action "data" objects). */
	public final List<JSONObject> quotes = new ArrayList<>(), feedback = new ArrayList<>(), actions = new ArrayList<>();
	/** areaId "1".."7" -> city names */
	public final Map<String, List<String>> regions = new LinkedHashMap<>();
	/** category -> daily prices, oldest first: {LocalDate, Double} */
	public final Map<String, List<Object[]>> oils = new LinkedHashMap<>();
	/** uploaded files by the path they are served at */
	public final Map<String, byte[]> files = new HashMap<>();
	public final JSONObject android;
	public final String aboutUs, protocol;
	public int moduleUpdate;
	/** what /download/ZhaoSuLiao.apk serves; absent -> 404 */
	public File apk = new File("target/app.ap_");
	/** paths answered 503, as while that part of the backend is down */
	public final Set<String> down = ConcurrentHashMap.newKeySet();
	private final Random random = new Random();
	private int nextPurchase;

	Store(File dir) throws IOException {
		long now = System.currentTimeMillis();
		JSONObject site = load(dir, "site.json");
		android = site.getJSONObject("android");
		aboutUs = site.getString("aboutUs");
		protocol = site.getString("protocol");
		moduleUpdate = site.getIntValue("moduleUpdate");
		list(site, "modules", modules);
		list(site, "gallerys", gallerys);
		list(site, "campaigns", campaigns);
		for (Map.Entry<String, Object> e : site.getJSONObject("regions").entrySet())
			regions.put(e.getKey(), ((JSONArray) e.getValue()).toJavaList(String.class));
		LocalDate today = LocalDate.now();
		for (JSONObject c : list(site, "oils", new ArrayList<JSONObject>())) {
			Random r = new Random(c.getString("cateName").hashCode());
			double price = c.getDoubleValue("base"), step = c.getDoubleValue("step");
			List<Object[]> series = new ArrayList<>();
			for (LocalDate d = today.minusDays(200); !d.isAfter(today); d = d.plusDays(1)) {
				if (d.getDayOfWeek().getValue() > 5) continue;
				price = Math.max(step, Math.round((price + r.nextGaussian() * step + (c.getDoubleValue("base") - price) / 10) * 100) / 100.0);
				series.add(new Object[] {d, price});
			}
			oils.put(c.getString("cateName"), series);
		}
		for (Object o : JSON.parseArray(read(dir, "users.json"))) {
			JSONObject u = (JSONObject) o;
			if (!u.containsKey("favorites")) u.put("favorites", new JSONArray());
			users.put(u.getString("mobile"), u);
		}
		JSONObject market = load(dir, "market.json");
		JSONArray sellers = market.getJSONArray("sellers");
		for (JSONObject p : list(market, "products", products)) {
			p.putAll(sellers.getJSONObject(p.getIntValue("seller")));
			p.put("brand", p.getString("manufacturer"));
			p.put("t", now - p.getIntValue("days") * DAY - p.getIntValue("pid") * 60000L);
		}
		for (JSONObject p : list(market, "purchases", purchases)) {
			long t = now - p.getIntValue("days") * DAY - p.getIntValue("id") * 60000L;
			p.put("t", t);
			p.put("sn", sn(t, p.getIntValue("id")));
			for (String k : new String[] {"keyword", "check_demo", "audio_name", "content_audio"}) p.putIfAbsent(k, "");
			nextPurchase = Math.max(nextPurchase, p.getIntValue("id") + 1);
		}
		list(market, "guides", guides);
		for (Object o : JSON.parseArray(read(dir, "properties.json"))) properties.add((JSONObject) o);
		for (Object o : JSON.parseArray(read(dir, "news.json"))) {
			JSONObject n = (JSONObject) o;
			n.put("t", now - n.getIntValue("days") * DAY - n.getIntValue("id") * 60000L);
			String img = n.getString("image");
			n.put("image", img == null ? "" : "http://app2.newsapp.example/images/" + img + ".png");
			news.add(n);
		}
	}

	private static String read(File dir, String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	private static JSONObject load(File dir, String name) throws IOException {
		return JSON.parseObject(read(dir, name), Feature.OrderedField);
	}

	private static List<JSONObject> list(JSONObject from, String key, List<JSONObject> into) {
		for (Object o : from.getJSONArray(key)) into.add((JSONObject) o);
		return into;
	}

	static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	static String sn(long t, int id) {
		return "CG" + new SimpleDateFormat("yyMMdd").format(new Date(t)) + String.format("%04d", id);
	}

	/** The area name ("华南".."西南") whose city list holds this city, "" if none. */
	String area(String city) {
		for (Map.Entry<String, List<String>> e : regions.entrySet())
			if (e.getValue().contains(city)) return AREAS[Integer.parseInt(e.getKey())];
		return "";
	}

	JSONObject property(int id) {
		for (JSONObject p : properties) if (p.getIntValue("id") == id) return p;
		return null;
	}

	int newPurchaseId() {
		return nextPurchase++;
	}

	/** Logs a user in as user/login does: a new token, or null for an unknown mobile or a wrong password. */
	public synchronized String login(String mobile, String password) {
		JSONObject u = users.get(mobile);
		if (u == null || !u.getString("password").equals(password)) return null;
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, mobile);
		return token;
	}

	/** The user a token belongs to, or null. */
	public synchronized JSONObject userOf(String token) {
		String mobile = token == null ? null : tokens.get(token);
		return mobile == null ? null : users.get(mobile);
	}

	synchronized void revoke(String mobile) {
		tokens.values().removeIf(mobile::equals);
	}

	synchronized String newCode(String kind, String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(kind + ":" + mobile, code);
		return code;
	}

	/** The version common/info offers (the app's manifest has versionCode 1). */
	public synchronized void setAppVersion(int versionCode, String versionName) {
		android.put("versionCode", versionCode);
		android.put("versionName", versionName);
	}
}
