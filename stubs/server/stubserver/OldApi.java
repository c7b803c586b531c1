// Stands in for the app's backend: the old version's paths (/?app=..&act=.., its home page and news feed) over the same Store.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.Req;
import stubserver.StubServer.Res;
import stubserver.StubServer.Upload;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OldApi {
	/** Hosts only the old version calls, for its two paths without ?app=: the home page at "/" and the news feed at "/news". */
	static final Set<String> HOSTS = new HashSet<>(Arrays.asList("app.pricequote.example", "app.newsfeed.example"));

	static Res handle(Store s, Req q) {
		String act = q.p("act");
		if (!q.has("app")) return q.path.equals("/news") ? newsList(s, q) : q.path.equals("/") ? home(s) : null;
		switch (q.p("app")) {
		case "product": {
			q.params.put("keyword", q.p("keyword").replace('_', ' '));
			JSONObject out = new JSONObject(true);
			for (JSONObject o : Api.page(Api.productList(s, q), q))
				out.put(String.valueOf(out.size()), Api.obj("name", o.get("name"), "material", o.get("material"),
						"manufacturer", o.get("manufacturer"), "price", o.get("price"), "pid", o.get("pid"),
						"onsale_number", o.get("onsaleNumber"), "city", o.get("city"), "warehouse", o.get("warehouse"),
						"modify", Store.day(o.getLongValue("t")), "company_name", o.get("companyName"),
						"linkman", o.get("linkman"), "mobile", o.get("mobile")));
			return raw(out);
		}
		case "purchase":
			return purchases(s, q);
		case "news":
			return "view".equals(act) ? newsView(s, q) : null;
		case "info":
			if ("protocol".equals(act)) return Res.html("使用协议", s.protocol);
			if (!"feedback".equals(act)) return null;
			if (q.p("content").isEmpty()) return fail("请填写反馈内容");
			s.feedback.add(Api.obj("type", q.p("type"), "content", q.p("content"), "t", System.currentTimeMillis()));
			return ok("提交成功，感谢您的反馈");
		case "user":
			return user(s, q, act);
		case "member": {
			JSONObject u = s.userOf(q.p("token"));
			return u == null ? Res.json(-100, "登录已失效，请重新登录", null) : member(s, q, u, act);
		}
		default:
			return null;
		}
	}

	private static Res ok(String msg) {
		return Res.json(1, msg, null);
	}

	private static Res fail(String msg) {
		return Res.json(0, msg, null);
	}

	private static Res raw(JSONObject o) {
		return new Res(200, "application/json;charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
	}

	/** Old-style change: "0" flat, "-20" down, "20" up. */
	private static String vary(String v) {
		return v.equals("-") || v.matches("[+-]?0+(\\.0+)?") ? "0" : v.replace("+", "");
	}

	private static Res home(Store s) {
		JSONObject index = new JSONObject(true), guide = new JSONObject(true), gallery = new JSONObject(true);
		for (Map.Entry<String, List<Object[]>> e : s.oils.entrySet()) {
			List<Object[]> series = e.getValue();
			index.put(String.valueOf(index.size()), Api.obj("cate_name", e.getKey(), "price", Api.num(series.get(series.size() - 1)[1]),
					"float", vary(Api.vary(series, series.size() - 1))));
		}
		for (int a = 1; a < Store.AREAS.length; a++) {
			JSONObject rows = new JSONObject(true);
			for (JSONObject g : s.guides)
				if (g.getIntValue("areaId") == a)
					rows.put(String.valueOf(rows.size()), Api.obj("0", g.get("name"), "1", g.get("material"), "2", g.get("manufacturer"),
							"3", g.get("price"), "4", vary(g.getString("vary"))));
			guide.put(String.valueOf(a), rows);
		}
		for (JSONObject g : s.gallerys)
			if (g.getIntValue("android") > 0)
				gallery.put(String.valueOf(gallery.size()), Api.obj("title", g.get("title"), "link_url", g.get("url"), "ad_img", g.get("image")));
		long edited = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		return raw(Api.obj("index_record", index, "guide_price", guide, "guide_price_edit_time", String.valueOf(edited), "gallery_list", gallery));
	}

	private static Res newsList(Store s, Req q) {
		Set<String> cats = new LinkedHashSet<>(Arrays.asList(q.p("catid").split(",")));
		List<JSONObject> in = new ArrayList<>();
		for (JSONObject n : s.news) if (cats.contains(n.getString("catid"))) in.add(n);
		in.sort(Api.NEWEST);
		JSONObject out = new JSONObject(true);
		for (JSONObject n : Api.page(in, q))
			out.put(String.valueOf(out.size()), Api.obj("id", n.get("id"), "title", n.get("title"), "description", n.get("description"),
					"inputtime", Store.day(n.getLongValue("t")), "is_new", System.currentTimeMillis() - n.getLongValue("t") < 2 * Store.DAY ? 1 : 0));
		return raw(out);
	}

	private static Res newsView(Store s, Req q) {
		for (JSONObject n : s.news) {
			if (!n.getString("id").equals(q.p("id"))) continue;
			n.put("hits", n.getIntValue("hits") + 1);
			return raw(Api.obj("title", n.get("title"), "inputtime", Store.day(n.getLongValue("t")), "copyfrom", n.get("copyfrom"),
					"view_times", n.get("hits"), "content", n.get("content"), "url", "http://app2.newsapp.example/news/detail/" + n.get("id")));
		}
		return fail("该资讯不存在");
	}

	private static Res purchases(Store s, Req q) {
		List<JSONObject> in = new ArrayList<>();
		for (JSONObject o : s.purchases)
			if (o.getIntValue("check") == 1 && Api.matches(q.p("keyword"), o, "name", "material", "manufacturer", "city")) in.add(o);
		in.sort(Api.NEWEST);
		JSONObject rows = new JSONObject(true);
		for (JSONObject o : Api.page(in, q)) {
			JSONObject owner = s.users.get(o.getString("owner"));
			boolean open = o.getIntValue("status") == 1;
			rows.put(String.valueOf(rows.size()), Api.obj("purchase_id", o.get("id"), "name", o.get("name"), "material", o.get("material"),
					"manufacturer", o.get("manufacturer"), "update_time", Store.day(o.getLongValue("t")), "onsale_number", o.get("onsaleNumber"),
					"price", o.get("price"), "city", o.get("city"), "tel", owner == null ? "" : owner.get("followTel"),
					"follow", owner == null ? "" : owner.get("follow"), "is_supply", open ? 1 : 0, "status", o.get("status"),
					"status_name", open ? "采购中" : "已结束"));
		}
		return raw(Api.obj("purchase_list", rows));
	}

	private static boolean code(Store s, String kind, Req q) {
		String sent = s.codes.get(kind + ":" + q.p("mobile"));
		return sent != null && sent.equals(q.p("verifycode"));
	}

	/** user/register_* and user/find_password (ope send_verifycode, check_verifycode, set). */
	private static Res user(Store s, Req q, String act) {
		String mobile = q.p("mobile"), password = q.p("password");
		boolean reg = act.startsWith("register"), known = s.users.containsKey(mobile);
		String kind = reg ? "register" : "find", step = reg ? act : q.p("ope");
		if (!reg && !"find_password".equals(act)) return null;
		switch (step) {
		case "register_send_verifycode":
		case "send_verifycode":
			if (!mobile.matches("1\\d{10}")) return fail("手机号码格式不正确");
			if (reg == known) return fail(reg ? "该手机号已注册" : "该手机号尚未注册");
			s.newCode(kind, mobile);
			return ok("验证码已发送");
		case "register_check_verifycode":
		case "check_verifycode":
			return code(s, kind, q) ? ok("验证成功") : fail("验证码错误");
		case "register":
		case "set": {
			if (!code(s, kind, q)) return fail("验证码错误");
			if (password.isEmpty()) return fail("请输入密码");
			if (!password.equals(q.p("password_confirm"))) return fail("两次输入的密码不一致");
			if (reg == known) return fail(reg ? "该手机号已注册" : "该手机号尚未注册");
			JSONObject u = reg ? Api.newUser(mobile) : s.users.get(mobile);
			if (reg) {
				u.fluentPut("name", q.p("company")).fluentPut("linkman", q.p("linkman")).fluentPut("mainProducts", q.p("main_products"))
						.fluentPut("type", q.p("type"));
				city(s, u, q.p("city"));
			}
			s.users.put(mobile, u.fluentPut("password", password));
			s.codes.remove(kind + ":" + mobile);
			s.revoke(mobile);
			if (!reg) return ok("密码已重置");
			return Res.json(1, "注册成功", Api.obj("state", q.p("state"), "token", s.login(mobile, password)));
		}
		default:
			return null;
		}
	}

	/** Sets province and city from "province city" (as the city picker returns it); the picked ids no longer apply. */
	private static void city(Store s, JSONObject u, String text) {
		String[] pc = text.trim().split("\\s+", 2);
		String city = pc.length > 1 ? pc[1] : pc[0];
		u.put("province", pc.length > 1 ? pc[0] : "");
		u.put("city", city);
		u.put("provinceId", 0);
		u.put("cityId", 0);
		u.put("areaId", areaId(s, city));
	}

	private static int areaId(Store s, String city) {
		for (Map.Entry<String, List<String>> e : s.regions.entrySet()) if (e.getValue().contains(city)) return Integer.parseInt(e.getKey());
		return 0;
	}

	private static Res member(Store s, Req q, JSONObject u, String act) {
		String mobile = u.getString("mobile");
		switch (act) {
		case "account":
			if (!q.has("company")) {
				String city = u.getString("province").isEmpty() ? u.getString("city") : u.getString("province") + " " + u.getString("city");
				JSONObject o = Api.obj("status", 1, "msg", "", "name", u.get("name"), "linkman", u.get("linkman"), "tel", u.get("tel"),
						"email", u.get("email"), "city", city, "address", u.get("address"), "qq", u.get("qq"), "fax", u.get("fax"),
						"type", u.get("type"));
				return raw(o);
			}
			if (q.p("company").isEmpty() || q.p("linkman").isEmpty()) return fail("请填写公司名称和联系人");
			u.put("name", q.p("company"));
			for (String k : new String[] {"linkman", "tel", "email", "address", "qq", "fax", "type"}) u.put(k, q.p(k));
			if (!q.p("city").isEmpty()) city(s, u, q.p("city"));
			return ok("修改成功");
		case "product": {
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject o : s.products) if (mobile.equals(o.getString("mobile"))) mine.add(o);
			mine.sort(Api.NEWEST);
			JSONObject out = new JSONObject(true);
			for (JSONObject o : Api.page(mine, q))
				out.put(String.valueOf(out.size()), Api.obj("pid", o.get("pid"), "name", o.get("name"), "material", o.get("material"),
						"manufacturer", o.get("manufacturer"), "city", o.get("city"), "warehouse", o.get("warehouse"),
						"onsale_number", o.get("onsaleNumber"), "price", o.get("price"), "status", o.containsKey("status") ? o.get("status") : 1));
			return raw(out);
		}
		case "product_add": {
			if (q.p("name").isEmpty() || q.p("material").isEmpty()) return fail("请填写品名和牌号");
			if (!number(q.p("price")) || !number(q.p("onsale_number"))) return fail("价格和数量请填写数字");
			int pid = 1;
			for (JSONObject o : s.products) pid = Math.max(pid, o.getIntValue("pid") + 1);
			s.products.add(Api.obj("pid", pid, "name", q.p("name"), "material", q.p("material"), "manufacturer", q.p("manufacturer"),
					"brand", q.p("brand"), "price", q.p("price"), "onsaleNumber", q.p("onsale_number"), "city", q.p("city"),
					"areaId", areaId(s, q.p("city")), "warehouse", q.p("warehouse"), "companyName", u.get("name"), "linkman", u.get("linkman"),
					"mobile", mobile, "tel", u.get("tel"), "t", System.currentTimeMillis(), "status", 1));
			return ok("发布成功");
		}
		case "product_edit": {
			JSONArray rows;
			try {
				rows = JSON.parseArray(q.p("data"));
			} catch (RuntimeException e) {
				rows = null;
			}
			if (rows == null || rows.isEmpty()) return fail("没有要修改的内容");
			for (Object r : rows) {
				JSONObject e = (JSONObject) r, o = mine(s, mobile, e.getString("pid"));
				if (o == null) return fail("产品不存在");
				if (!number(e.getString("price")) || !number(e.getString("onsale_number"))) return fail("价格和数量请填写数字");
			}
			for (Object r : rows) {
				JSONObject e = (JSONObject) r;
				mine(s, mobile, e.getString("pid")).fluentPut("price", e.getString("price")).put("onsaleNumber", e.getString("onsale_number"));
			}
			return ok("修改成功");
		}
		case "product_set_status": {
			int status = q.i("status", 9);
			if (status < -1 || status > 1) return fail("操作不正确");
			int n = 0;
			for (String pid : q.p("pid").split(",")) {
				JSONObject o = mine(s, mobile, pid.trim());
				if (o == null) continue;
				if (status < 0) s.products.remove(o);
				else o.put("status", status);
				n++;
			}
			return n == 0 ? fail("请选择您的产品") : ok(status == 1 ? "上架成功" : status == 0 ? "下架成功" : "删除成功");
		}
		case "supply_check": {
			for (JSONObject quote : s.quotes)
				if (quote.getString("purchase_id").equals(q.p("purchase_id")) && mobile.equals(quote.getString("mobile")))
					return Res.json(-1, "您已对该采购报过价", null);
			String why = Api.refusal(s, q, u);
			return why == null ? ok("可以报价") : fail(why);
		}
		case "purchase_add":
		case "supply_add":
			return Api.member(s, q, u, "/" + act);
		case "purchase_cert":
			return certs(s, q, u);
		case "purchase_cert_upload": {
			JSONObject o = deal(s, mobile, q.p("purchase_id"));
			String why = o == null ? "该采购单不存在" : o.getIntValue("status") != 4 ? "底单已提交审核，不能修改"
					: q.fileList.isEmpty() ? "请选择底单图片" : q.fileList.size() > 2 ? "最多上传两张底单图片" : null;
			if (why != null) return fail(why);
			JSONArray images = new JSONArray();
			for (Upload f : q.fileList) {
				String path = "/upload/cert/" + o.get("id") + "/" + f.name.replaceAll(".*[/\\\\]", "");
				s.files.put(path, f.data);
				images.add(path);
			}
			o.put("images", images);
			o.remove("substatus");
			return ok("上传成功");
		}
		case "purchase_cert_delete": {
			JSONObject o = deal(s, mobile, q.p("purchase_id"));
			if (o == null || o.getIntValue("status") != 4) return fail(o == null ? "该采购单不存在" : "底单已提交审核，不能修改");
			String file = q.p("file").startsWith("/") ? q.p("file") : "/" + q.p("file");
			if (o.getJSONArray("images") == null || !o.getJSONArray("images").remove(file)) return fail("图片不存在");
			s.files.remove(file);
			return ok("删除成功");
		}
		default:
			return null;
		}
	}

	private static boolean number(String v) {
		return v != null && v.trim().matches("\\d+(\\.\\d+)?");
	}

	private static JSONObject mine(Store s, String mobile, String pid) {
		for (JSONObject o : s.products) if (o.getString("pid").equals(pid) && mobile.equals(o.getString("mobile"))) return o;
		return null;
	}

	/** A purchase of this user that has found a seller (status 4: receipt wanted, 7: receipt in review, 8: approved). */
	private static JSONObject deal(Store s, String mobile, String id) {
		for (JSONObject o : s.purchases) if (o.getString("id").equals(id) && mobile.equals(o.getString("owner")) && o.containsKey("seller")) return o;
		return null;
	}

	private static String certStatus(JSONObject o) {
		int status = o.getIntValue("status");
		JSONArray images = o.getJSONArray("images");
		if (status == 8) return "审核通过";
		if (status == 7) return "底单审核中";
		if ("41".equals(o.getString("substatus"))) return "审核不通过";
		return images == null || images.isEmpty() ? "待上传底单" : "待审核底单";
	}

	private static Res certs(Store s, Req q, JSONObject u) {
		List<JSONObject> all = new ArrayList<>(), in = new ArrayList<>();
		int approved = 0;
		for (JSONObject o : s.purchases) {
			if (deal(s, u.getString("mobile"), o.getString("id")) == null) continue;
			all.add(o);
			approved += o.getIntValue("status") == 8 ? 1 : 0;
			if (q.p("status").isEmpty() || q.p("status").equals(o.getString("status"))) in.add(o);
		}
		in.sort(Api.NEWEST);
		JSONObject rows = new JSONObject(true);
		for (JSONObject o : Api.page(in, q)) {
			JSONObject seller = o.getJSONObject("seller");
			JSONArray images = o.getJSONArray("images");
			rows.put(String.valueOf(rows.size()), Api.obj("keyword", o.get("keyword"), "purchase_id", o.get("id"), "purchase_sn", o.get("sn"),
					"name", o.get("name"), "material", o.get("material"), "manufacturer", o.get("manufacturer"),
					"onsale_number", o.get("onsaleNumber"), "price", o.get("price"), "city", o.get("city"), "market", s.area(o.getString("city")),
					"follow", u.get("follow"), "phone", u.get("followTel"), "audio_name", o.get("audio_name"), "content_audio", o.get("content_audio"),
					"status", o.get("status"), "cert_status", certStatus(o), "created", Store.day(o.getLongValue("t")),
					"seller_name", seller.get("companyName"), "seller_mobile", seller.get("mobile"), "seller_linkman", seller.get("linkman"),
					"seller_address", seller.get("address"), "images_mobile", images == null ? "" : String.join(",", images.toJavaList(String.class)),
					"substatus", o.get("substatus")));
		}
		return raw(Api.obj("purchase_list", rows, "purchase_count", all.size(), "cert_success_count", approved));
	}
}
