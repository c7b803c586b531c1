// Stands in for the app's backend: the new-style paths (/user/.., /member/.., /module/.., /property/.., ...) over the Store.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.Req;
import stubserver.StubServer.Res;
import stubserver.StubServer.Upload;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Answers each request from the Store. Requests with an app parameter or from an OldApi host go to
 * OldApi. Paths ending in .png get a generated image and /upload/ paths get stored bytes. /member/
 * paths go to member only when the token maps to a user, and give code -100 otherwise. Other exact
 * paths are matched in a switch, and unknown ones give null. Replies go through ok (code 1) or
 * fail (code 0), and obj, pick and rows turn null values into empty strings. Lists are sorted,
 * mostly newest first by t, and cut into 20-row pages.
 */
final class Api {
	private static final int PAGE = 20;
	static final Comparator<JSONObject> NEWEST = Comparator.comparingLong((JSONObject o) -> o.getLongValue("t")).reversed();
	private static final String[] PRODUCT = {"brand", "city", "companyName", "linkman", "manufacturer", "material", "mobile",
			"modify", "name", "onsaleNumber", "pid", "price", "tel", "warehouse"};
	private static final String[] ACCOUNT = {"name", "follow", "followTel", "mobile", "linkman", "mainProducts", "province",
			"city", "provinceId", "cityId", "type"};
	/** property sheet sections: type, item, test condition (or the grade's key holding it), method, unit, grade key */
	private static final String[][] TESTS = {
			{"物理性能", "熔体流动速率", "mfrCond", "ASTM D1238", "g/10min", "mfr"},
			{"物理性能", "密度", "23℃", "ASTM D792", "g/cm³", "density"},
			{"机械性能", "拉伸强度", "50mm/min", "ASTM D638", "MPa", "tensile"},
			{"机械性能", "弯曲模量", "2mm/min", "ASTM D790", "MPa", "flex"},
			{"机械性能", "悬臂梁缺口冲击强度", "23℃", "ASTM D256", "kJ/m²", "impact"},
			{"热性能", "热变形温度", "0.45MPa", "ASTM D648", "℃", "hdt"}};

	static Res handle(Store s, Req q) throws IOException {
		String p = q.path;
		if (q.has("app") || OldApi.HOSTS.contains(q.host)) return OldApi.handle(s, q);
		if (p.endsWith(".png")) return png(p);
		if (p.startsWith("/upload/")) {
			byte[] b = s.files.get(p);
			return b == null ? null : new Res(200, p.endsWith(".jpg") ? "image/jpeg" : "audio/amr", b);
		}
		if (p.startsWith("/news/detail/")) return newsPage(s, p.substring(13));
		if (p.startsWith("/activity/")) return campaignPage(s, p.substring(10));
		if (p.startsWith("/member/")) {
			JSONObject u = s.userOf(q.token);
			return u == null ? Res.json(-100, "登录已失效，请重新登录", null) : member(s, q, u, p.substring(7));
		}
		switch (p) {
		case "/":
			return ok("", obj("gallerys", rows(s.gallerys, "android", "image", "ios", "title", "url"), "moduleUpdate", s.moduleUpdate));
		case "/index/module":
			return ok("", rows(s.modules, "did", "name", "info"));
		case "/common/info":
			return ok("", obj("android", s.android));
		case "/download/ZhaoSuLiao.apk":
			return s.apk.isFile() ? new Res(200, "application/vnd.android.package-archive", Files.readAllBytes(s.apk.toPath())) : null;
		case "/user/about_us":
			return ok("", s.aboutUs);
		case "/user/protocol":
			return ok("", s.protocol);
		case "/user/login": {
			JSONObject u = s.users.get(q.p("mobile"));
			if (u == null) return fail("该手机号尚未注册");
			String token = s.login(q.p("mobile"), q.p("password"));
			return token == null ? fail("密码错误") : ok("登录成功", session(u, token).fluentPut("name", u.getString("name")));
		}
		case "/user/register1":
		case "/user/find_password1": {
			String mobile = q.p("mobile");
			boolean reg = p.contains("register");
			if (!mobile.matches("1\\d{10}")) return fail("手机号码格式不正确");
			// Registering needs an unknown mobile and resetting needs a known one, so the request
			// fails exactly when "is register" equals "is known".
			if (reg == s.users.containsKey(mobile)) return fail(reg ? "该手机号已注册" : "该手机号尚未注册");
			return ok("验证码已发送", obj("verifycode", s.newCode(reg ? "register" : "find", mobile)));
		}
		case "/user/register2":
		case "/user/find_password2":
			return code(s, q) ? ok("验证成功", null) : fail("验证码错误");
		case "/user/register3":
		case "/user/find_password3": {
			String mobile = q.p("mobile"), password = q.p("password");
			boolean reg = p.contains("register");
			// The code is checked again here, so step 3 cannot be reached by skipping step 2. The
			// code is removed only after the password is stored, and revoke runs before the new
			// login so older tokens stop working.
			if (!code(s, q)) return fail("验证码错误");
			if (password.isEmpty()) return fail("请输入密码");
			if (reg == s.users.containsKey(mobile)) return fail(reg ? "该手机号已注册" : "该手机号尚未注册");
			JSONObject u = reg ? newUser(mobile) : s.users.get(mobile);
			s.users.put(mobile, u.fluentPut("password", password));
			s.codes.remove((reg ? "register:" : "find:") + mobile);
			s.revoke(mobile);
			return ok(reg ? "注册成功" : "密码已重置", session(u, s.login(mobile, password)));
		}
		case "/common/feedback": {
			if (q.p("content").isEmpty()) return fail("请填写反馈内容");
			JSONObject f = obj("type", q.p("type"), "content", q.p("content"), "linkman", q.p("linkman"),
					"contact", q.p("contact"), "source", q.p("source"), "t", System.currentTimeMillis());
			JSONObject u = s.userOf(q.token);
			if (u != null) f.put("mobile", u.getString("mobile"));
			s.feedback.add(f);
			return ok("提交成功，感谢您的反馈", null);
		}
		case "/user_action":
			try {
				JSONObject d = JSON.parseObject(q.p("data"));
				if (d == null) return fail("数据格式错误");
				s.actions.add(d);
				return ok("", null);
			} catch (RuntimeException e) {
				return fail("数据格式错误");
			}
		case "/module/oil": {
			JSONArray out = new JSONArray();
			for (String cate : s.oils.keySet()) {
				List<Object[]> series = s.oils.get(cate);
				out.add(obj("cateName", cate, "price", num(series.get(series.size() - 1)[1]), "vary", vary(series, series.size() - 1)));
			}
			return ok("", out);
		}
		case "/module/oil_detail":
			return oilDetail(s, q);
		case "/module/guide_price": {
			List<JSONObject> in = new ArrayList<>();
			for (JSONObject g : s.guides) if (g.getIntValue("areaId") == q.i("areaId", 0)) in.add(g);
			return ok("", obj("areaId", q.i("areaId", 0), "guiderPrice", rows(in, "name", "material", "manufacturer", "price", "vary")));
		}
		case "/module/activity":
			return campaigns(s, q);
		case "/news": {
			Set<String> cats = new LinkedHashSet<>(Arrays.asList(q.p("catid").split(",")));
			List<JSONObject> in = new ArrayList<>();
			for (JSONObject n : s.news) if (cats.contains(n.getString("catid"))) in.add(n);
			in.sort(NEWEST);
			JSONArray out = new JSONArray();
			for (JSONObject n : page(in, q))
				out.add(obj("id", n.get("id"), "title", n.get("title"), "description", n.get("description"), "image", n.get("image"),
						"isNew", System.currentTimeMillis() - n.getLongValue("t") < 2 * Store.DAY ? 1 : 0,
						"inputTime", Store.day(n.getLongValue("t"))));
			return ok("", out);
		}
		case "/product":
			return products(s, q);
		case "/purchase": {
			List<JSONObject> in = new ArrayList<>();
			for (JSONObject o : s.purchases)
				if (o.getIntValue("check") == 1 && matches(q.p("keyword"), o, "name", "material", "manufacturer", "city")) in.add(o);
			in.sort(NEWEST);
			JSONArray out = new JSONArray();
			for (JSONObject o : page(in, q)) out.add(purchaseRow(s, o));
			return ok("", out);
		}
		case "/common/autoComplete":
			return autoComplete(s, q);
		case "/common/get_group_city":
			return ok("", new JSONObject(new java.util.LinkedHashMap<String, Object>(s.regions)));
		case "/property/name":
		case "/property/spec_proc": {
			Set<String> names = new LinkedHashSet<>();
			for (JSONObject o : s.properties) names.add(o.getString(p.endsWith("name") ? "name" : "specProc"));
			return ok("", new JSONArray(new ArrayList<Object>(names)));
		}
		case "/property/search":
		case "/property/advanced":
			return propertySearch(s, q);
		case "/property/detail":
			return propertyDetail(s, q);
		default:
			return null;
		}
	}

	/** member/* with a valid token: u is its user. */
	static Res member(Store s, Req q, JSONObject u, String p) {
		String mobile = u.getString("mobile");
		switch (p) {
		case "/getFollow":
			return ok("", pick(u, "follow", "followTel"));
		case "/account":
			return ok("", pick(u, ACCOUNT));
		case "/account_edit": {
			boolean any = false;
			for (String k : new String[] {"name", "linkman", "mainProducts", "province", "city", "type", "areaId", "provinceId", "cityId"}) {
				if (!q.has(k)) continue;
				u.put(k, k.endsWith("Id") ? (Object) q.i(k, 0) : q.p(k));
				any = true;
			}
			return any ? ok("修改成功", null) : fail("没有要修改的内容");
		}
		case "/password_edit":
			if (!u.getString("password").equals(q.p("old_password"))) return fail("原密码错误");
			if (q.p("new_password").isEmpty()) return fail("请输入新密码");
			u.put("password", q.p("new_password"));
			s.revoke(mobile);
			return ok("密码修改成功，", null);
		case "/supply_check": {
			String why = refusal(s, q, u);
			return why == null ? ok("可以报价", null) : fail(why);
		}
		case "/supply_add": {
			String why = refusal(s, q, u);
			Upload audio = q.files.get("content_audio");
			if (why == null && q.p("content").isEmpty() && audio == null) why = "请填写报价内容或录音";
			if (why != null) return fail(why);
			JSONObject quote = obj("id", s.quotes.size() + 1, "purchase_id", q.i("purchase_id", 0), "mobile", mobile,
					"content", q.p("content"), "content_audio", "", "t", System.currentTimeMillis());
			if (audio != null) quote.put("content_audio", keep(s, "/upload/audio/quote" + quote.get("id") + "-" + audio.name, audio));
			s.quotes.add(quote);
			return ok("报价成功", null);
		}
		case "/purchase_add": {
			Upload audio = q.files.get("content_audio");
			if (q.p("keyword").isEmpty() && audio == null) return fail("请填写采购内容或录音");
			int id = s.newPurchaseId();
			long t = System.currentTimeMillis();
			JSONObject o = obj("id", id, "owner", mobile, "name", "", "material", "", "manufacturer", "", "price", "",
					"onsaleNumber", "", "city", "", "status", 1, "check", 0, "keyword", q.p("keyword"), "check_demo", "",
					"source", q.p("source"), "t", t, "sn", Store.sn(t, id), "audio_name", "", "content_audio", "");
			if (audio != null) {
				o.put("audio_name", audio.name.replaceAll("\\.amr$", ""));
				o.put("content_audio", keep(s, "/upload/audio/" + o.getString("sn") + ".amr", audio));
			}
			s.purchases.add(o);
			return ok("发布成功", obj("sn", o.getString("sn")));
		}
		case "/purchase": {
			List<JSONObject> in = new ArrayList<>();
			for (JSONObject o : s.purchases) if (mobile.equals(o.getString("owner"))) in.add(o);
			in.sort(NEWEST);
			JSONArray out = new JSONArray();
			for (JSONObject o : page(in, q)) {
				int check = o.getIntValue("check");
				out.add(obj("purchase_id", o.getString("id"), "purchase_sn", o.get("sn"), "keyword", o.get("keyword"),
						"name", o.get("name"), "material", o.get("material"), "manufacturer", o.get("manufacturer"),
						"onsale_number", o.get("onsaleNumber"), "price", o.get("price"), "city", o.get("city"),
						"market", s.area(o.getString("city")), "status", o.get("status"),
						"statusName", check == 0 ? "未审核" : check == 2 ? "审核不通过" : statusName(o),
						"check_demo", o.get("check_demo"), "follow", u.getString("follow"), "phone", u.getString("followTel"),
						"audio_name", o.get("audio_name"), "content_audio", o.get("content_audio"),
						"created", Store.day(o.getLongValue("t"))));
			}
			return ok("", out);
		}
		case "/favorite/add": {
			JSONArray favs = u.getJSONArray("favorites");
			int id = q.i("propertyId", 0);
			if (s.property(id) == null) return fail("物性数据不存在");
			if (favs.contains(id)) return fail("已收藏");
			favs.add(0, id);
			return ok("收藏成功", obj("id", id));
		}
		case "/favorite/delete": {
			int removed = 0;
			for (String id : q.p("id").split(","))
				if (id.trim().matches("\\d+") && u.getJSONArray("favorites").remove(Integer.valueOf(id.trim()))) removed++;
			return removed > 0 ? ok("删除成功", null) : fail("删除失败");
		}
		case "/favorite/list": {
			List<JSONObject> in = new ArrayList<>();
			for (Object id : u.getJSONArray("favorites")) in.add(s.property((Integer) id));
			JSONArray out = new JSONArray();
			for (JSONObject o : page(in, q))
				out.add(obj("id", o.get("id"), "propertyId", o.get("id"), "name", o.get("name"), "material", o.get("material"),
						"manufacturer", o.get("manufacturer"), "remark", o.get("remark")));
			return ok("", out);
		}
		default:
			return null;
		}
	}

	private static Res ok(String msg, Object data) {
		return Res.json(1, msg, data);
	}

	private static Res fail(String msg) {
		return Res.json(0, msg, null);
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return o;
	}

	static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) o.put(k, from.get(k) == null ? "" : from.get(k));
		return o;
	}

	static JSONArray rows(List<JSONObject> in, String... keys) {
		JSONArray out = new JSONArray();
		for (JSONObject o : in) out.add(pick(o, keys));
		return out;
	}

	/** Page `page` (1-based, 20 rows) of a list. */
	static <T> List<T> page(List<T> all, Req q) {
		// A page of 0 or below counts as page 1. Page 3 starts at row 40, and a start past the end
		// gives an empty list. Otherwise the result is a subList view of all.
		int from = (Math.max(q.i("page", 1), 1) - 1) * PAGE;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE));
	}

	/** Every blank-separated word of the keyword is found in one of the fields (case ignored). */
	static boolean matches(String keyword, JSONObject o, String... fields) {
		StringBuilder hay = new StringBuilder();
		for (String f : fields) hay.append(o.getString(f)).append('\n');
		String h = hay.toString().toLowerCase(Locale.ROOT);
		// An empty keyword splits into one empty word, which every haystack contains, so a blank
		// search matches every row.
		for (String w : keyword.toLowerCase(Locale.ROOT).split("\\s+"))
			if (!h.contains(w)) return false;
		return true;
	}

	private static JSONObject session(JSONObject u, String token) {
		return obj("token", token, "follow", u.getString("follow"), "followTel", u.getString("followTel"));
	}

	static JSONObject newUser(String mobile) {
		JSONObject u = pick(new JSONObject(), ACCOUNT).fluentPut("mobile", mobile).fluentPut("areaId", 0)
				.fluentPut("provinceId", 0).fluentPut("cityId", 0);
		return u.fluentPut("favorites", new JSONArray());
	}

	/** The verify code sent to this mobile for this flow (register / find) is the one given. */
	private static boolean code(Store s, Req q) {
		String sent = s.codes.get((q.path.contains("register") ? "register:" : "find:") + q.p("mobile"));
		return sent != null && sent.equals(q.p("verifycode"));
	}

	private static String keep(Store s, String path, Upload f) {
		s.files.put(path, f.data);
		return path;
	}

	private static String statusName(JSONObject purchase) {
		return purchase.getIntValue("status") == 1 ? "采购中" : "已结束";
	}

	private static JSONObject purchaseRow(Store s, JSONObject o) {
		JSONObject owner = s.users.get(o.getString("owner"));
		return obj("id", o.get("id"), "sn", o.get("sn"), "name", o.get("name"), "material", o.get("material"),
				"manufacturer", o.get("manufacturer"), "price", o.get("price"), "onsaleNumber", o.get("onsaleNumber"),
				"city", o.get("city"), "status", o.get("status"), "statusName", statusName(o),
				"isSupply", o.getIntValue("status") == 1 ? 1 : 0, "isQQ", "0",
				"follow", owner == null ? "" : owner.get("follow"), "tel", owner == null ? "" : owner.get("followTel"),
				"updateTime", Store.day(o.getLongValue("t")));
	}

	/** Why this user may not quote for purchase_id, or null. */
	static String refusal(Store s, Req q, JSONObject u) {
		for (JSONObject o : s.purchases) {
			if (o.getIntValue("id") != q.i("purchase_id", 0) || o.getIntValue("check") != 1) continue;
			if (o.getIntValue("status") != 1) return "该采购已结束，不能报价";
			if (u.getString("mobile").equals(o.getString("owner"))) return "不能对自己的采购报价";
			for (JSONObject quote : s.quotes)
				if (quote.getIntValue("purchase_id") == o.getIntValue("id") && u.getString("mobile").equals(quote.getString("mobile")))
					return "您已对该采购报过价";
			return null;
		}
		return "该采购信息不存在";
	}

	private static Res products(Store s, Req q) {
		JSONArray out = new JSONArray();
		for (JSONObject o : page(productList(s, q), q)) out.add(pick(o.fluentPut("modify", Store.day(o.getLongValue("t"))), PRODUCT));
		return ok("", out);
	}

	/** Listed products (status 0: taken off sale) by keyword, area, city, days and sort. */
	static List<JSONObject> productList(Store s, Req q) {
		String area = q.p("areaId"), city = q.p("city");
		int days = q.i("time", 0), sort = q.i("sort", 0);
		long since = System.currentTimeMillis() - days * Store.DAY;
		List<JSONObject> in = new ArrayList<>();
		for (JSONObject o : s.products) {
			if ("0".equals(o.getString("status")) || !matches(q.p("keyword"), o, "name", "material", "manufacturer", "city", "companyName")) continue;
			if (!area.isEmpty() && !area.equals("0") && !area.equals(o.getString("areaId"))) continue;
			if (!city.isEmpty() && !city.equals("不限") && !city.equals(o.getString("city"))) continue;
			if (days > 0 && o.getLongValue("t") < since) continue;
			in.add(o);
		}
		if (sort == 1 || sort == 2) {
			Comparator<JSONObject> byPrice = Comparator.comparingDouble(o -> Double.parseDouble(o.getString("price")));
			in.sort(sort == 1 ? byPrice : byPrice.reversed());
		} else in.sort(NEWEST);
		return in;
	}

	/** Names, grades or makers (each alone, so the app labels it) that hold the keyword: type 1 grades, 2 offers, 3 requests. */
	private static Res autoComplete(Store s, Req q) {
		String kw = q.p("keyword").toLowerCase(Locale.ROOT);
		int type = q.i("type", 1);
		List<JSONObject> src = new ArrayList<>();
		for (JSONObject o : type == 1 ? s.properties : type == 2 ? s.products : s.purchases)
			if (type != 3 || o.getIntValue("check") == 1) src.add(o);
		JSONArray out = new JSONArray();
		for (String f : kw.isEmpty() ? new String[0] : new String[] {"name", "material", "manufacturer"}) {
			Set<String> seen = new LinkedHashSet<>();
			for (JSONObject o : src) if (o.getString(f).toLowerCase(Locale.ROOT).contains(kw)) seen.add(o.getString(f));
			for (String v : seen) if (out.size() < 10) out.add(obj(f, v));
		}
		return ok("", out);
	}

	private static Res oilDetail(Store s, Req q) {
		List<Object[]> series = s.oils.get(q.p("cateName"));
		if (series == null) return fail("没有该品种的行情");
		LocalDate start, end;
		try {
			DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-M-d");
			end = q.p("endDate").isEmpty() ? LocalDate.now() : LocalDate.parse(q.p("endDate"), f);
			start = q.p("startDate").isEmpty() ? end.minusMonths(1) : LocalDate.parse(q.p("startDate"), f);
		} catch (DateTimeParseException e) {
			return fail("日期格式不正确");
		}
		if (start.isAfter(end)) return fail("开始日期不能晚于结束日期");
		JSONArray oils = new JSONArray();
		for (int i = 0; i < series.size(); i++) {
			LocalDate d = (LocalDate) series.get(i)[0];
			if (!d.isBefore(start) && !d.isAfter(end))
				oils.add(obj("date", d.toString(), "price", num(series.get(i)[1]), "vary", vary(series, i)));
		}
		return ok("", obj("startDate", start.toString(), "endDate", end.toString(),
				"oilCates", new JSONArray(new ArrayList<Object>(s.oils.keySet())), "oils", oils));
	}

	static String num(Object price) {
		return String.format(Locale.ROOT, "%.2f", (Double) price);
	}

	/** Change from the day before, e.g. "+0.52", "-1.20", "0.00". */
	static String vary(List<Object[]> series, int i) {
		double d = i == 0 ? 0 : (Double) series.get(i)[1] - (Double) series.get(i - 1)[1];
		// Differences under half a cent print as "0.00" rather than "+0.00" or "-0.00". For
		// example, 3.10 after 2.58 gives "+0.52".
		return Math.abs(d) < 0.005 ? "0.00" : String.format(Locale.ROOT, "%+.2f", d);
	}

	private static Res campaigns(Store s, Req q) {
		List<JSONObject> in = new ArrayList<>(s.campaigns);
		in.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("start")).reversed());
		LocalDate today = LocalDate.now();
		JSONArray out = new JSONArray();
		for (JSONObject c : page(in, q)) {
			LocalDate start = today.plusDays(c.getIntValue("start")), end = today.plusDays(c.getIntValue("end"));
			String site = "http://www.plastics-market.example/";
			out.add(obj("title", c.get("title"), "remark", c.get("remark"), "time", start + " 至 " + end,
					"status", end.isBefore(today) ? 2 : start.isAfter(today) ? 0 : 1,
					"image", site + "images/campaign-" + c.get("id") + ".png", "url", site + "activity/" + c.get("id"),
					"android", c.get("android")));
		}
		return ok("", out);
	}

	private static Res campaignPage(Store s, String id) {
		for (JSONObject c : s.campaigns) {
			if (!c.getString("id").equals(id)) continue;
			return Res.html(c.getString("title"), "<h3>" + c.getString("title") + "</h3><p>" + c.getString("remark") + "</p>"
					+ "<p><a href=\"javascript:appLogin.app_login()\">登录参与</a> <a href=\"javascript:appLogin.app_goto('buy')\">我要采购</a> "
					+ "<a href=\"javascript:appLogin.app_goto('search')\">搜索货源</a> "
					+ "<a href=\"javascript:appLogin.app_goto('memberEdit')\">完善资料</a></p>");
		}
		return null;
	}

	private static Res newsPage(Store s, String id) {
		for (JSONObject n : s.news)
			if (n.getString("id").equals(id))
				return Res.html(n.getString("title"), "<h3>" + n.getString("title") + "</h3><p>" + Store.day(n.getLongValue("t"))
						+ "</p><p>" + n.getString("content") + "</p>");
		return null;
	}

	private static Res propertySearch(Store s, Req q) {
		Double lo, hi;
		try {
			lo = q.p("mfrMin").isEmpty() ? null : Double.valueOf(q.p("mfrMin"));
			hi = q.p("mfrMax").isEmpty() ? null : Double.valueOf(q.p("mfrMax"));
		} catch (NumberFormatException e) {
			return fail("熔融指数请输入数字");
		}
		boolean adv = q.path.endsWith("advanced");
		List<JSONObject> in = new ArrayList<>();
		for (JSONObject o : s.properties) {
			if (!adv && !matches(q.p("word"), o, "name", "material", "manufacturer", "fullName")) continue;
			if (adv && !(matches(q.p("name"), o, "name") && matches(q.p("manufacturer"), o, "manufacturer")
					&& matches(q.p("specProc"), o, "specProc"))) continue;
			Double mfr = o.getDouble("mfr");
			// Once either bound is given, grades with no mfr value are dropped, and a missing
			// bound leaves that side open.
			if ((lo != null || hi != null) && (mfr == null || lo != null && mfr < lo || hi != null && mfr > hi)) continue;
			in.add(o);
		}
		JSONArray out = new JSONArray();
		for (JSONObject o : page(in, q)) out.add(pick(o, "id", "name", "material", "manufacturer", "remark"));
		return ok("", out);
	}

	private static Res propertyDetail(Store s, Req q) {
		JSONObject o = s.property(q.i("id", 0));
		if (o == null) return fail("物性数据不存在");
		o.put("hits", o.getIntValue("hits") + 1);
		JSONArray para = new JSONArray();
		JSONObject section = null;
		for (String[] t : TESTS) {
			if (o.get(t[5]) == null) continue;
			// A new section starts whenever the type changes, so TESTS must keep rows of one type
			// together. Tests whose grade key is absent are skipped, and a type with none of its
			// keys gets no section.
			if (section == null || !section.getString("type").equals(t[0])) para.add(section = obj("type", t[0], "item", new JSONArray()));
			section.getJSONArray("item").add(obj("item", t[1], "test_status", o.containsKey(t[2]) ? o.get(t[2]) : t[2],
					"test_method", t[3], "test_data", String.valueOf(o.get(t[5])), "unit", t[4]));
		}
		JSONObject u = s.userOf(q.token);
		boolean fav = u != null && u.getJSONArray("favorites").contains(o.getInteger("id"));
		return ok("", obj("propertyPara", para,
				"property", pick(o, "name", "material", "manufacturer", "remark", "procCdt", "appearance", "specGrade", "specUse",
						"specProc", "fullName", "purpose", "manuUrl", "hits"),
				"favorite", obj("status", fav ? 1 : 0, "id", o.get("id")),
				"user", u == null ? obj("linkman", "", "mobile", "") : pick(u, "linkman", "mobile"),
				"shareUrl", "http://www.plastics-market.example/property/" + o.get("id") + ".html"));
	}

	/** Any image the data names: a small PNG of one colour taken from its path. */
	private static Res png(String path) throws IOException {
		int w = 120, h = 80;
		int[] px = new int[w * h];
		// The mask and OR keep each colour channel between 0x40 and 0x7f, so the same path always
		// gives the same mid-dark colour.
		Arrays.fill(px, path.hashCode() & 0x7f7f7f | 0x404040);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		return new Res(200, "image/png", bo.toByteArray());
	}
}
