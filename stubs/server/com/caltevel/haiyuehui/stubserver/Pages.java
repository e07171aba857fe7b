/*
 * Stands in for the shop's server: the plain HTML pages the app opens in a WebView (cart,
 * settlement, message centre, agreement, goods detail body, articles, store story, card intro),
 * built from the state. Buttons call the app's listener/JSInvokeJavaInterface through the JS
 * object "android" (ui/BaseWebActivity.JS_BRIDGE_NAME); the settlement submit creates an unpaid order and hands its
 * pay_sn to pay(pay_sn, priceAll).
 */
package com.caltevel.haiyuehui.stubserver;

import com.caltevel.haiyuehui.stubserver.Shop.C;
import com.caltevel.haiyuehui.stubserver.StubServer.Out;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.caltevel.haiyuehui.stubserver.Shop.arr;
import static com.caltevel.haiyuehui.stubserver.Shop.d;
import static com.caltevel.haiyuehui.stubserver.Shop.money;
import static com.caltevel.haiyuehui.stubserver.Shop.n;
import static com.caltevel.haiyuehui.stubserver.Shop.o;
import static com.caltevel.haiyuehui.stubserver.Shop.objs;
import static com.caltevel.haiyuehui.stubserver.Shop.s;
import static com.caltevel.haiyuehui.stubserver.Shop.url;

class Pages {
	static final String BRIDGE = "android";
	final Shop sh;

	Pages(Shop sh) {
		this.sh = sh;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** A bridge call as script. */
	static String call(String method, String... args) {
		StringBuilder b = new StringBuilder("window." + BRIDGE + "." + method + "(");
		for (int i = 0; i < args.length; i++) {
			b.append(i > 0 ? "," : "").append("'").append(args[i].replace("\\", "\\\\").replace("'", "\\'")).append("'");
		}
		return b.append(")").toString();
	}

	/** A bridge call as an onclick attribute. */
	static String js(String method, String... args) {
		return esc(call(method, args));
	}

	/** commonJumpToPage with the check code the app expects. */
	static String jump(int type, String param) {
		try {
			String code = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(("bolaa_hyh_" + type).getBytes(StandardCharsets.UTF_8))));
			return js("commonJumpToPage", o("type", type, "params", List.of(param), "code", code).toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Out page(String title, String body) {
		return Out.text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
				+ "</title><style>body{font-family:sans-serif;margin:0;padding:8px;font-size:14px}.row{border-bottom:1px solid #eee;padding:8px 0}"
				+ ".price{color:#e8546a}.btn{display:inline-block;padding:6px 14px;background:#e8546a;color:#fff;border:0;border-radius:4px;text-decoration:none}"
				+ "img{width:60px;height:60px;vertical-align:middle}.muted{color:#999}</style></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
	}

	static String button(String text, String onclick) {
		return "<button class=\"btn\" onclick=\"" + onclick + "\">" + esc(text) + "</button>";
	}

	String login() {
		return "<p>请先登录</p>" + button("登录", js("toLoginPage"));
	}

	Out cart(C c) {
		String self = "act=cart&op=page&access_token=" + c.token;
		Map<String, Integer> cart = sh.cart(c.owner());
		String gid = c.p("goods_id"), msg = "";
		if (c.p("do").equals("set") && cart.containsKey(gid)) {
			int q = c.r.i("quantity", 1);
			JsonObject g = sh.goods.get(gid);
			if (q > n(g, "goods_storage")) {
				msg = "库存不足";
			} else if (q >= 1) {
				cart.put(gid, q);
			}
		} else if (c.p("do").equals("del")) {
			cart.remove(gid);
		}
		StringBuilder b = new StringBuilder(msg.isEmpty() ? "" : "<p class=\"price\">" + msg + "</p>");
		if (cart.isEmpty()) {
			return page("购物车", b + "<p>购物车是空的</p>" + button("去逛逛", js("lookAround")));
		}
		double total = 0;
		for (Map.Entry<String, Integer> e : cart.entrySet()) {
			JsonObject g = sh.goods.get(e.getKey());
			double p = c.m == null ? d(g, "goods_price") : sh.payPrice(c.m, g);
			total += p * e.getValue();
			String q = self + "&do=set&goods_id=" + e.getKey() + "&quantity=";
			b.append("<div class=\"row\"><img src=\"").append(sh.thumb(g)).append("\"> <a href=\"#\" onclick=\"").append(js("goodsDetailPage", e.getKey()))
					.append("\">").append(esc(s(g, "goods_name"))).append("</a><br><span class=\"price\">￥").append(money(p)).append("</span> ")
					.append("<a href=\"").append(url(q + (e.getValue() - 1))).append("\">－</a> ").append(e.getValue())
					.append(" <a href=\"").append(url(q + (e.getValue() + 1))).append("\">＋</a> <a href=\"")
					.append(url(self + "&do=del&goods_id=" + e.getKey())).append("\">删除</a></div>");
		}
		b.append("<p>合计：<span class=\"price\">￥").append(money(total)).append("</span></p>");
		b.append(button("去结算", c.m == null ? js("toLoginPage") : js("toSettlementPage", url("act=buy&op=buynow&from=cart&access_token=" + c.token))));
		return page("购物车", b.toString());
	}

	Out buy(C c) {
		if (c.m == null) {
			return page("确认订单", login());
		}
		JsonObject b = sh.buys.get(c.p("buy_id"));
		if (b == null || !s(b, "member_id").equals(s(c.m, "member_id"))) {
			JsonArray lines = new JsonArray();
			if (c.p("from").equals("cart")) {
				sh.cart(c.owner()).forEach((k, v) -> lines.add(Shop.j(List.of(Integer.parseInt(k), v))));
			} else if (sh.goods.containsKey(c.p("goods_id"))) {
				lines.add(Shop.j(List.of(Integer.parseInt(c.p("goods_id")), Math.max(1, c.r.i("goods_num", 1)))));
			}
			if (lines.size() == 0) {
				return page("确认订单", "<p>没有要结算的商品</p>" + button("去逛逛", js("lookAround")));
			}
			JsonObject a = sh.defaultAddress(c.m);
			b = o("id", "B" + sh.sn(), "member_id", s(c.m, "member_id"), "from", c.p("from"), "lines", lines, "vouchers", new JsonArray(),
					"address_id", a == null ? "" : s(a, "address_id"));
			sh.buys.put(s(b, "id"), b);
		}
		final JsonObject buy = b;
		String self = "act=buy&op=buynow&access_token=" + c.token + "&buy_id=" + s(b, "id");
		if (c.has("address_id")) {
			b.addProperty("address_id", c.p("address_id"));
		}
		if (c.has("voucher")) {
			JsonArray sel = arr(b, "vouchers");
			if (Shop.contains(sel, c.p("voucher"))) {
				Shop.remove(sel, c.p("voucher"));
			} else {
				sel.add(c.p("voucher"));
			}
		}
		JsonObject addr = objs(arr(c.m, "addresses")).stream().filter(x -> s(x, "address_id").equals(s(buy, "address_id"))).findFirst().orElse(null);
		List<String> vids = new ArrayList<>();
		arr(b, "vouchers").forEach(e -> vids.add(e.getAsString()));
		if (c.p("do").equals("submit")) {
			try {
				List<JsonObject> made = sh.makeOrders(c.m, Shop.lines(b.getAsJsonArray("lines")), addr, vids, c.p("message"), Shop.now());
				double total = made.stream().mapToDouble(x -> d(x, "order_amount")).sum();
				if (s(b, "from").equals("cart")) {
					Shop.lines(b.getAsJsonArray("lines")).forEach(l -> sh.cart(c.owner()).remove("" + l[0]));
				}
				sh.buys.remove(s(b, "id"));
				String paySn = s(made.get(0), "pay_sn");
				return page("订单已提交", "<p>订单已提交，应付金额 <span class=\"price\">￥" + money(total) + "</span></p>" + button("去支付", js("pay", paySn, money(total)))
						+ "<script>window." + BRIDGE + "&&" + call("pay", paySn, money(total)) + ";</script>");
			} catch (Shop.Fail f) {
				return page("确认订单", "<p class=\"price\">" + esc(f.getMessage()) + "</p><a href=\"" + url(self) + "\">返回</a>");
			}
		}
		StringBuilder h = new StringBuilder("<div class=\"row\"><b>收货地址</b><br>");
		if (addr == null) {
			h.append("请先在「我的-收货地址」中添加收货地址");
		} else {
			h.append(esc(s(addr, "true_name") + " " + s(addr, "mob_phone"))).append("<br>").append(esc(s(addr, "area_info") + " " + s(addr, "address")));
		}
		for (JsonObject a : objs(arr(c.m, "addresses"))) {
			if (a != addr) {
				h.append("<br><a href=\"").append(url(self + "&address_id=" + s(a, "address_id"))).append("\">改寄：").append(esc(s(a, "true_name") + " " + s(a, "area_info")))
						.append("</a>");
			}
		}
		h.append("</div>");
		double goodsSum = 0, ship = 0, tax = 0, disc = 0;
		for (Map.Entry<String, List<int[]>> e : Member.byStore(sh, b).entrySet()) {
			h.append("<div class=\"row\"><b>").append(esc(s(sh.stores.get(e.getKey()), "store_name"))).append("</b>");
			double part = 0;
			for (int[] l : e.getValue()) {
				JsonObject g = sh.goods.get("" + l[0]);
				double p = sh.payPrice(c.m, g);
				part += p * l[1];
				tax += sh.tax(g, p * l[1]);
				h.append("<br><img src=\"").append(sh.thumb(g)).append("\"> ").append(esc(s(g, "goods_name"))).append(" <span class=\"price\">￥").append(money(p))
						.append("</span> ×").append(l[1]);
			}
			goodsSum += part;
			ship += addr == null ? 0 : sh.storeFreight(e.getValue(), s(addr, "province_id"));
			for (JsonObject v : objs(arr(c.m, "vouchers"))) {
				JsonObject x = sh.voucher(v);
				boolean on = vids.contains(s(x, "voucher_id"));
				if (s(x, "store_id").equals(e.getKey()) && n(x, "voucher_state") == 1 && part >= d(x, "voucher_limit")) {
					disc += on ? d(x, "voucher_price") : 0;
					h.append("<br><a href=\"").append(url(self + "&voucher=" + s(x, "voucher_id"))).append("\">").append(on ? "☑ " : "☐ ")
							.append(esc(s(x, "voucher_title"))).append("</a>");
				}
			}
			h.append("</div>");
		}
		double total = goodsSum + ship + tax - disc;
		h.append("<p>商品金额：￥").append(money(goodsSum)).append("<br>运费：￥").append(money(ship)).append("<br>税费：￥").append(money(tax))
				.append("<br>优惠：－￥").append(money(disc)).append("<br>应付：<span class=\"price\">￥").append(money(total)).append("</span></p>");
		h.append("<form method=\"get\" action=\"").append(StubServer.HOST).append("/index.php\">");
		for (String kv : (self + "&do=submit").split("&")) {
			String[] p = kv.split("=", 2);
			h.append("<input type=\"hidden\" name=\"").append(p[0]).append("\" value=\"").append(esc(p[1])).append("\">");
		}
		h.append("<input name=\"message\" placeholder=\"给商家留言\"> <button class=\"btn\" type=\"submit\">提交订单</button></form>");
		return page("确认订单", h.toString());
	}

	Out messages(C c) {
		if (c.m == null) {
			return page("消息中心", login());
		}
		StringBuilder b = new StringBuilder();
		for (JsonObject x : objs(arr(c.m, "messages"))) {
			b.append("<div class=\"row\"><b>").append(esc(s(x, "title"))).append("</b> <span class=\"muted\">").append(Shop.day(Long.parseLong(s(x, "time"))))
					.append("</span><br>").append(esc(s(x, "body")));
			if (!s(x, "order_id").isEmpty()) {
				b.append("<br><a href=\"#\" onclick=\"").append(jump(9, s(x, "order_id"))).append("\">查看订单</a>");
			}
			b.append("</div>");
		}
		return page("消息中心", b.length() == 0 ? "<p>暂无消息</p>" : b.toString());
	}

	Out agreement() {
		StringBuilder b = new StringBuilder();
		sh.data.getAsJsonArray("agreement").forEach(e -> b.append("<p>").append(esc(e.getAsString())).append("</p>"));
		return page("用户注册协议", b.toString());
	}

	Out goodsBody(C c) {
		JsonObject g = sh.goodsOf(c.p("goods_id"));
		StringBuilder b = new StringBuilder("<p>" + esc(s(g, "body")) + "</p><table>");
		for (JsonElement e : arr(g, "params")) {
			b.append("<tr><td class=\"muted\">").append(esc(e.getAsJsonArray().get(0).getAsString())).append("</td><td>")
					.append(esc(e.getAsJsonArray().get(1).getAsString())).append("</td></tr>");
		}
		b.append("</table>");
		for (int i = 1; i <= 3; i++) {
			b.append("<img style=\"width:100%;height:auto\" src=\"").append(Shop.img("goods" + s(g, "goods_id") + "_" + i + ".png")).append("\">");
		}
		return page(s(g, "goods_name"), b.toString());
	}

	Out article(C c) {
		JsonObject a = sh.articles.get(c.p("article_id"));
		if (a == null) {
			return page("文章", "<p>文章不存在</p>");
		}
		StringBuilder b = new StringBuilder("<p class=\"muted\">" + Shop.day((long) d(a, "article_time")) + " 阅读 " + n(a, "read_num") + "</p>" + s(a, "article_content"));
		for (String k : s(a, "article_keyword").split(",")) {
			b.append(" <a href=\"#\" onclick=\"").append(jump(8, k)).append("\">#").append(esc(k)).append("</a>");
		}
		b.append("<h4>相关文章</h4>");
		for (JsonElement e : arr(a, "relation")) {
			JsonObject r = sh.articles.get(e.getAsString());
			b.append("<div class=\"row\"><a href=\"#\" onclick=\"").append(jump(4, s(r, "article_id"))).append("\">").append(esc(s(r, "article_title"))).append("</a></div>");
		}
		return page(s(a, "article_title"), b.toString());
	}

	Out story(C c) {
		JsonObject st = sh.stores.get(c.p("store_id"));
		return st == null ? page("品牌故事", "<p>店铺不存在</p>") : page(s(st, "store_name"), "<p>" + esc(s(st, "story")) + "</p>");
	}

	Out cardIntro() {
		StringBuilder b = new StringBuilder("<p>购物卡可在本商城全场使用，购买后在「我的购物卡」中查看卡号与密码，绑定后即可使用。</p>");
		for (JsonObject x : objs(sh.data.getAsJsonArray("card_cates"))) {
			b.append("<div class=\"row\">").append(esc(s(x, "cate_name"))).append(" <span class=\"price\">￥").append(s(x, "amount")).append("</span></div>");
		}
		return page("购物卡说明", b.toString());
	}
}
