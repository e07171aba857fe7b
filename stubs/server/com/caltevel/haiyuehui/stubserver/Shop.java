/*
 * Stands in for the shop's server: its state and rules, in memory, seeded from the JSON files in
 * stubs/server/data. Every endpoint of common.AppUrls that the app calls is one entry of the table
 * in the constructor, keyed "act/op"; answers are the envelope {status, message, content,
 * access_token} with HTTP 200, also for app-level errors.
 */
package com.caltevel.haiyuehui.stubserver;

import com.caltevel.haiyuehui.stubserver.StubServer.Out;
import com.caltevel.haiyuehui.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

class Shop {
	static final int PAGE = 10;
	static final long TOKEN_LIFE = 30L * 86400;

	/** An app-level failure: answered as status + message with HTTP 200. */
	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	/** One call: the request, its session and what goes into the envelope besides content. */
	class C {
		final Req r;
		String token;
		JsonObject m;
		boolean stale;
		int status = 0;
		String msg = "";

		C(Req r) {
			this.r = r;
		}

		String p(String k) {
			return r.p(k);
		}

		boolean has(String k) {
			return r.has(k);
		}

		JsonObject member() {
			if (m == null) {
				throw new Fail(2065, stale ? "登录已失效，请重新登录" : "请先登录");
			}
			return m;
		}

		/** Cart and praise owner: the member, or the guest token. */
		String owner() {
			return m != null ? "m" + s(m, "member_id") : token;
		}
	}

	final JsonObject data;
	final Map<String, JsonObject> goods = new LinkedHashMap<>(), stores = new LinkedHashMap<>(), brands = new LinkedHashMap<>(),
			cats = new LinkedHashMap<>(), articles = new LinkedHashMap<>(), members = new LinkedHashMap<>(), cards = new LinkedHashMap<>();
	final List<JsonObject> regions = new ArrayList<>(), comments = new ArrayList<>(), orders = new ArrayList<>(), refunds = new ArrayList<>(),
			cardOrders = new ArrayList<>();
	final Map<String, String> tokens = new HashMap<>(), safe = new HashMap<>(), sms = new HashMap<>();
	final Map<String, Long> tokenTime = new HashMap<>();
	final Set<String> retired = new HashSet<>(), praised = new HashSet<>();
	final Map<String, LinkedHashMap<String, Integer>> carts = new HashMap<>();
	final Map<String, Integer> searches = new LinkedHashMap<>();
	final Map<String, JsonObject> buys = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final Map<String, Function<C, Object>> api = new HashMap<>();
	final Random rnd = new Random();
	final long start = now();
	int seq = 1000;
	final Pages pages = new Pages(this);

	Shop() {
		data = load("shop.json");
		seed(load("members.json"));
		table();
	}

	// ---- plumbing ----

	Out call(Req r) {
		C c = new C(r);
		String raw = r.p("access_token");
		String who = tokens.get(raw);
		if (who != null && !retired.contains(raw) && now() - tokenTime.get(raw) < TOKEN_LIFE) {
			c.token = raw;
			c.m = who.isEmpty() ? null : members.get(who);
			tokenTime.put(raw, now());
		} else {
			c.stale = !raw.isEmpty();
			c.token = newToken("");
		}
		Function<C, Object> h = api.get(r.p("act") + "/" + r.p("op"));
		JsonObject env = new JsonObject();
		Object content;
		try {
			if (h == null) {
				throw new Fail(404, "接口不存在");
			}
			content = h.apply(c);
			if (content instanceof Out) {
				return (Out) content;
			}
		} catch (Fail f) {
			c.status = f.status;
			c.msg = f.getMessage();
			content = null;
		}
		env.addProperty("status", c.status);
		env.addProperty("message", c.msg);
		env.add("content", j(content));
		env.addProperty("access_token", c.token);
		return Out.text("application/json", env.toString());
	}

	void on(String key, Function<C, Object> h) {
		api.put(key, h);
	}

	String newToken(String memberId) {
		String t;
		do {
			t = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		} while (tokens.containsKey(t));
		tokens.put(t, memberId);
		tokenTime.put(t, now());
		return t;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Reads a data file from the class path (stubserver/data/) or from stubs/server/data/ under the working directory. */
	static JsonObject load(String name) {
		try {
			InputStream in = Shop.class.getResourceAsStream("/stubserver/data/" + name);
			if (in == null) {
				File f = new File("stubs/server/data/" + name);
				in = Files.newInputStream(f.toPath());
			}
			try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return expand(JsonParser.parseReader(rd)).getAsJsonObject();
			}
		} catch (Exception e) {
			throw new IllegalStateException("stub server: cannot read data file " + name, e);
		}
	}

	/** Image names in the data become URLs of the placeholder pictures. */
	static JsonElement expand(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				en.setValue(expand(en.getValue()));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, expand(a.get(i)));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().endsWith(".png") && !e.getAsString().contains("/")) {
			return new JsonPrimitive(img(e.getAsString()));
		}
		return e;
	}

	static String day(long t) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new java.util.Date(t * 1000));
	}

	static String img(String name) {
		return StubServer.HOST + "/img/" + name;
	}

	static String url(String q) {
		return StubServer.BASE + q;
	}

	// ---- JSON helpers ----

	static JsonElement j(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		} else if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object o : (Collection<?>) v) {
				a.add(j(o));
			}
			return a;
		} else if (v instanceof Map) {
			JsonObject o = new JsonObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				o.add(String.valueOf(e.getKey()), j(e.getValue()));
			}
			return o;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], j(kv[i + 1]));
		}
		return o;
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double d(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int n(JsonObject o, String k) {
		return (int) d(o, k);
	}

	static JsonArray arr(JsonObject o, String k) {
		if (!o.has(k) || !o.get(k).isJsonArray()) {
			o.add(k, new JsonArray());
		}
		return o.getAsJsonArray(k);
	}

	static List<JsonObject> objs(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v + 1e-9);
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	static boolean contains(JsonArray a, String v) {
		for (JsonElement e : a) {
			if (e.getAsString().equals(v)) {
				return true;
			}
		}
		return false;
	}

	static void remove(JsonArray a, String v) {
		for (int i = a.size() - 1; i >= 0; i--) {
			if (a.get(i).getAsString().equals(v)) {
				a.remove(i);
			}
		}
	}

	long ago(JsonObject o, String k) {
		return start - (long) (d(o, k) * 86400);
	}

	/** Family-A/B paging: a page of a list plus its page count. */
	static <T> List<T> page(List<T> all, C c) {
		int p = Math.max(1, c.r.i("curpage", c.r.i("page", 1)));
		int from = Math.min(all.size(), (p - 1) * PAGE);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	static int pages(List<?> all) {
		return Math.max(1, (all.size() + PAGE - 1) / PAGE);
	}

	String code(int len) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < len; i++) {
			b.append(rnd.nextInt(10));
		}
		return b.toString();
	}

	String sn() {
		return (now() * 100 + (seq++ % 100)) + "" + (seq % 10);
	}

	// ---- seeding ----

	private void seed(JsonObject ms) {
		for (JsonObject g : objs(data.getAsJsonArray("goods"))) {
			String id = s(g, "goods_id");
			g.addProperty("productNo", "P" + (100000 + Integer.parseInt(id)));
			g.addProperty("add_time", ago(g, "days"));
			goods.put(id, g);
		}
		for (JsonObject x : objs(data.getAsJsonArray("stores"))) {
			stores.put(s(x, "store_id"), x);
		}
		for (JsonObject x : objs(data.getAsJsonArray("brands"))) {
			x.addProperty("brand_pic", img("brand" + s(x, "brand_id") + ".png"));
			brands.put(s(x, "brand_id"), x);
		}
		for (JsonObject x : objs(data.getAsJsonArray("categories"))) {
			cats.put(s(x, "gc_id"), x);
		}
		for (JsonObject x : objs(data.getAsJsonArray("articles"))) {
			x.addProperty("article_time", ago(x, "days"));
			articles.put(s(x, "article_id"), x);
		}
		int sort = 0;
		for (JsonElement p : data.getAsJsonArray("regions")) {
			sort = region(p.getAsJsonArray(), "0", 1, sort);
		}
		int gid = 1;
		for (JsonObject x : objs(data.getAsJsonArray("comments"))) {
			JsonObject m = o("member_name", s(x, "member"), "member_id", "0");
			comment(x.get("goods_id").getAsString(), m, n(x, "score"), s(x, "content"), n(x, "anony"), ago(x, "days"), null);
			JsonObject cm = comments.get(comments.size() - 1);
			cm.addProperty("isgood", n(x, "good"));
			for (int i = 1; i <= n(x, "images"); i++) {
				arr(cm, "geval_image").add(img("comment" + gid + "_" + i + ".png"));
			}
			gid++;
		}
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("hot_search").entrySet()) {
			searches.put(e.getKey(), e.getValue().getAsInt());
		}
		for (JsonObject x : objs(data.getAsJsonArray("cards"))) {
			JsonObject cate = cardCate(s(x, "cate"));
			x.addProperty("card_name", s(cate, "cate_name"));
			x.addProperty("balance", d(cate, "amount"));
			x.addProperty("rec_id", "" + seq++);
			arr(x, "logs").add(o("amount", s(cate, "amount"), "description", "购物卡入账", "add_time", start - 20 * 86400));
			if (x.has("spent")) {
				for (JsonElement l : x.getAsJsonArray("spent")) {
					JsonArray a = l.getAsJsonArray();
					cardLog(x, a.get(0).getAsDouble(), a.get(1).getAsString(), start - a.get(2).getAsLong() * 86400);
				}
			}
			cards.put(s(x, "card_sn"), x);
		}
		for (JsonObject m : objs(ms.getAsJsonArray("members"))) {
			String id = s(m, "member_id");
			members.put(id, m);
			m.addProperty("avatar", img("avatar" + id + ".png"));
			for (JsonObject a : objs(arr(m, "addresses"))) {
				a.addProperty("address_id", "" + seq++);
			}
			JsonArray vs = arr(m, "vouchers");
			m.add("vouchers", new JsonArray());
			for (JsonElement v : vs) {
				JsonObject vo = takeVoucher(m, v.getAsJsonArray().get(0).getAsString());
				vo.addProperty("voucher_state", v.getAsJsonArray().get(1).getAsInt());
				if (n(vo, "voucher_state") == 3) {
					vo.addProperty("voucher_end_date", start - 86400);
				}
			}
			LinkedHashMap<String, Integer> cart = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> e : m.getAsJsonObject("cart").entrySet()) {
				cart.put(e.getKey(), e.getValue().getAsInt());
			}
			m.remove("cart");
			carts.put("m" + id, cart);
			JsonArray pl = arr(m, "points_log");
			m.add("points_log", new JsonArray());
			for (JsonElement e : pl) {
				JsonArray a = e.getAsJsonArray();
				points(m, a.get(0).getAsInt(), a.get(1).getAsString(), start - a.get(2).getAsLong() * 86400, false);
			}
			for (JsonObject f : objs(arr(m, "feedback"))) {
				f.addProperty("ly_id", "" + seq++);
				f.addProperty("ly_time", ago(f, "days"));
				f.addProperty("ly_update_time", s(f, "ly_reply").isEmpty() ? "" : day(ago(f, "days") + 86400));
			}
			for (JsonElement e : arr(m, "notices")) {
				JsonArray a = e.getAsJsonArray();
				notice(m, a.get(0).getAsString(), a.get(1).getAsString(), start - a.get(2).getAsLong() * 86400, "");
			}
			for (JsonObject x : objs(arr(m, "orders"))) {
				seedOrder(m, x);
			}
			for (JsonObject x : objs(arr(m, "card_orders"))) {
				JsonObject co = buyCard(m, s(x, "cate"), n(x, "count"));
				co.addProperty("card_add_time", ago(x, "days"));
				cardPaid(co);
			}
			m.remove("orders");
			m.remove("card_orders");
		}
	}

	private int region(JsonArray r, String parent, int deep, int sort) {
		JsonObject x = o("area_id", r.get(0).getAsString(), "area_name", r.get(1).getAsString(), "area_parent_id", parent, "area_deep", "" + deep,
				"area_sort", "" + (++sort), "type", r.size() > 2 ? "0" : "1");
		regions.add(x);
		if (r.size() > 2) {
			for (JsonElement c : r.get(2).getAsJsonArray()) {
				sort = region(c.getAsJsonArray(), s(x, "area_id"), deep + 1, sort);
			}
		}
		return sort;
	}

	private void seedOrder(JsonObject m, JsonObject x) {
		JsonObject addr = defaultAddress(m);
		List<JsonObject> made = makeOrders(m, lines(x.getAsJsonArray("goods")), addr, List.of(), "", ago(x, "days"));
		for (JsonObject od : made) {
			String st = s(x, "state");
			long t = ago(x, "days");
			if (st.equals("0")) {
				cancel(od);
				continue;
			}
			if (!st.equals("10")) {
				pay(od, t + 600);
			}
			if (st.equals("30") || st.equals("40")) {
				ship(od, t + 86400);
			}
			if (st.equals("40")) {
				receive(od, t + 3 * 86400);
			}
			if (x.has("evaluated")) {
				for (JsonObject g : objs(od.getAsJsonArray("goods"))) {
					evaluate(m, od, g, 5, "很满意，下次还来。", 0, t + 4 * 86400, null);
				}
			}
			if (x.has("refund")) {
				JsonObject g = od.getAsJsonArray("goods").get(0).getAsJsonObject();
				refund(m, od, g, d(g, "goods_pay_price") * n(g, "goods_num"), n(g, "goods_num"), "不想要了", t + 3600);
			}
		}
	}

	static List<int[]> lines(JsonArray a) {
		List<int[]> l = new ArrayList<>();
		for (JsonElement e : a) {
			l.add(new int[] {e.getAsJsonArray().get(0).getAsInt(), e.getAsJsonArray().get(1).getAsInt()});
		}
		return l;
	}

	// ---- shared rules ----

	JsonObject cardCate(String id) {
		for (JsonObject c : objs(data.getAsJsonArray("card_cates"))) {
			if (s(c, "id").equals(id)) {
				c.addProperty("card_icon", img("card" + id + ".png"));
				return c;
			}
		}
		throw new Fail(1, "购物卡不存在");
	}

	JsonObject goodsOf(String id) {
		JsonObject g = goods.get(id);
		if (g == null) {
			throw new Fail(1, "商品不存在");
		}
		return g;
	}

	JsonObject level(JsonObject m) {
		for (JsonObject l : objs(data.getAsJsonArray("levels"))) {
			if (s(l, "id").equals(s(m, "level").isEmpty() ? "1" : s(m, "level"))) {
				return l;
			}
		}
		return null;
	}

	JsonObject userInfo(JsonObject m) {
		JsonObject u = new JsonObject();
		for (String k : new String[] {"member_id", "member_name", "nick_name", "member_truename", "member_sex", "member_birthday", "member_areainfo", "card_no",
				"avatar", "member_qqopenid", "member_wxopenid"}) {
			u.addProperty(k, s(m, k));
		}
		return u;
	}

	JsonObject memberBy(Predicate<JsonObject> p) {
		for (JsonObject m : members.values()) {
			if (p.test(m)) {
				return m;
			}
		}
		return null;
	}

	JsonObject account(String acc) {
		return acc.isEmpty() ? null : memberBy(m -> s(m, "member_name").equals(acc) || s(m, "member_phone").equals(acc));
	}

	/** Logs the member in: a new member token; the guest's cart moves into the member's. */
	Object login(C c, JsonObject m) {
		LinkedHashMap<String, Integer> guest = c.m == null ? carts.remove(c.token) : null;
		if (guest != null) {
			LinkedHashMap<String, Integer> cart = cart("m" + s(m, "member_id"));
			guest.forEach((k, v) -> cart.merge(k, v, Integer::sum));
		}
		if (c.has("qq_openid")) {
			bindThird(m, "member_qqopenid", c.p("qq_openid"));
		}
		if (c.has("weichat_id")) {
			bindThird(m, "member_wxopenid", c.p("weichat_id"));
		}
		if (c.has("mobile_key")) {
			m.addProperty("mobile_key", c.p("mobile_key"));
		}
		c.token = newToken(s(m, "member_id"));
		c.m = m;
		c.msg = "登录成功";
		return userInfo(m);
	}

	void bindThird(JsonObject m, String key, String id) {
		for (JsonObject o : members.values()) {
			if (s(o, key).equals(id)) {
				o.addProperty(key, "");
			}
		}
		m.addProperty(key, id);
	}

	void checkSafe(C c) {
		String want = safe.get(c.r.p("access_token"));
		if (!c.has("captcha")) {
			throw new Fail(1, "请输入安全码");
		}
		if (want == null || !want.equalsIgnoreCase(c.p("captcha"))) {
			throw new Fail(1, "安全码错误");
		}
	}

	void sendSms(String key, String phone) {
		String code = code(6);
		sms.put(key + ":" + phone, code);
		sms.put("last:" + phone, code);
		System.out.println("[stub-server] SMS to " + phone + ": 您的验证码是 " + code);
	}

	String lastSms(String phone) {
		return sms.get("last:" + phone);
	}

	void checkSms(String key, String phone, String code) {
		if (code.isEmpty()) {
			throw new Fail(1, "请输入短信验证码");
		}
		if (!code.equals(sms.get(key + ":" + phone))) {
			throw new Fail(1, "短信验证码错误");
		}
		sms.remove(key + ":" + phone);
	}

	static void checkPhone(String phone) {
		if (!phone.matches("1\\d{10}")) {
			throw new Fail(1, "请输入正确的手机号码");
		}
	}

	LinkedHashMap<String, Integer> cart(String owner) {
		return carts.computeIfAbsent(owner, k -> new LinkedHashMap<>());
	}

	int cartNum(C c) {
		return cart(c.owner()).values().stream().mapToInt(Integer::intValue).sum();
	}

	void points(JsonObject m, int pts, String desc, long t, boolean add) {
		if (add) {
			m.addProperty("member_points", n(m, "member_points") + pts);
		}
		arr(m, "points_log").asList().add(0, o("pl_id", "" + seq++, "pl_memberid", s(m, "member_id"), "pl_membername", s(m, "member_name"), "pl_adminid", "",
				"pl_adminname", "", "pl_points", pts, "pl_addtime", t, "pl_desc", desc, "pl_stage", pts >= 0 ? "add" : "pay"));
	}

	void notice(JsonObject m, String title, String body, long t, String orderId) {
		arr(m, "messages").asList().add(0, o("title", title, "body", body, "time", t, "order_id", orderId));
	}

	void cardLog(JsonObject card, double amount, String desc, long t) {
		card.addProperty("balance", d(card, "balance") + amount);
		arr(card, "logs").asList().add(0, o("amount", money(amount), "description", desc, "add_time", t));
	}

	JsonObject defaultAddress(JsonObject m) {
		JsonObject first = null;
		for (JsonObject a : objs(arr(m, "addresses"))) {
			if (s(a, "is_default").equals("1")) {
				return a;
			}
			first = first == null ? a : first;
		}
		return first;
	}

	JsonObject takeVoucher(JsonObject m, String tid) {
		JsonObject t = template(tid);
		JsonObject v = o("voucher_id", seq++, "voucher_t_id", tid, "voucher_code", "V" + code(10), "voucher_state", 1, "voucher_start_date", now(),
				"voucher_end_date", now() + n(t, "days") * 86400L, "voucher_order_id", "");
		arr(m, "vouchers").add(v);
		return v;
	}

	JsonObject template(String tid) {
		for (JsonObject t : objs(data.getAsJsonArray("voucher_templates"))) {
			if (s(t, "voucher_t_id").equals(tid)) {
				return t;
			}
		}
		throw new Fail(1, "优惠券不存在");
	}

	/** Voucher as the app's model, with its state as of now (1 usable, 2 used, 3 expired). */
	JsonObject voucher(JsonObject v) {
		JsonObject t = template(s(v, "voucher_t_id"));
		int st = n(v, "voucher_state") == 1 && d(v, "voucher_end_date") < now() ? 3 : n(v, "voucher_state");
		JsonObject store = stores.get(s(t, "store_id"));
		return o("voucher_id", n(v, "voucher_id"), "voucher_code", s(v, "voucher_code"), "voucher_title", s(t, "voucher_title"), "voucher_desc", s(t, "desc"),
				"desc", s(t, "desc"), "voucher_limit", d(t, "voucher_limit"), "voucher_price", d(t, "voucher_price"), "voucher_start_date", (long) d(v, "voucher_start_date"),
				"voucher_end_date", (long) d(v, "voucher_end_date"), "voucher_state", st, "store_id", n(t, "store_id"), "voucher_store_id", n(t, "store_id"),
				"store_name", s(store, "store_name"), "voucher_t_gc_id", 0, "gc_name", "", "store_domain", "", "voucher_order_id", s(v, "voucher_order_id"),
				"voucher_t_customimg", img("voucher" + s(t, "voucher_t_id") + ".png"));
	}

	JsonObject voucherOf(JsonObject m, String id) {
		for (JsonObject v : objs(arr(m, "vouchers"))) {
			if (s(v, "voucher_id").equals(id)) {
				return v;
			}
		}
		throw new Fail(1, "优惠券不存在");
	}

	// ---- goods views ----

	String thumb(JsonObject g) {
		return img("goods" + s(g, "goods_id") + ".png");
	}

	boolean fav(C c, String gid) {
		return c.m != null && contains(arr(c.m, "fav_goods"), gid);
	}

	int favCount(String gid) {
		int k = 0;
		for (JsonObject m : members.values()) {
			k += contains(arr(m, "fav_goods"), gid) ? 1 : 0;
		}
		return k;
	}

	List<JsonObject> commentsOf(String gid) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject cm : comments) {
			if (s(cm, "geval_goodsid").equals(gid)) {
				l.add(cm);
			}
		}
		return l;
	}

	int stars(String gid) {
		List<JsonObject> l = commentsOf(gid);
		return l.isEmpty() ? 5 : (int) Math.round(l.stream().mapToDouble(x -> d(x, "geval_scores")).average().orElse(5));
	}

	double tax(JsonObject g, double price) {
		return n(g, "tax") == 1 ? price * data.get("tax_rate").getAsDouble() : 0;
	}

	JsonObject badge(JsonObject g) {
		JsonObject a = g.getAsJsonObject("act");
		return a == null ? null : o("image", img("act" + s(a, "act_type") + ".png"), "image_address", 1);
	}

	/** Goods as a list cell (GoodInfo). */
	JsonObject cell(C c, JsonObject g) {
		String id = s(g, "goods_id");
		JsonObject st = stores.get(s(g, "store_id"));
		return o("goods_id", n(g, "goods_id"), "goods_name", s(g, "goods_name"), "goods_jingle", s(g, "goods_jingle"), "gc_id", n(g, "gc_id"),
				"store_id", s(g, "store_id"), "store_name", s(st, "store_name"), "goods_price", money(d(g, "goods_price")),
				"goods_marketprice", d(g, "goods_marketprice"), "goods_freight", 0, "goods_salenum", n(g, "goods_salenum"), "thumb_image", thumb(g),
				"goods_image", thumb(g), "media_gallery", thumb(g), "goods_image_url", thumb(g), "country_name", s(g, "country"),
				"country_image", img("flag" + (s(g, "country").hashCode() & 0xffff) + ".png"), "favorites", fav(c, id), "goods_collect", "" + favCount(id),
				"evaluation_good_star", stars(id), "evaluation_count", commentsOf(id).size(), "goods_storage", n(g, "goods_storage"),
				"productNo", s(g, "productNo"), "act_cover_info", badge(g), "store_type", s(st, "store_type"));
	}

	/** Goods as a home/special entry (SpecialGoods). */
	JsonObject special(C c, JsonObject g) {
		return o("goods_id", s(g, "goods_id"), "goods_commonid", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "goods_jingle", s(g, "goods_jingle"),
				"goods_price", money(d(g, "goods_price")), "goods_marketprice", money(d(g, "goods_marketprice")), "goods_image", thumb(g),
				"media_gallery", thumb(g), "banner", thumb(g), "relation_type", "product", "entity_id", s(g, "goods_id"), "attribute", s(g, "goods_name"),
				"favorites", fav(c, s(g, "goods_id")), "productNo", s(g, "productNo"), "act_cover_info", badge(g));
	}

	/** Goods of a category and all categories under it. */
	boolean inCat(JsonObject g, String cid) {
		for (String id = s(g, "gc_id"); !id.isEmpty() && !id.equals("0"); id = s(cats.get(id), "gc_parent_id")) {
			if (id.equals(cid)) {
				return true;
			}
		}
		return false;
	}

	static Set<String> ids(String s) {
		Set<String> set = new HashSet<>();
		for (String x : s.split("[,_|;\\s]+")) {
			if (!x.isEmpty()) {
				set.add(x);
			}
		}
		return set;
	}

	JsonObject activity(C c, JsonObject g) {
		JsonObject a = g.getAsJsonObject("act");
		if (a == null) {
			return null;
		}
		JsonObject x = o("act_type", n(a, "act_type"), "act_title", s(a, "act_title"), "act_type_zh", s(a, "act_type_zh"), "act_endtime",
				a.has("end_days") ? start + n(a, "end_days") * 86400L : 0);
		if (a.has("voucher_t_id")) {
			JsonObject t = template(s(a, "voucher_t_id"));
			boolean got = c.m != null && objs(arr(c.m, "vouchers")).stream().anyMatch(v -> s(v, "voucher_t_id").equals(s(t, "voucher_t_id")));
			x.add("voucher_info", o("is_got", got ? 1 : 0, "voucher_title", s(t, "voucher_title"), "voucher_t_limit", money(d(t, "voucher_limit")),
					"voucher_t_date", day(now() + n(t, "days") * 86400L), "voucher_t_price", money(d(t, "voucher_price")),
					"voucher_t_id", s(t, "voucher_t_id")));
		}
		return x;
	}

	JsonObject credit(double v, String name) {
		return o("credit", String.valueOf(v), "text", name, "percent", money((v - 4.5) * 100) + "%", "percent_class", v >= 4.7 ? "high" : "equal",
				"percent_text", v >= 4.7 ? "高于" : "持平");
	}

	double freight(JsonObject g, int qty, String province) {
		JsonObject f = data.getAsJsonObject("freight");
		double base = f.getAsJsonObject("province").has(province) ? f.getAsJsonObject("province").get(province).getAsDouble() : d(f, "base");
		return base + Math.max(0, Math.ceil(d(g, "goods_weight") * qty - 1)) * d(f, "per_kg");
	}

	/** Freight of one store's part of an order: free over the threshold. */
	double storeFreight(List<int[]> lines, String province) {
		double total = 0, weight = 0;
		JsonObject first = null;
		for (int[] l : lines) {
			JsonObject g = goods.get("" + l[0]);
			total += d(g, "goods_price") * l[1];
			weight += d(g, "goods_weight") * l[1];
			first = first == null ? g : first;
		}
		if (first == null || total >= d(data.getAsJsonObject("freight"), "free_over")) {
			return 0;
		}
		return freight(o("goods_weight", weight), 1, province);
	}

	// ---- orders ----

	/** Price a member pays for a goods: member discount where the goods allows it. */
	double payPrice(JsonObject m, JsonObject g) {
		double p = d(g, "goods_price");
		JsonObject l = level(m);
		if (g.has("member_discount") && l != null && d(l, "discount") < 10) {
			p = Math.round(p * d(l, "discount") * 10) / 100.0;
		}
		return p;
	}

	/** Splits goods lines by store, one order per store under one pay_sn; reserves stock; uses vouchers. */
	List<JsonObject> makeOrders(JsonObject m, List<int[]> lines, JsonObject addr, List<String> voucherIds, String message, long t) {
		if (addr == null) {
			throw new Fail(1, "请先添加收货地址");
		}
		if (lines.isEmpty()) {
			throw new Fail(1, "请选择商品");
		}
		Map<String, List<int[]>> byStore = new LinkedHashMap<>();
		for (int[] l : lines) {
			JsonObject g = goodsOf("" + l[0]);
			if (l[1] < 1 || n(g, "goods_storage") < l[1]) {
				throw new Fail(1, s(g, "goods_name") + " 库存不足");
			}
			byStore.computeIfAbsent(s(g, "store_id"), k -> new ArrayList<>()).add(l);
		}
		String paySn = sn();
		List<JsonObject> made = new ArrayList<>();
		for (Map.Entry<String, List<int[]>> e : byStore.entrySet()) {
			JsonObject st = stores.get(e.getKey());
			JsonArray gl = new JsonArray();
			double amount = 0, taxes = 0;
			for (int[] l : e.getValue()) {
				JsonObject g = goods.get("" + l[0]);
				g.addProperty("goods_storage", n(g, "goods_storage") - l[1]);
				double pp = payPrice(m, g);
				amount += pp * l[1];
				taxes += tax(g, pp * l[1]);
				JsonObject a = g.getAsJsonObject("act");
				gl.add(o("rec_id", "" + seq++, "goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "goods_price", money(d(g, "goods_price")),
						"goods_pay_price", money(pp), "goods_num", "" + l[1], "goods_image_url", thumb(g), "kind",
						a != null && n(a, "act_type") == 1 ? "act" : pp < d(g, "goods_price") ? "member" : "normal", "act_id", a == null ? "" : s(a, "act_id"),
						"refund", "0", "evaluated", "0"));
			}
			double discount = 0;
			String used = "";
			for (String vid : voucherIds) {
				JsonObject v = voucherOf(m, vid);
				JsonObject vt = template(s(v, "voucher_t_id"));
				if (s(vt, "store_id").equals(e.getKey()) && n(voucher(v), "voucher_state") == 1 && amount >= d(vt, "voucher_limit")) {
					discount += d(vt, "voucher_price");
					v.addProperty("voucher_state", 2);
					used = vid;
				}
			}
			double ship = storeFreight(e.getValue(), s(addr, "province_id"));
			JsonObject od = o("order_id", "" + seq++, "order_sn", sn(), "pay_sn", paySn, "member_id", s(m, "member_id"), "store_id", e.getKey(),
					"store_name", s(st, "store_name"), "order_state", "10", "add_time", t, "payment_time", 0, "shipping_time", 0, "finnshed_time", 0,
					"evaluation_state", "0", "lock_state", "0", "deleted", false, "goods_amount", money(amount), "shipping_fee", money(ship),
					"discount_fee", money(discount), "haiguan_fee", money(taxes), "order_amount", money(amount + ship + taxes - discount),
					"payment_name", "在线支付", "order_message", message, "voucher_id", used, "reciver", addr.deepCopy(), "goods", gl, "history", new JsonArray());
			if (!used.isEmpty()) {
				voucherOf(m, used).addProperty("voucher_order_id", s(od, "order_id"));
			}
			orders.add(od);
			made.add(od);
		}
		return made;
	}

	JsonObject orderOf(C c, String id) {
		for (JsonObject od : orders) {
			if (s(od, "order_id").equals(id) && s(od, "member_id").equals(s(c.member(), "member_id")) && !od.get("deleted").getAsBoolean()) {
				return od;
			}
		}
		throw new Fail(1, "订单不存在");
	}

	void cancel(JsonObject od) {
		od.addProperty("order_state", "0");
		for (JsonObject g : objs(od.getAsJsonArray("goods"))) {
			JsonObject x = goods.get(s(g, "goods_id"));
			x.addProperty("goods_storage", n(x, "goods_storage") + n(g, "goods_num"));
		}
		if (!s(od, "voucher_id").isEmpty()) {
			JsonObject v = voucherOf(members.get(s(od, "member_id")), s(od, "voucher_id"));
			v.addProperty("voucher_state", 1);
			v.addProperty("voucher_order_id", "");
		}
	}

	void pay(JsonObject od, long t) {
		od.addProperty("order_state", "20");
		od.addProperty("payment_time", t);
		od.addProperty("payment_name", "在线支付");
		for (JsonObject g : objs(od.getAsJsonArray("goods"))) {
			JsonObject x = goods.get(s(g, "goods_id"));
			x.addProperty("goods_salenum", n(x, "goods_salenum") + n(g, "goods_num"));
		}
		JsonObject m = members.get(s(od, "member_id"));
		points(m, (int) d(od, "order_amount"), "购物赠送（订单" + s(od, "order_sn") + "）", t, true);
		notice(m, "订单已支付", "您的订单" + s(od, "order_sn") + "已支付成功，我们会尽快为您发货。", t, s(od, "order_id"));
	}

	void ship(JsonObject od, long t) {
		od.addProperty("order_state", "30");
		od.addProperty("shipping_time", t);
		String city = s(od.getAsJsonObject("reciver"), "area_info");
		String[] steps = {"商家已发货，快件已揽收", "快件已到达转运中心", "快件已到达" + city + "，正在派送"};
		for (int i = 0; i < steps.length; i++) {
			arr(od, "history").asList().add(0, o("add_time", "" + (t + i * 20000), "description", steps[i]));
		}
		notice(members.get(s(od, "member_id")), "订单已发货", "您的订单" + s(od, "order_sn") + "已发货。", t, s(od, "order_id"));
	}

	void receive(JsonObject od, long t) {
		od.addProperty("order_state", "40");
		od.addProperty("finnshed_time", t);
		arr(od, "history").asList().add(0, o("add_time", "" + t, "description", "已签收，感谢使用"));
	}

	boolean refundable(JsonObject od, JsonObject g) {
		String st = s(od, "order_state");
		return (st.equals("20") || st.equals("30") || st.equals("40")) && s(g, "refund").equals("0");
	}

	JsonObject refund(JsonObject m, JsonObject od, JsonObject g, double amount, int num, String message, long t) {
		JsonObject rf = o("refund_id", "" + seq++, "refund_sn", sn(), "member_id", s(m, "member_id"), "order_id", s(od, "order_id"),
				"order_sn", s(od, "order_sn"), "rec_id", s(g, "rec_id"), "refund_state", "2", "add_time", "" + t, "buyer_message", message,
				"store_name", s(od, "store_name"), "goods_name", s(g, "goods_name"), "goods_image_url", s(g, "goods_image_url"),
				"refund_amount", money(amount), "goods_num", "" + num, "goods_pay_price", s(g, "goods_pay_price"), "order_goods_num", s(g, "goods_num"));
		refunds.add(0, rf);
		g.addProperty("refund", "1");
		od.addProperty("lock_state", "1");
		return rf;
	}

	JsonObject comment(String gid, JsonObject m, double score, String text, int anony, long t, JsonObject rec) {
		JsonObject g = goods.get(gid);
		JsonObject cm = o("geval_id", seq++, "geval_goodsid", Integer.parseInt(gid), "geval_goodsname", s(g, "goods_name"),
				"geval_frommemberid", n(m, "member_id"), "geval_frommembername", s(m, "member_name"), "avatar", img("avatar" + s(m, "member_id") + ".png"),
				"geval_scores", score, "geval_content", text, "geval_isanonymous", anony, "geval_addtime", t, "geval_image", new JsonArray(),
				"isgood", 0, "geval_storeid", n(g, "store_id"), "geval_storename", s(stores.get(s(g, "store_id")), "store_name"),
				"geval_goodsprice", d(g, "goods_price"), "geval_state", 0, "geval_remark", "", "geval_explain", "",
				"geval_orderid", rec == null ? 0 : n(rec, "order_id"), "geval_orderno", s(rec, "order_sn"),
				"geval_ordergoodsid", rec == null ? 0 : n(rec, "rec_id"), "goods_image_url", thumb(g));
		comments.add(0, cm);
		return cm;
	}

	/** Evaluates one goods line of a finished order; the order counts as evaluated when all its lines are. */
	JsonObject evaluate(JsonObject m, JsonObject od, JsonObject g, double score, String text, int anony, long t, List<String> images) {
		if (!s(od, "order_state").equals("40")) {
			throw new Fail(1, "订单完成后才能评价");
		}
		if (s(g, "evaluated").equals("1")) {
			throw new Fail(1, "该商品已评价");
		}
		if (score < 1 || score > 5) {
			throw new Fail(1, "请为商品评分");
		}
		JsonObject cm = comment(s(g, "goods_id"), m, score, text.isEmpty() ? "好评！" : text, anony, t,
				o("order_id", s(od, "order_id"), "order_sn", s(od, "order_sn"), "rec_id", s(g, "rec_id")));
		if (images != null) {
			images.forEach(u -> cm.getAsJsonArray("geval_image").add(u));
		}
		g.addProperty("evaluated", "1");
		if (objs(od.getAsJsonArray("goods")).stream().allMatch(x -> s(x, "evaluated").equals("1"))) {
			od.addProperty("evaluation_state", "1");
		}
		points(m, 10, "评价商品赠送", t, true);
		return cm;
	}

	/** Order as the app's OrderInfo. */
	JsonObject orderInfo(JsonObject od) {
		JsonObject m = members.get(s(od, "member_id"));
		JsonObject a = od.getAsJsonObject("reciver");
		JsonArray gl = new JsonArray();
		boolean anyRefund = false;
		for (JsonObject g : objs(od.getAsJsonArray("goods"))) {
			gl.add(line(od, g));
			anyRefund |= refundable(od, g);
		}
		String st = s(od, "order_state");
		return o("order_id", s(od, "order_id"), "order_sn", s(od, "order_sn"), "pay_sn", s(od, "pay_sn"), "store_id", s(od, "store_id"),
				"store_name", s(od, "store_name"), "order_state", st, "lock_state", s(od, "lock_state"), "evaluation_state", s(od, "evaluation_state"),
				"refund_state", anyRefund && st.equals("20") && s(od, "lock_state").equals("0") ? "0" : "1", "if_delete", st.equals("0") || st.equals("40"),
				"order_amount", s(od, "order_amount"), "goods_amount", s(od, "goods_amount"), "shipping_fee", d(od, "shipping_fee") > 0 ? s(od, "shipping_fee") : "",
				"discount_fee", d(od, "discount_fee") > 0 ? s(od, "discount_fee") : "", "haiguan_fee_real", d(od, "haiguan_fee") > 0 ? s(od, "haiguan_fee") : "",
				"payment_name", s(od, "payment_name"), "add_time", s(od, "add_time"), "payment_time", s(od, "payment_time"), "extend_order_goods", gl,
				"extend_order_common", o("reciver_name", s(a, "true_name"), "order_message", s(od, "order_message"), "reciver_info",
						o("address", s(a, "area_info") + " " + s(a, "address"), "mob_phone", s(a, "mob_phone"), "is_default", s(a, "is_default"), "ziti", null)),
				"member_info", o("member_truename", s(a, "true_name").isEmpty() ? s(m, "member_truename") : s(a, "true_name"),
						"card_no", s(a, "card_no").isEmpty() ? s(m, "card_no") : s(a, "card_no")));
	}

	JsonObject line(JsonObject od, JsonObject g) {
		return o("rec_id", s(g, "rec_id"), "order_id", s(od, "order_id"), "order_sn", s(od, "order_sn"), "goods_id", n(g, "goods_id"),
				"goods_name", s(g, "goods_name"), "goods_price", s(g, "goods_price"), "goods_pay_price", s(g, "goods_pay_price"), "goods_num", s(g, "goods_num"),
				"goods_image_url", s(g, "goods_image_url"), "thumb_image", s(g, "goods_image_url"), "store_id", s(od, "store_id"), "store_name", s(od, "store_name"),
				"buyer_id", s(od, "member_id"), "goods_refund", refundable(od, g) ? "1" : "0",
				"goods_refund_price", money(d(g, "goods_pay_price") * n(g, "goods_num")));
	}

	/** Test hook: ships every paid order of a pay_sn. */
	boolean markShipped(String paySn) {
		boolean any = false;
		for (JsonObject od : orders) {
			if (s(od, "pay_sn").equals(paySn) && s(od, "order_state").equals("20")) {
				ship(od, now());
				any = true;
			}
		}
		return any;
	}

	/** Test hook: pays every unpaid order (or card order) of a pay_sn. */
	boolean markPaid(String paySn) {
		boolean any = false;
		for (JsonObject od : orders) {
			if (s(od, "pay_sn").equals(paySn) && s(od, "order_state").equals("10")) {
				pay(od, now());
				any = true;
			}
		}
		for (JsonObject co : cardOrders) {
			if (s(co, "pay_sn").equals(paySn) && s(co, "card_payment_state").equals("0")) {
				cardPaid(co);
				any = true;
			}
		}
		return any;
	}

	// ---- gift cards ----

	JsonObject buyCard(JsonObject m, String cate, int count) {
		JsonObject c = cardCate(cate);
		if (count < 1 || count > 99) {
			throw new Fail(1, "购买数量有误");
		}
		JsonObject co = o("card_id", "" + seq++, "pay_sn", sn(), "member_id", s(m, "member_id"), "card_member_id", s(m, "member_id"),
				"card_member_name", s(m, "member_name"), "cate_id", cate, "count", count, "card_name", s(c, "cate_name"),
				"card_amount", money(d(c, "amount") * count), "card_payment_state", "0", "status", "0", "card_add_time", "" + now(),
				"card_payment_name", "", "card_payment_code", "", "card_trade_sn", "", "card_payment_time", "0", "card_admin", "",
				"card_icon", s(c, "card_icon"), "background_color", s(c, "background_color"), "deleted", false, "items", new JsonArray());
		cardOrders.add(0, co);
		return co;
	}

	/** A paid card order issues its cards (unbound: the buyer binds them or gives them away). */
	void cardPaid(JsonObject co) {
		co.addProperty("card_payment_state", "1");
		co.addProperty("status", "1");
		co.addProperty("card_payment_name", "在线支付");
		co.addProperty("card_payment_time", "" + now());
		co.addProperty("card_trade_sn", "T" + sn());
		JsonObject cate = cardCate(s(co, "cate_id"));
		for (int i = 0; i < n(co, "count"); i++) {
			String snum = "88" + (10000000 + seq++);
			JsonObject card = o("card_sn", snum, "card_password", code(6), "cate", s(co, "cate_id"), "card_name", s(cate, "cate_name"),
					"balance", d(cate, "amount"), "rec_id", "" + seq++, "logs", new JsonArray());
			arr(card, "logs").add(o("amount", s(cate, "amount"), "description", "购物卡入账", "add_time", now()));
			cards.put(snum, card);
			co.getAsJsonArray("items").add(snum);
		}
	}

	JsonObject cardInfo(JsonObject card) {
		JsonObject cate = cardCate(s(card, "cate"));
		return o("rec_id", s(card, "rec_id"), "id", s(cate, "id"), "card_sn", s(card, "card_sn"), "card_password", s(card, "card_password"),
				"card_name", s(card, "card_name"), "card_amount", money(d(card, "balance")), "card_icon", s(cate, "card_icon"),
				"background_color", s(cate, "background_color"), "cate_name", s(cate, "cate_name"), "amount", s(cate, "amount"),
				"memo", "面值" + s(cate, "amount") + "元，全场通用，不记名不挂失。");
	}

	JsonObject cardCheck(C c) {
		JsonObject card = cards.get(c.p("card_sn"));
		if (card == null || !s(card, "card_password").equals(c.p("card_pass"))) {
			throw new Fail(1, "卡号或密码错误");
		}
		return card;
	}

	List<JsonObject> myCards(JsonObject m) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject card : cards.values()) {
			if (s(card, "member").equals(s(m, "member_id"))) {
				l.add(card);
			}
		}
		return l;
	}

	// ---- endpoints ----

	private void table() {
		Account.register(this);
		Catalog.register(this);
		Member.register(this);
		on("cart/page", c -> pages.cart(c));
		on("buy/buynow", c -> pages.buy(c));
		on("member_message/page", c -> pages.messages(c));
		on("document/agreement", c -> pages.agreement());
		on("goods/body", c -> pages.goodsBody(c));
		on("article/page", c -> pages.article(c));
		on("store/story", c -> pages.story(c));
		on("card/intro", c -> pages.cardIntro());
	}

	static Comparator<JsonObject> by(String k) {
		return Comparator.comparingDouble(x -> d(x, k));
	}
}
