/*
 * Stands in for the shop's server: a member's own data — orders and their state changes, refunds,
 * evaluations, addresses, checkout helpers, vouchers, gift cards and their orders, points,
 * favourites and follows, feedback, payment info (payment itself is not rebuilt).
 */
package com.caltevel.haiyuehui.stubserver;

import com.caltevel.haiyuehui.stubserver.Shop.C;
import com.caltevel.haiyuehui.stubserver.Shop.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.caltevel.haiyuehui.stubserver.Shop.arr;
import static com.caltevel.haiyuehui.stubserver.Shop.d;
import static com.caltevel.haiyuehui.stubserver.Shop.img;
import static com.caltevel.haiyuehui.stubserver.Shop.money;
import static com.caltevel.haiyuehui.stubserver.Shop.n;
import static com.caltevel.haiyuehui.stubserver.Shop.o;
import static com.caltevel.haiyuehui.stubserver.Shop.objs;
import static com.caltevel.haiyuehui.stubserver.Shop.s;
import static com.caltevel.haiyuehui.stubserver.Shop.url;

class Member {
	/** Order-list filters: state_new, state_pay, state_send, state_success, state_noeval, state_cancel; empty = all. */
	static boolean filter(JsonObject od, String f) {
		String st = s(od, "order_state");
		switch (f) {
			case "state_new": return st.equals("10");
			case "state_pay": return st.equals("20");
			case "state_send": return st.equals("30");
			case "state_success": return st.equals("40");
			case "state_noeval": return st.equals("40") && s(od, "evaluation_state").equals("0");
			case "state_cancel": return st.equals("0");
			default: return true;
		}
	}

	static List<JsonObject> mine(Shop sh, C c, List<JsonObject> all) {
		String id = s(c.member(), "member_id");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject x : all) {
			if (s(x, "member_id").equals(id) && !(x.has("deleted") && x.get("deleted").getAsBoolean())) {
				l.add(x);
			}
		}
		return l;
	}

	static void register(Shop sh) {
		sh.on("member_order/list", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject od : mine(sh, c, sh.orders)) {
				if (filter(od, c.p("state"))) {
					l.add(od);
				}
			}
			l.sort(Shop.by("add_time").reversed());
			JsonArray items = new JsonArray();
			for (JsonObject od : Shop.page(l, c)) {
				items.add(o("order_list", List.of(sh.orderInfo(od))));
			}
			return o("pages", Shop.pages(l), "items", items);
		});
		sh.on("member_order/state", c -> {
			JsonObject od = sh.orderOf(c, c.p("order_id"));
			String st = s(od, "order_state"), op = c.p("state");
			if (op.equals("order_cancel")) {
				if (!st.equals("10")) {
					throw new Fail(1, "只有待付款订单可以取消");
				}
				sh.cancel(od);
				c.msg = "订单已取消";
			} else if (op.equals("order_receive")) {
				if (!st.equals("30")) {
					throw new Fail(1, "只有已发货订单可以确认收货");
				}
				sh.receive(od, Shop.now());
				c.msg = "已确认收货";
			} else if (op.equals("order_delete")) {
				if (!st.equals("0") && !st.equals("40")) {
					throw new Fail(1, "该订单不能删除");
				}
				od.addProperty("deleted", true);
				c.msg = "订单已删除";
			} else {
				throw new Fail(1, "操作有误");
			}
			return null;
		});
		sh.on("member_order/detail", c -> {
			JsonObject od = sh.orderOf(c, c.p("order_id"));
			Map<String, JsonObject> acts = new LinkedHashMap<>();
			JsonArray normal = new JsonArray(), member = new JsonArray();
			for (JsonObject g : objs(od.getAsJsonArray("goods"))) {
				JsonObject x = sh.line(od, g);
				if (s(g, "kind").equals("act")) {
					JsonObject a = sh.goods.get(s(g, "goods_id")).getAsJsonObject("act");
					acts.computeIfAbsent(s(g, "act_id"), k -> o("act_id", k, "act_title", s(a, "act_title"), "act_type_str", s(a, "act_type_zh"),
							"discount_amount", money(d(a, "discount")), "a_goods_list", new JsonArray())).getAsJsonArray("a_goods_list").add(x);
				} else {
					(s(g, "kind").equals("member") ? member : normal).add(x);
				}
			}
			return o("order", sh.orderInfo(od), "activity_goods", new ArrayList<>(acts.values()), "nomal_goods", normal, "member_discount_goods", member);
		});
		sh.on("member_order/shipment", c -> {
			JsonObject od = sh.orderOf(c, c.p("order_id"));
			return o("order_sn", s(od, "order_sn"), "shipment_history", arr(od, "history"));
		});
		sh.on("member_refund/apply", c -> {
			JsonObject m = c.member(), od = sh.orderOf(c, c.p("order_id"));
			JsonObject g = objs(od.getAsJsonArray("goods")).stream().filter(x -> s(x, "rec_id").equals(c.p("goods_id"))).findFirst()
					.orElseThrow(() -> new Fail(1, "订单商品不存在"));
			if (!sh.refundable(od, g)) {
				throw new Fail(1, "该商品不能申请退款");
			}
			double amount = Shop.num(c.p("refund_amount")), max = d(g, "goods_pay_price") * n(g, "goods_num");
			int num = c.r.i("goods_num", n(g, "goods_num"));
			if (amount <= 0 || amount > max + 0.001) {
				throw new Fail(1, "退款金额有误，最多可退" + money(max) + "元");
			}
			if (num < 1 || num > n(g, "goods_num")) {
				throw new Fail(1, "退货数量有误");
			}
			sh.refund(m, od, g, amount, num, c.p("buyer_message"), Shop.now());
			c.msg = "退款申请已提交";
			return null;
		});
		sh.on("member_refund/list", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject r : mine(sh, c, sh.refunds)) {
				JsonObject x = r.deepCopy();
				x.remove("member_id");
				x.remove("rec_id");
				l.add(x);
			}
			return o("list", Shop.page(l, c), "pagre_total", Shop.pages(l));
		});
		sh.on("member_evaluate/list", c -> {
			List<JsonObject> l = new ArrayList<>();
			if (c.p("type").equals("evaluated")) {
				for (JsonObject cm : sh.comments) {
					if (s(cm, "geval_frommemberid").equals(s(c.member(), "member_id"))) {
						l.add(cm);
					}
				}
			} else {
				List<JsonObject> ods = mine(sh, c, sh.orders);
				for (int i = ods.size() - 1; i >= 0; i--) {
					if (s(ods.get(i), "order_state").equals("40")) {
						for (JsonObject g : objs(ods.get(i).getAsJsonArray("goods"))) {
							if (s(g, "evaluated").equals("0")) {
								l.add(sh.line(ods.get(i), g));
							}
						}
					}
				}
			}
			return o("page", Shop.pages(l), "coutent", Shop.page(l, c));
		});
		sh.on("member_evaluate/save", c -> {
			JsonObject m = c.member(), od = sh.orderOf(c, c.p("order_id"));
			if (c.has("rec_id")) {
				JsonObject g = objs(od.getAsJsonArray("goods")).stream().filter(x -> s(x, "rec_id").equals(c.p("rec_id"))).findFirst()
						.orElseThrow(() -> new Fail(1, "订单商品不存在"));
				List<String> pics = new ArrayList<>();
				for (int i = 1; i <= 3; i++) {
					byte[] b = c.r.files.get("image" + i);
					if (b != null && b.length > 0) {
						String name = "comment_" + (sh.seq++) + ".jpg";
						sh.uploads.put(name, b);
						pics.add(StubServer.HOST + "/upload/" + name);
					}
				}
				sh.evaluate(m, od, g, Shop.num(c.p("score")), c.p("comment"), 0, Shop.now(), pics);
			} else {
				List<JsonObject> todo = objs(od.getAsJsonArray("goods")).stream().filter(x -> s(x, "evaluated").equals("0")).toList();
				if (todo.isEmpty()) {
					throw new Fail(1, "该订单已评价");
				}
				for (JsonObject g : todo) {
					String k = "goods[" + s(g, "goods_id") + "]";
					double score = c.has(k + "[score]") ? Shop.num(c.p(k + "[score]")) : 5;
					sh.evaluate(m, od, g, score < 1 ? 1 : score, c.p(k + "[comment]"), c.p("anony").equals("1") ? 1 : 0, Shop.now(), null);
				}
			}
			c.msg = "评价成功";
			return null;
		});
		sh.on("member_address/list", c -> arr(c.member(), "addresses"));
		sh.on("member_address/save", c -> {
			JsonObject m = c.member();
			JsonArray list = arr(m, "addresses");
			if (c.p("realname").isEmpty()) {
				throw new Fail(1, "请填写收货人姓名");
			}
			Shop.checkPhone(c.p("mobile_phone"));
			if (c.p("address").isEmpty()) {
				throw new Fail(1, "请填写详细地址");
			}
			for (String k : new String[] {"provinceid", "cityid", "areaid"}) {
				if (c.has(k) && sh.regions.stream().noneMatch(r -> s(r, "area_id").equals(c.p(k)))) {
					throw new Fail(1, "所在地区有误");
				}
			}
			if (!c.has("provinceid")) {
				throw new Fail(1, "请选择所在地区");
			}
			if (c.has("cardno") && !c.p("cardno").matches("\\d{17}[\\dXx]")) {
				throw new Fail(1, "身份证号码有误");
			}
			JsonObject a = null;
			if (c.has("id")) {
				a = objs(list).stream().filter(x -> s(x, "address_id").equals(c.p("id"))).findFirst().orElseThrow(() -> new Fail(1, "地址不存在"));
			} else {
				a = o("address_id", "" + sh.seq++);
				list.add(a);
			}
			boolean def = c.p("is_default").equals("1") || list.size() == 1;
			if (def) {
				objs(list).forEach(x -> x.addProperty("is_default", "0"));
			}
			a.addProperty("true_name", c.p("realname"));
			a.addProperty("mob_phone", c.p("mobile_phone"));
			a.addProperty("card_no", c.p("cardno").toUpperCase());
			a.addProperty("province_id", c.p("provinceid"));
			a.addProperty("city_id", c.p("cityid"));
			a.addProperty("area_id", c.p("areaid"));
			a.addProperty("area_info", c.p("area"));
			a.addProperty("address", c.p("address"));
			a.addProperty("is_default", def ? "1" : s(a, "is_default").equals("1") ? "1" : "0");
			c.msg = "保存成功";
			return a;
		});
		sh.on("member_address/delete", c -> {
			JsonArray list = arr(c.member(), "addresses");
			String id = c.has("id[0]") ? c.p("id[0]") : c.p("id");
			for (int i = 0; i < list.size(); i++) {
				if (s(list.get(i).getAsJsonObject(), "address_id").equals(id)) {
					boolean def = s(list.remove(i).getAsJsonObject(), "is_default").equals("1");
					if (def && list.size() > 0) {
						list.get(0).getAsJsonObject().addProperty("is_default", "1");
					}
					c.msg = "删除成功";
					return null;
				}
			}
			throw new Fail(1, "地址不存在");
		});
		sh.on("buy/change_address", c -> {
			JsonObject b = buy(sh, c, c.p("free_freight"));
			if (sh.regions.stream().noneMatch(r -> s(r, "area_id").equals(c.p("province_id")))) {
				throw new Fail(1, "所在地区有误");
			}
			b.addProperty("province_id", c.p("province_id"));
			JsonObject per = new JsonObject();
			double total = 0;
			for (Map.Entry<String, List<int[]>> e : byStore(sh, b).entrySet()) {
				double f = sh.storeFreight(e.getValue(), c.p("province_id"));
				per.addProperty(e.getKey(), money(f));
				total += f;
			}
			return o("free_freight", s(b, "id"), "freight_total", money(total), "store_freight", per);
		});
		sh.on("buy/voucher_select", c -> voucherPick(sh, c, true));
		sh.on("buy/voucher_cancel", c -> voucherPick(sh, c, false));
		sh.on("member_voucher/list", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject v : objs(arr(c.member(), "vouchers"))) {
				JsonObject x = sh.voucher(v);
				if (c.p("type").equals("3") == (n(x, "voucher_state") == 1)) {
					l.add(0, x);
				}
			}
			return o("items", Shop.page(l, c), "page_total", Shop.pages(l));
		});
		// Add a voucher by code: each code of voucher_codes gives its template once, to the first member who sends it.
		sh.on("member_voucher/exchange", c -> {
			JsonObject m = c.member();
			JsonElement t = sh.data.getAsJsonObject("voucher_codes").remove(c.p("voucher_code").trim().toUpperCase());
			if (t == null) {
				throw new Fail(1, "抵用券码无效或已被使用");
			}
			sh.takeVoucher(m, t.getAsString());
			c.msg = "添加成功";
			return null;
		});
		sh.on("card/list", c -> {
			JsonArray a = new JsonArray();
			for (JsonObject x : objs(sh.data.getAsJsonArray("card_cates"))) {
				JsonObject cate = sh.cardCate(s(x, "id"));
				a.add(o("id", s(cate, "id"), "cate_name", s(cate, "cate_name"), "amount", s(cate, "amount"), "card_icon", s(cate, "card_icon"),
						"background_color", s(cate, "background_color")));
			}
			return o("card_info_url", url("act=card&op=intro"), "card_list", a);
		});
		sh.on("card/buy", c -> {
			JsonObject co = sh.buyCard(c.member(), c.p("cate_id"), c.r.i("count", 0));
			c.msg = "下单成功";
			return o("pay_sn", s(co, "pay_sn"), "card_id", s(co, "card_id"), "card_amount", s(co, "card_amount"));
		});
		sh.on("member_card/list", c -> sh.myCards(c.member()).stream().map(sh::cardInfo).toList());
		sh.on("member_card/detail", c -> {
			JsonObject card = sh.myCards(c.member()).stream().filter(x -> s(x, "rec_id").equals(c.p("rec_id"))).findFirst()
					.orElseThrow(() -> new Fail(1, "购物卡不存在"));
			return o("item", sh.cardInfo(card), "logs", arr(card, "logs"));
		});
		sh.on("member_card/balance", c -> o("card_blance", money(d(sh.cardCheck(c), "balance"))));
		sh.on("member_card/bind", c -> {
			JsonObject card = sh.cardCheck(c), m = c.member();
			if (!s(card, "member").isEmpty()) {
				throw new Fail(1, s(card, "member").equals(s(m, "member_id")) ? "您已绑定过该卡" : "该卡已被绑定");
			}
			card.addProperty("member", s(m, "member_id"));
			arr(card, "logs").asList().add(0, o("amount", "0.00", "description", "绑定到账户", "add_time", Shop.now()));
			c.msg = "绑定成功";
			return sh.cardInfo(card);
		});
		sh.on("card_order/list", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject co : mine(sh, c, sh.cardOrders)) {
				l.add(cardOrder(co));
			}
			return o("items", Shop.page(l, c), "totalPages", Shop.pages(l));
		});
		sh.on("card_order/delete", c -> {
			cardOrderOf(sh, c, c.p("card_id")).addProperty("deleted", true);
			c.msg = "删除成功";
			return null;
		});
		sh.on("card_order/detail", c -> {
			JsonObject co = cardOrderOf(sh, c, c.p("id"));
			JsonArray items = new JsonArray();
			for (JsonElement e : co.getAsJsonArray("items")) {
				items.add(sh.cardInfo(sh.cards.get(e.getAsString())));
			}
			return o("order_info", cardOrder(co), "items", items);
		});
		sh.on("member_hyb/list", c -> {
			List<JsonObject> logs = new ArrayList<>();
			double total = 0;
			for (JsonObject card : sh.myCards(c.member())) {
				total += d(card, "balance");
				for (JsonObject l : objs(arr(card, "logs"))) {
					logs.add(o("amount", s(l, "amount"), "description", s(l, "description") + "（卡号" + s(card, "card_sn") + "）", "add_time", s(l, "add_time")));
				}
			}
			logs.sort(Shop.by("add_time").reversed());
			return o("items", Shop.page(logs, c), "available_hyb", money(total), "page_total", "" + Shop.pages(logs));
		});
		sh.on("member_points/list", c -> {
			List<JsonObject> l = objs(arr(c.member(), "points_log"));
			return o("items", Shop.page(l, c), "total_page", Shop.pages(l), "total_points", n(c.m, "member_points"));
		});
		sh.on("member_favorites/goods", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : arr(c.member(), "fav_goods")) {
				JsonObject g = sh.goods.get(e.getAsString());
				l.add(o("goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "goods_price", money(d(g, "goods_price")),
						"goods_marketprice", money(d(g, "goods_marketprice")), "thumb_image", sh.thumb(g)));
			}
			return o("goods_list", Shop.page(l, c), "page_total", Shop.pages(l));
		});
		sh.on("member_favorites/stores", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : arr(c.member(), "fav_stores")) {
				JsonObject st = sh.stores.get(e.getAsString());
				l.add(o("store_id", s(st, "store_id"), "store_name", s(st, "store_name"), "store_logo", img("store" + s(st, "store_id") + ".png")));
			}
			return o("store_list", Shop.page(l, c), "pageTotal", "" + Shop.pages(l));
		});
		sh.on("member_favorites/delete", c -> {
			JsonArray a = arr(c.member(), c.p("type").equals("store") ? "fav_stores" : "fav_goods");
			if (!Shop.contains(a, c.p("fav_id"))) {
				throw new Fail(1, "未收藏");
			}
			Shop.remove(a, c.p("fav_id"));
			c.msg = c.p("type").equals("store") ? "已取消关注" : "已取消收藏";
			return null;
		});
		sh.on("member_favorites/add_goods", c -> {
			JsonObject g = sh.goodsOf(c.p("goods_id"));
			JsonArray a = arr(c.member(), "fav_goods");
			if (Shop.contains(a, s(g, "goods_id"))) {
				throw new Fail(1, "您已收藏过该商品");
			}
			a.asList().add(0, Shop.j(s(g, "goods_id")));
			c.msg = "收藏成功";
			return o("favorites_count", sh.favCount(s(g, "goods_id")));
		});
		sh.on("member_favorites/add_store", c -> {
			JsonObject st = sh.stores.get(c.p("store_id"));
			if (st == null) {
				throw new Fail(1, "店铺不存在");
			}
			JsonArray a = arr(c.member(), "fav_stores");
			if (Shop.contains(a, s(st, "store_id"))) {
				throw new Fail(1, "您已关注过该店铺");
			}
			a.asList().add(0, Shop.j(s(st, "store_id")));
			c.msg = "关注成功";
			return o("collect_count", Catalog.followers(sh, st));
		});
		sh.on("member_feedback/add", c -> {
			JsonObject m = c.member();
			if (c.p("title").isEmpty() || c.p("content").isEmpty()) {
				throw new Fail(1, "请填写标题和内容");
			}
			if (c.p("content").length() > 100) {
				throw new Fail(1, "内容不能超过100字");
			}
			if (c.has("phone")) {
				Shop.checkPhone(c.p("phone"));
			}
			JsonArray types = sh.data.getAsJsonArray("feedback_types");
			int t = c.r.i("feedback_type", types.size() - 1);
			if (t < 0 || t >= types.size()) {
				throw new Fail(1, "反馈类型有误");
			}
			arr(m, "feedback").asList().add(0, o("ly_id", "" + sh.seq++, "ly_title", c.p("title"), "ly_body", c.p("content"), "ly_type", "" + t,
					"ly_phone", c.p("phone"), "ly_time", Shop.now(), "ly_reply", "", "ly_update_time", "", "ly_state", "0"));
			c.msg = "提交成功，感谢您的反馈";
			return null;
		});
		sh.on("member_feedback/list", c -> {
			JsonArray types = sh.data.getAsJsonArray("feedback_types");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : objs(arr(c.member(), "feedback"))) {
				JsonObject x = f.deepCopy();
				x.addProperty("member_id", s(c.m, "member_id"));
				x.addProperty("ly_time", s(f, "ly_time"));
				x.addProperty("ly_type_label", types.get(Math.min(types.size() - 1, n(f, "ly_type"))).getAsString());
				x.addProperty("ly_state", s(f, "ly_reply").isEmpty() ? "0" : "1");
				x.remove("days");
				l.add(x);
			}
			return o("items", Shop.page(l, c), "totalPage", "" + Shop.pages(l));
		});
		sh.on("payment/info", c -> {
			String sn = c.p("pay_sn");
			double amount = 0;
			boolean found = false, paid = true;
			for (JsonObject od : mine(sh, c, sh.orders)) {
				if (s(od, "pay_sn").equals(sn) && !s(od, "order_state").equals("0")) {
					found = true;
					amount += d(od, "order_amount");
					paid &= !s(od, "order_state").equals("10");
				}
			}
			for (JsonObject co : mine(sh, c, sh.cardOrders)) {
				if (s(co, "pay_sn").equals(sn)) {
					found = true;
					amount += d(co, "card_amount");
					paid &= s(co, "card_payment_state").equals("1");
				}
			}
			if (!found) {
				throw new Fail(1, "支付单不存在");
			}
			return o("pay_sn", sn, "pay_amount", money(amount), "pay_state", paid ? "1" : "0");
		});
	}

	static JsonObject cardOrder(JsonObject co) {
		JsonObject x = co.deepCopy();
		x.remove("items");
		x.remove("deleted");
		x.remove("member_id");
		return x;
	}

	static JsonObject cardOrderOf(Shop sh, C c, String id) {
		return mine(sh, c, sh.cardOrders).stream().filter(x -> s(x, "card_id").equals(id)).findFirst().orElseThrow(() -> new Fail(1, "订单不存在"));
	}

	/** A checkout session (the settlement page's id, passed to the app as free_freight / haiguanhash). */
	static JsonObject buy(Shop sh, C c, String id) {
		JsonObject b = sh.buys.get(id);
		if (b == null || !s(b, "member_id").equals(s(c.member(), "member_id"))) {
			throw new Fail(1, "结算信息已失效，请重新结算");
		}
		return b;
	}

	static Map<String, List<int[]>> byStore(Shop sh, JsonObject b) {
		Map<String, List<int[]>> m = new LinkedHashMap<>();
		for (int[] l : Shop.lines(b.getAsJsonArray("lines"))) {
			m.computeIfAbsent(s(sh.goods.get("" + l[0]), "store_id"), k -> new ArrayList<>()).add(l);
		}
		return m;
	}

	/** Adds or removes one voucher of a checkout; answers the discount and each store's customs fee. */
	static Object voucherPick(Shop sh, C c, boolean add) {
		JsonObject b = buy(sh, c, c.p("haiguanhash"));
		JsonArray sel = arr(b, "vouchers");
		String id = c.p("id");
		JsonObject v = sh.voucher(sh.voucherOf(c.m, id));
		Map<String, List<int[]>> parts = byStore(sh, b);
		if (add) {
			List<int[]> part = parts.get(s(v, "store_id"));
			double sum = 0;
			for (int[] l : part == null ? List.<int[]>of() : part) {
				sum += sh.payPrice(c.m, sh.goods.get("" + l[0])) * l[1];
			}
			if (n(v, "voucher_state") != 1 || part == null || sum < d(v, "voucher_limit")) {
				throw new Fail(1, "该优惠券不满足使用条件");
			}
			for (JsonElement e : new ArrayList<>(sel.asList())) {
				if (n(sh.voucher(sh.voucherOf(c.m, e.getAsString())), "store_id") == n(v, "store_id")) {
					Shop.remove(sel, e.getAsString());
				}
			}
			sel.add(id);
		} else {
			Shop.remove(sel, id);
		}
		double amount = 0;
		for (JsonElement e : sel) {
			amount += d(sh.voucher(sh.voucherOf(c.m, e.getAsString())), "voucher_price");
		}
		JsonObject fees = new JsonObject();
		for (Map.Entry<String, List<int[]>> e : parts.entrySet()) {
			double t = 0;
			for (int[] l : e.getValue()) {
				JsonObject g = sh.goods.get("" + l[0]);
				t += sh.tax(g, sh.payPrice(c.m, g) * l[1]);
			}
			fees.addProperty(e.getKey(), money(t));
		}
		return o("amount", amount, "data", fees, "selected", sel);
	}
}
