/*
 * Stands in for the shop's server: the public catalogue — home page modules, categories with hot
 * brands, goods lists and details, stock, freight, comments, brands, stores, fashion articles,
 * regions, launch ad, app version, and the cart counters.
 */
package com.caltevel.haiyuehui.stubserver;

import com.caltevel.haiyuehui.stubserver.Shop.C;
import com.caltevel.haiyuehui.stubserver.Shop.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.caltevel.haiyuehui.stubserver.Shop.arr;
import static com.caltevel.haiyuehui.stubserver.Shop.d;
import static com.caltevel.haiyuehui.stubserver.Shop.img;
import static com.caltevel.haiyuehui.stubserver.Shop.money;
import static com.caltevel.haiyuehui.stubserver.Shop.n;
import static com.caltevel.haiyuehui.stubserver.Shop.o;
import static com.caltevel.haiyuehui.stubserver.Shop.objs;
import static com.caltevel.haiyuehui.stubserver.Shop.s;
import static com.caltevel.haiyuehui.stubserver.Shop.url;

class Catalog {
	static void register(Shop sh) {
		sh.on("index/home", c -> {
			// A stale token still gets the home page, with status 2065 and the re-login message
			// set alongside it.
			if (c.stale) {
				c.status = 2065;
				c.msg = "登录已失效，请重新登录";
			}
			return home(sh, c);
		});
		sh.on("goods_class/all", c -> {
			JsonArray a = new JsonArray();
			for (JsonObject x : sh.cats.values()) {
				int deep = 1;
				// deep counts steps up to a gc_parent_id of "0": a top category is 1 and its child
				// is 2. Only top categories carry their recommended brands.
				for (String p = s(x, "gc_parent_id"); !p.equals("0"); p = s(sh.cats.get(p), "gc_parent_id")) {
					deep++;
				}
				JsonObject ci = o("gc_id", s(x, "gc_id"), "gc_name", s(x, "gc_name"), "gc_parent_id", s(x, "gc_parent_id"), "deep", deep,
						"gc_sort", "" + a.size(), "gc_title", s(x, "gc_name"), "gc_keywords", s(x, "gc_name"), "gc_description", "", "type_id", "", "type_name", "",
						"thumb_bananer", img("cat" + s(x, "gc_id") + ".png"));
				if (deep == 1) {
					JsonArray b = new JsonArray();
					for (JsonObject br : sh.brands.values()) {
						if (s(br, "class_id").equals(s(x, "gc_id")) && s(br, "brand_recommend").equals("1")) {
							b.add(brand(br));
						}
					}
					ci.add("brand", b);
				}
				a.add(ci);
			}
			return a;
		});
		sh.on("goods_class/attrs", c -> {
			// the attribute values and brands that the goods of the category and its sub-categories carry
			List<JsonObject> in = sh.goods.values().stream().filter(g -> sh.inCat(g, c.p("cate_id"))).toList();
			JsonArray attrs = new JsonArray(), brands = new JsonArray();
			for (JsonObject a : objs(sh.data.getAsJsonArray("attributes"))) {
				JsonArray vs = new JsonArray();
				for (JsonObject v : objs(arr(a, "values"))) {
					if (in.stream().anyMatch(g -> Shop.contains(arr(g, "attr"), s(v, "attr_value_id")))) {
						vs.add(o("attr_value_id", n(v, "attr_value_id"), "attr_id", n(a, "attr_id"), "attr_value_name", s(v, "attr_value_name")));
					}
				}
				if (vs.size() > 0) {
					attrs.add(o("name", s(a, "name"), "value", vs));
				}
			}
			for (JsonObject b : sh.brands.values()) {
				if (in.stream().anyMatch(g -> s(g, "brand_id").equals(s(b, "brand_id")))) {
					brands.add(o("brand_id", n(b, "brand_id"), "brand_name", s(b, "brand_name")));
				}
			}
			return o("attr_array", attrs, "brand_array", brands);
		});
		sh.on("search/hot", c -> {
			List<Map.Entry<String, Integer>> l = new ArrayList<>(sh.searches.entrySet());
			// Hot words are the eight most searched keywords, which goods/list counts in
			// sh.searches.
			l.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
			JsonArray a = new JsonArray();
			l.stream().limit(8).forEach(e -> a.add(e.getKey()));
			return a;
		});
		sh.on("goods/list", c -> {
			List<JsonObject> l = new ArrayList<>();
			String kw = c.p("keyword");
			if (!kw.isEmpty()) {
				sh.searches.merge(kw, 1, Integer::sum);
			}
			Set<String> bids = Shop.ids(c.p("brand_id")), aids = Shop.ids(c.p("attr_id"));
			for (JsonObject g : sh.goods.values()) {
				// A goods item must pass every filter that is given; for attr_id, one matching
				// attribute value is enough.
				if (c.has("cate_id") && !sh.inCat(g, c.p("cate_id")) || c.has("store_id") && !s(g, "store_id").equals(c.p("store_id"))
						|| c.has("label_id") && !Shop.contains(arr(g, "label"), c.p("label_id")) || !bids.isEmpty() && !bids.contains(s(g, "brand_id"))
						|| !aids.isEmpty() && strings(arr(g, "attr")).stream().noneMatch(aids::contains)) {
					continue;
				}
				if (!kw.isEmpty() && !(s(g, "goods_name") + s(g, "goods_jingle") + s(sh.brands.get(s(g, "brand_id")), "brand_name")
						+ s(sh.cats.get(s(g, "gc_id")), "gc_name")).toLowerCase().contains(kw.toLowerCase())) {
					continue;
				}
				l.add(g);
			}
			// key 1 sorts by sales, key 3 by price and any other key by add_time. order 1 is
			// ascending and any other value is descending.
			Comparator<JsonObject> cmp = c.p("key").equals("1") ? Shop.by("goods_salenum") : c.p("key").equals("3") ? Shop.by("goods_price") : Shop.by("add_time");
			l.sort(c.p("order").equals("1") ? cmp : cmp.reversed());
			return wrap(Shop.page(l, c).stream().map(g -> sh.cell(c, g)).toList(), l);
		});
		sh.on("goods/index", c -> detail(sh, c, sh.goodsOf(c.p("goods_id"))));
		sh.on("goods/storage", c -> {
			for (JsonObject g : sh.goods.values()) {
				if (s(g, "productNo").equalsIgnoreCase(c.p("productno"))) {
					return o("number", n(g, "goods_storage"));
				}
			}
			throw new Fail(1, "商品不存在");
		});
		sh.on("goods/freight", c -> {
			JsonObject g = sh.goodsOf(c.p("goods_id"));
			if (sh.regions.stream().noneMatch(r -> s(r, "area_id").equals(c.p("area_id")))) {
				throw new Fail(1, "暂不支持配送到该地区");
			}
			return money(sh.freight(g, 1, c.p("area_id")));
		});
		sh.on("goods/arrival_notice", c -> {
			JsonObject g = sh.goods.get(c.p("goods_id"));
			if (g == null || c.m == null) {
				c.status = g == null ? 1 : 2065;
				return o("msg", g == null ? "商品不存在" : "请先登录");
			}
			if (Shop.contains(arr(c.m, "arrival"), s(g, "goods_id"))) {
				return o("msg", "您已申请过补货");
			}
			arr(c.m, "arrival").add(s(g, "goods_id"));
			return o("msg", "申请成功");
		});
		sh.on("goods/comments", c -> {
			String type = c.p("type");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject cm : sh.commentsOf(c.p("goods_id"))) {
				double sc = d(cm, "geval_scores");
				// The score bands are good at 4 or more, normal from 3 up to below 4, and bad
				// below 3, so a score of 3.5 is normal.
				if (type.equals("good") && sc < 4 || type.equals("normal") && (sc < 3 || sc >= 4) || type.equals("bad") && sc >= 3
						|| type.equals("image") && arr(cm, "geval_image").size() == 0) {
					continue;
				}
				JsonObject x = cm.deepCopy();
				x.addProperty("isz", sh.praised.contains(c.owner() + "/c" + s(cm, "geval_id")) ? 1 : 0);
				if (n(cm, "geval_isanonymous") == 1) {
					x.addProperty("geval_frommembername", "匿名用户");
				}
				l.add(x);
			}
			return wrap(Shop.page(l, c), l);
		});
		sh.on("goods/comment_praise", c -> {
			JsonObject cm = sh.comments.stream().filter(x -> s(x, "geval_id").equals(c.p("geval_id"))).findFirst().orElseThrow(() -> new Fail(1, "评论不存在"));
			if (!sh.praised.add(c.owner() + "/c" + s(cm, "geval_id"))) {
				throw new Fail(1, "您已经赞过了");
			}
			cm.addProperty("isgood", n(cm, "isgood") + 1);
			c.msg = "点赞成功";
			return o("isgood", n(cm, "isgood"));
		});
		sh.on("brand/index", c -> {
			JsonArray py = new JsonArray(), npy = new JsonArray();
			for (JsonObject b : sh.brands.values()) {
				(s(b, "letter").matches("[A-Z]") ? py : npy).add(o("brand_id", s(b, "brand_id"), "brand_name", s(b, "brand_name"), "brand_pic", s(b, "brand_pic"),
						"letter", s(b, "letter").isEmpty() ? "#" : s(b, "letter")));
			}
			return o("brand_py", py, "brand_npy", npy);
		});
		sh.on("store/index", c -> {
			JsonObject st = sh.stores.get(c.p("store_id"));
			if (st == null) {
				throw new Fail(1, "店铺不存在");
			}
			String id = s(st, "store_id");
			List<JsonObject> mine = sh.goods.values().stream().filter(g -> s(g, "store_id").equals(id)).toList();
			List<JsonObject> byNew = new ArrayList<>(mine);
			byNew.sort(Shop.by("add_time").reversed());
			List<JsonObject> bySale = new ArrayList<>(mine);
			bySale.sort(Shop.by("goods_salenum").reversed());
			return o("store_info", storeInfo(sh, c, st), "favorite", c.m != null && Shop.contains(arr(c.m, "fav_stores"), id),
					"recommended_goods_list", bySale.stream().map(g -> sh.cell(c, g)).toList(), "new_goods_list", byNew.stream().limit(4).map(g -> sh.cell(c, g)).toList());
		});
		sh.on("article/list", c -> {
			List<JsonObject> l = new ArrayList<>(sh.articles.values());
			l.sort(Shop.by("article_time").reversed());
			return wrap(Shop.page(l, c).stream().map(a -> article(sh, c, a)).toList(), l);
		});
		sh.on("article/detail", c -> {
			JsonObject a = sh.articles.get(c.p("article_id"));
			if (a == null) {
				throw new Fail(1, "文章不存在");
			}
			a.addProperty("read_num", n(a, "read_num") + 1);
			JsonArray rel = new JsonArray();
			for (JsonElement e : arr(a, "relation")) {
				rel.add(article(sh, c, sh.articles.get(e.getAsString())));
			}
			return o("article", article(sh, c, a), "relation_article", rel);
		});
		sh.on("article/praise", c -> {
			JsonObject a = sh.articles.get(c.p("article_id"));
			if (a == null) {
				throw new Fail(1, "文章不存在");
			}
			if (!sh.praised.add(c.owner() + "/a" + s(a, "article_id"))) {
				throw new Fail(1, "您已经赞过了");
			}
			a.addProperty("isgood", n(a, "isgood") + 1);
			c.msg = "点赞成功";
			return o("isgood", n(a, "isgood"));
		});
		sh.on("area/list", c -> c.p("first").equals("true") ? o("jms_list", sh.regions) : o());
		sh.on("index/launch_ad", c -> {
			JsonObject ad = sh.data.getAsJsonObject("launch_ad").deepCopy();
			// updatetime is taken from sh.start rather than from the ad data, so it changes only
			// when sh.start does.
			ad.addProperty("updatetime", "" + sh.start);
			ad.addProperty("status", "1");
			return ad;
		});
		sh.on("index/version", c -> {
			JsonObject v = sh.data.getAsJsonObject("version").deepCopy();
			v.addProperty("down_url", StubServer.HOST + "/download/app-" + s(v, "version_code") + ".apk");
			return v;
		});
		sh.on("cart/count", c -> o("cart_goods_num", sh.cartNum(c)));
		sh.on("cart/add", c -> {
			JsonObject g = sh.goodsOf(c.p("goods_id"));
			int q = c.r.i("quantity", 1);
			Map<String, Integer> cart = sh.cart(c.owner());
			int have = cart.getOrDefault(s(g, "goods_id"), 0);
			// quantity defaults to 1. The stock check counts what is already in this owner's cart,
			// so 3 in the cart plus 2 more against a storage of 4 fails.
			if (q < 1) {
				throw new Fail(1, "购买数量有误");
			}
			if (have + q > n(g, "goods_storage")) {
				throw new Fail(1, "库存不足");
			}
			cart.put(s(g, "goods_id"), have + q);
			c.msg = "已加入购物车";
			return o("cart_goods_num", sh.cartNum(c));
		});
		sh.on("member_voucher/take", c -> {
			JsonObject m = c.member(), t = sh.template(c.p("voucher_t_id"));
			if (objs(arr(m, "vouchers")).stream().anyMatch(v -> s(v, "voucher_t_id").equals(s(t, "voucher_t_id")))) {
				throw new Fail(1, "您已领取过该优惠券");
			}
			sh.takeVoucher(m, s(t, "voucher_t_id"));
			c.msg = "领取成功";
			return null;
		});
	}

	static List<String> strings(JsonArray a) {
		List<String> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsString()));
		return l;
	}

	/** Family-B page: {items, total_page}. */
	static JsonObject wrap(List<?> items, List<?> all) {
		return o("items", items, "total_page", Shop.pages(all));
	}

	static JsonObject brand(JsonObject b) {
		return o("brand_id", s(b, "brand_id"), "brand_name", s(b, "brand_name"), "brand_pic", s(b, "brand_pic"), "class_id", s(b, "class_id"),
				"brand_class", "", "brand_apply", "1", "store_id", "0", "brand_recommend", s(b, "brand_recommend"), "brand_sort", s(b, "brand_id"),
				"letter", s(b, "letter"));
	}

	static JsonObject storeInfo(Shop sh, C c, JsonObject st) {
		String id = s(st, "store_id");
		return o("store_id", id, "store_name", s(st, "store_name"), "store_logo", img("store" + id + ".png"),
				"store_banner", List.of(img("store" + id + "_banner1.png"), img("store" + id + "_banner2.png")),
				"store_brand_url", url("act=store&op=story&store_id=" + id), "favorites", c.m != null && Shop.contains(arr(c.m, "fav_stores"), id));
	}

	static int followers(Shop sh, JsonObject st) {
		int k = n(st, "collect");
		for (JsonObject m : sh.members.values()) {
			k += Shop.contains(arr(m, "fav_stores"), s(st, "store_id")) ? 1 : 0;
		}
		return k;
	}

	static JsonObject article(Shop sh, C c, JsonObject a) {
		String id = s(a, "article_id");
		return o("article_id", n(a, "article_id"), "article_title", s(a, "article_title"), "sub_title", s(a, "sub_title"),
				"thumb_image", img("article" + id + ".png"), "article_keyword", s(a, "article_keyword"), "article_content", s(a, "article_content"),
				"article_time", (long) d(a, "article_time"), "read_num", n(a, "read_num"), "isgood", n(a, "isgood"),
				"isz", sh.praised.contains(c.owner() + "/a" + id) ? 1 : 0, "article_url", url("act=article&op=page&article_id=" + id),
				"article_detail_url", url("act=article&op=page&article_id=" + id), "article_show", "1", "article_sort", id, "article_label", "攻略");
	}

	static Object detail(Shop sh, C c, JsonObject g) {
		String id = s(g, "goods_id");
		JsonObject st = sh.stores.get(s(g, "store_id"));
		List<JsonObject> cms = sh.commentsOf(id);
		int all = cms.size(), good = 0, bad = 0;
		for (JsonObject cm : cms) {
			good += d(cm, "geval_scores") >= 4 ? 1 : 0;
			bad += d(cm, "geval_scores") < 3 ? 1 : 0;
		}
		// The percentages use integer division: 7 comments with 5 good and 1 bad give 71 and 14,
		// leaving normal at 15. With no comments, good is 100.
		int normal = all - good - bad, gp = all == 0 ? 100 : good * 100 / all, bp = all == 0 ? 0 : bad * 100 / all;
		JsonObject info = sh.cell(c, g);
		info.addProperty("goods_price", d(g, "goods_price"));
		info.add("evaluation_count", o("all", all, "good", good, "normal", normal, "bad", bad, "good_star", sh.stars(id), "good_percent", gp,
				"bad_percent", bp, "normal_percent", all == 0 ? 0 : 100 - gp - bp));
		info.addProperty("goods_weight", s(g, "goods_weight"));
		info.addProperty("haiguan_tax_type", n(g, "tax"));
		info.addProperty("haiguan_tax", money(sh.tax(g, d(g, "goods_price"))));
		info.addProperty("goods_freight", d(g, "goods_price") >= d(sh.data.getAsJsonObject("freight"), "free_over") ? 0 : d(sh.data.getAsJsonObject("freight"), "base"));
		info.addProperty("goods_storage_text", n(g, "goods_storage") > 0 ? "有货" : "无货");
		JsonArray params = new JsonArray();
		for (JsonElement e : arr(g, "params")) {
			params.add(o("id", params.size() + 1, "name", e.getAsJsonArray().get(0).getAsString(), "value", e.getAsJsonArray().get(1).getAsString()));
		}
		info.add("goods_attr", params);
		String top = s(g, "gc_id");
		while (!s(sh.cats.get(top), "gc_parent_id").equals("0")) {
			top = s(sh.cats.get(top), "gc_parent_id");
		}
		final String topId = top;
		info.add("guess_you_like", Shop.j(sh.goods.values().stream().filter(x -> x != g && sh.inCat(x, topId)).limit(6).map(x -> sh.special(c, x)).toList()));
		List<String> pics = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			pics.add(img("goods" + id + "_" + i + ".png"));
		}
		return o("goods_info", info, "store_info", o("store_id", n(st, "store_id"), "store_name", s(st, "store_name"), "store_logo", img("store" + s(st, "store_id") + ".png"),
				"goods_count", sh.goods.values().stream().filter(x -> s(x, "store_id").equals(s(st, "store_id"))).count(), "collect_count", followers(sh, st),
				"store_credit", o("store_desccredit", sh.credit(st.getAsJsonArray("credit").get(0).getAsDouble(), "描述相符"),
						"store_servicecredit", sh.credit(st.getAsJsonArray("credit").get(1).getAsDouble(), "服务态度"),
						"store_deliverycredit", sh.credit(st.getAsJsonArray("credit").get(2).getAsDouble(), "发货速度"))),
				"goods_image", pics, "goods_image_mobile", pics, "spec_image", List.of(), "goods_detail_url", url("act=goods&op=body&goods_id=" + id),
				"is_apply", c.m != null && Shop.contains(arr(c.m, "arrival"), id), "act", sh.activity(c, g));
	}

	static JsonObject home(Shop sh, C c) {
		JsonObject h = sh.data.getAsJsonObject("home");
		JsonArray banners = new JsonArray(), nav = new JsonArray(), label = new JsonArray(), block = new JsonArray();
		int i = 0;
		for (JsonObject b : objs(h.getAsJsonArray("screen_items"))) {
			// i keeps counting across banners and navigation, so with two banners the first
			// navigation picture is nav3.png.
			banners.add(entry(b, "banner" + (++i) + ".png", "screen_items"));
		}
		for (JsonObject b : objs(h.getAsJsonArray("navigation"))) {
			nav.add(entry(b, "nav" + (++i) + ".png", "navigation"));
		}
		for (JsonObject b : objs(h.getAsJsonArray("label"))) {
			JsonObject x = entry(b, "label.png", "label");
			x.addProperty("gc_name", s(b, "attribute"));
			x.addProperty("gc_id", s(b, "entity_id"));
			x.addProperty("is_affiliate", "0");
			x.addProperty("is_discount", "0");
			label.add(x);
		}
		for (JsonObject b : objs(h.getAsJsonArray("block"))) {
			JsonObject x = module(sh, c, b, "block" + s(b, "id") + ".png");
			x.addProperty("banner_sub", img("block" + s(b, "id") + "_sub.png"));
			x.addProperty("relation_type", "category");
			x.addProperty("entity_id", s(b, "category"));
			block.add(x);
		}
		JsonObject brand = module(sh, c, h.getAsJsonObject("internation_brand"), "brands.png");
		for (JsonElement e : h.getAsJsonObject("internation_brand").getAsJsonArray("brands")) {
			JsonObject b = sh.brands.get(e.getAsString());
			brand.getAsJsonArray("data").add(o("relation_type", "brand", "entity_id", s(b, "brand_id"), "attribute", s(b, "brand_name"),
					"media_gallery", img("brandbanner" + s(b, "brand_id") + ".png"), "banner", s(b, "brand_pic"), "goods_name", s(b, "brand_name"),
					"favorites", false));
		}
		JsonObject enjoy = module(sh, c, h.getAsJsonObject("enjoy_products"), "enjoy.png");
		JsonArray cellsData = new JsonArray();
		for (JsonElement e : h.getAsJsonObject("enjoy_products").getAsJsonArray("goods")) {
			cellsData.add(sh.cell(c, sh.goods.get(e.getAsString())));
		}
		enjoy.add("data", cellsData);
		return o("screen_items", banners, "navigation", nav, "label", label, "block", block, "internation_brand", brand,
				"what_is_new", module(sh, c, h.getAsJsonObject("what_is_new"), "new1.png"), "what_is_new2", module(sh, c, h.getAsJsonObject("what_is_new2"), "new2.png"),
				"enjoy_products", enjoy);
	}

	/** A banner/operation/label entry; web targets (article …) carry the page URL as entity_id. */
	static JsonObject entry(JsonObject b, String pic, String module) {
		JsonObject x = b.deepCopy();
		String t = s(b, "relation_type");
		// Numeric article, theme and activity targets become article page URLs; other entity_ids
		// stay as they are.
		if ((t.equals("article") || t.equals("theme") || t.equals("activity")) && s(b, "entity_id").matches("\\d+")) {
			x.addProperty("entity_id", url("act=article&op=page&article_id=" + s(b, "entity_id")));
		}
		x.addProperty("banner", img(pic));
		x.addProperty("media_gallery", img(pic));
		x.addProperty("module_index", module);
		x.addProperty("module_label", s(b, "attribute"));
		x.addProperty("range_of", "");
		return x;
	}

	static JsonObject module(Shop sh, C c, JsonObject b, String pic) {
		JsonObject x = o("id", b.get("id"), "module_index", s(b, "id"), "module_label", s(b, "module_label"), "attribute", s(b, "module_label"),
				"banner", img(pic), "range_of", "", "data", new JsonArray());
		for (JsonElement e : arr(b, "goods")) {
			x.getAsJsonArray("data").add(sh.special(c, sh.goods.get(e.getAsString())));
		}
		return x;
	}
}
