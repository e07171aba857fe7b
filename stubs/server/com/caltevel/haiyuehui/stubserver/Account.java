/*
 * Stands in for the shop's server: accounts and sessions — tokens, image safe code, SMS codes
 * (kept and printed to the log: no SMS gateway), login, registration, QQ/WeChat identities,
 * profile, safety settings, passwords.
 */
package com.caltevel.haiyuehui.stubserver;

import com.caltevel.haiyuehui.stubserver.Shop.C;
import com.caltevel.haiyuehui.stubserver.Shop.Fail;
import com.caltevel.haiyuehui.stubserver.StubServer.Out;
import com.google.gson.JsonObject;

import static com.caltevel.haiyuehui.stubserver.Shop.checkPhone;
import static com.caltevel.haiyuehui.stubserver.Shop.n;
import static com.caltevel.haiyuehui.stubserver.Shop.o;
import static com.caltevel.haiyuehui.stubserver.Shop.s;

class Account {
	static void register(Shop sh) {
		sh.on("login/temp_token", c -> {
			// A guest session gets a fresh token with no member behind it, and nothing in the
			// request is read.
			c.token = sh.newToken("");
			return null;
		});
		sh.on("seccode/makecode", c -> {
			// The safe code is stored under the request's access_token, so a later checkSafe on
			// that same token compares against it; a token must exist before this call.
			String code = sh.code(4);
			sh.safe.put(c.r.p("access_token"), code);
			try {
				return new Out(200, "image/png", StubServer.codeImage(code));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		sh.on("sms/login_code", c -> {
			sh.checkSafe(c);
			checkPhone(c.p("phone"));
			if (sh.account(c.p("phone")) == null) {
				throw new Fail(1, "该手机号尚未注册");
			}
			sh.sendSms("login", c.p("phone"));
			c.msg = "验证码已发送";
			return null;
		});
		sh.on("sms/register_code", c -> {
			sh.checkSafe(c);
			checkPhone(c.p("phone"));
			if (sh.account(c.p("phone")) != null) {
				throw new Fail(1, "该手机号已注册");
			}
			sh.sendSms("register", c.p("phone"));
			c.msg = "验证码已发送";
			return null;
		});
		// Legacy registration: the code is not sent back to the app; app_register checks it (sms_captcha).
		sh.on("sms/captcha", c -> {
			checkPhone(c.p("phone"));
			if (sh.account(c.p("phone")) != null) {
				throw new Fail(1, "该手机号已注册");
			}
			sh.sendSms("register", c.p("phone"));
			return null;
		});
		sh.on("sms/member_code", c -> {
			String type = c.p("type"), phone;
			if (type.equals("findpwd")) {
				JsonObject m = sh.account(c.has("account") ? c.p("account") : c.p("phone"));
				if (m == null) {
					throw new Fail(1, "账号不存在");
				}
				phone = s(m, "member_phone");
			} else if (type.equals("bind")) {
				c.member();
				phone = c.p("phone");
				checkPhone(phone);
				JsonObject o = sh.account(phone);
				if (o != null && o != c.m) {
					throw new Fail(1, "该手机号已被其他账号使用");
				}
			} else if (type.equals("password") || type.equals("paypwd")) {
				phone = s(c.member(), "member_phone");
				if (c.has("phone") && !c.p("phone").equals(phone)) {
					throw new Fail(1, "手机号与账号绑定的手机号不一致");
				}
			} else {
				throw new Fail(1, "验证码类型有误");
			}
			if (phone.isEmpty()) {
				throw new Fail(1, "账号未绑定手机号");
			}
			sh.sendSms(type, phone);
			c.msg = "验证码已发送";
			return null;
		});
		sh.on("login/index", c -> {
			JsonObject m;
			if (c.p("login_type").equals("code_login")) {
				sh.checkSafe(c);
				m = sh.account(c.p("phone"));
				if (m == null) {
					throw new Fail(1, "该手机号尚未注册");
				}
				sh.checkSms("login", c.p("phone"), c.p("code"));
			} else {
				m = sh.account(c.p("account"));
				if (m == null || !s(m, "member_passwd").equals(c.r.posted("password"))) {
					throw new Fail(1, "账号或密码错误");
				}
			}
			return sh.login(c, m);
		});
		sh.on("login/app_register", c -> {
			boolean legacy = c.has("sms_captcha");
			String phone = c.p("phone"), name = legacy && c.has("account") ? c.p("account") : phone, pw = c.r.posted("password");
			if (!legacy) {
				sh.checkSafe(c);
			}
			checkPhone(phone);
			if (name.length() < 3 || name.length() > 24) {
				throw new Fail(1, "用户名不能少于3位，且不能超过24位");
			}
			if (pw.length() < 6 || pw.length() > 24) {
				throw new Fail(1, "密码不能少于6位，且不能超过24位");
			}
			if (sh.account(phone) != null || sh.account(name) != null) {
				throw new Fail(1, "该用户名或手机号已注册");
			}
			sh.checkSms("register", phone, legacy ? c.p("sms_captcha") : c.p("code"));
			// The new member id is the member count plus one, so ids run 1, 2, 3 and so on as
			// accounts are added.
			String id = "" + (sh.members.size() + 1);
			JsonObject m = o("member_id", id, "member_name", name, "member_passwd", pw, "member_phone", phone, "mb_is_validated", "1",
					"member_email", "", "em_is_validated", "0", "pay_password", "", "nick_name", "", "member_truename", "", "member_sex", "3",
					"member_birthday", "", "member_areainfo", c.p("region_name"), "member_areaid", c.p("region_code"),
					"member_provinceid", c.p("region_province"), "rem_code", c.p("rem_code"), "card_no", "", "avatar", Shop.img("avatar0.png"),
					"member_qqopenid", "", "member_wxopenid", "", "member_points", 0, "level", "1");
			sh.members.put(id, m);
			sh.points(m, 100, "注册赠送", Shop.now(), true);
			sh.takeVoucher(m, "3");
			sh.notice(m, "欢迎加入商城", "新人专享满50减5优惠券已放入您的账户。", Shop.now(), "");
			Object u = sh.login(c, m);
			c.msg = "注册成功";
			return u;
		});
		sh.on("connect/qq", c -> third(sh, c, "member_qqopenid", c.p("qq_openid")));
		sh.on("connect/wx", c -> third(sh, c, "member_wxopenid", c.p("weichat_id")));
		sh.on("connect/unbind", c -> {
			String key = c.p("type").equals("qq") ? "member_qqopenid" : c.p("type").equals("weichat") ? "member_wxopenid" : "";
			if (key.isEmpty()) {
				throw new Fail(1, "解绑类型有误");
			}
			if (s(c.member(), key).isEmpty()) {
				throw new Fail(1, "尚未绑定");
			}
			c.m.addProperty(key, "");
			c.msg = "解绑成功";
			return sh.userInfo(c.m);
		});
		sh.on("logout/index", c -> {
			c.member();
			sh.retired.add(c.token);
			c.token = sh.newToken("");
			c.m = null;
			c.msg = "已退出登录";
			return null;
		});
		sh.on("member/info", c -> {
			JsonObject u = sh.userInfo(c.member());
			u.add("member_level", sh.level(c.m));
			return u;
		});
		sh.on("member/counts", c -> {
			JsonObject m = c.member();
			int[] k = new int[4];
			for (JsonObject od : sh.orders) {
				if (s(od, "member_id").equals(s(m, "member_id")) && !od.get("deleted").getAsBoolean()) {
					String st = s(od, "order_state");
					k[0] += st.equals("10") ? 1 : 0;
					k[1] += st.equals("20") ? 1 : 0;
					k[2] += st.equals("30") ? 1 : 0;
					k[3] += st.equals("40") && s(od, "evaluation_state").equals("0") ? 1 : 0;
				}
			}
			long refunding = sh.refunds.stream().filter(r -> s(r, "member_id").equals(s(m, "member_id")) && !s(r, "refund_state").equals("3")).count();
			double balance = sh.myCards(m).stream().mapToDouble(x -> Shop.d(x, "balance")).sum();
			return o("refund_return", refunding, "favo_count", Shop.arr(m, "fav_goods").size() + Shop.arr(m, "fav_stores").size(), "order_fee", Shop.money(balance),
					"member_points", n(m, "member_points"), "order_nopay", k[0], "order_nosend", k[1], "order_noreceiving", k[2], "order_noeval", k[3]);
		});
		sh.on("member/update", c -> {
			JsonObject m = c.member();
			if (c.has("birthday")) {
				if (!c.p("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) {
					throw new Fail(1, "生日格式有误");
				}
				m.addProperty("member_birthday", c.p("birthday"));
			}
			if (c.has("gender")) {
				if (!c.p("gender").matches("[123]")) {
					throw new Fail(1, "性别有误");
				}
				m.addProperty("member_sex", c.p("gender"));
			}
			if (c.has("nick_name")) {
				if (c.p("nick_name").length() > 22) {
					throw new Fail(1, "昵称过长");
				}
				m.addProperty("nick_name", c.p("nick_name"));
			}
			if (c.has("member_truename")) {
				if (c.p("member_truename").length() < 2 || c.p("member_truename").length() > 22) {
					throw new Fail(1, "真实姓名为2-22个字");
				}
				m.addProperty("member_truename", c.p("member_truename"));
			}
			if (c.has("card_no")) {
				if (!c.p("card_no").matches("\\d{17}[\\dXx]")) {
					throw new Fail(1, "身份证号码有误");
				}
				m.addProperty("card_no", c.p("card_no").toUpperCase());
			}
			if (c.has("area")) {
				m.addProperty("member_areainfo", c.p("area"));
				m.addProperty("member_provinceid", c.p("provinceid"));
				m.addProperty("member_cityid", c.p("cityid"));
				m.addProperty("member_areaid", c.p("areaid"));
			}
			c.msg = "修改成功";
			return sh.userInfo(m);
		});
		sh.on("member/avatar", c -> {
			JsonObject m = c.member();
			byte[] b = c.r.files.get("file");
			if (b == null || b.length == 0) {
				throw new Fail(1, "请选择头像图片");
			}
			String name = "avatar_" + s(m, "member_id") + "_" + (sh.seq++) + ".jpg";
			sh.uploads.put(name, b);
			m.addProperty("avatar", StubServer.HOST + "/upload/" + name);
			c.msg = "头像已更新";
			return sh.userInfo(m);
		});
		sh.on("member/safety", c -> {
			JsonObject m = c.member();
			return o("member_phone", s(m, "member_phone"), "mb_is_validated", s(m, "mb_is_validated"), "member_email", s(m, "member_email"),
					"em_is_validated", s(m, "em_is_validated"), "pay_password", s(m, "pay_password").isEmpty() ? "" : "1");
		});
		sh.on("member/validate_email", c -> {
			JsonObject m = c.member();
			if (!c.p("email").matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
				throw new Fail(1, "邮箱格式有误");
			}
			if (!s(m, "member_passwd").equals(c.r.p("pwd"))) {
				throw new Fail(1, "登录密码错误");
			}
			m.addProperty("member_email", c.p("email"));
			m.addProperty("em_is_validated", "1");
			c.msg = "邮箱验证成功";
			return null;
		});
		sh.on("member/validate_phone", c -> {
			JsonObject m = c.member();
			checkPhone(c.p("phone"));
			JsonObject o = sh.account(c.p("phone"));
			if (o != null && o != m) {
				throw new Fail(1, "该手机号已被其他账号使用");
			}
			sh.checkSms("bind", c.p("phone"), c.p("code"));
			m.addProperty("member_phone", c.p("phone"));
			m.addProperty("mb_is_validated", "1");
			c.msg = "手机绑定成功";
			return null;
		});
		sh.on("member/update_pwd", c -> {
			JsonObject m = c.member();
			if (!s(m, "member_passwd").equals(c.r.p("old_password"))) {
				throw new Fail(1, "原密码错误");
			}
			newPassword(c.r.p("password"));
			sh.checkSms("password", s(m, "member_phone"), c.p("code"));
			m.addProperty("member_passwd", c.r.p("password"));
			c.msg = "密码修改成功";
			return null;
		});
		sh.on("member/pay_pwd", c -> {
			JsonObject m = c.member();
			if (!c.r.p("pay_password").matches("\\d{6}")) {
				throw new Fail(1, "支付密码为6位数字");
			}
			sh.checkSms("paypwd", s(m, "member_phone"), c.p("code"));
			m.addProperty("pay_password", c.r.p("pay_password"));
			c.msg = "支付密码设置成功";
			return null;
		});
		sh.on("member/bind_push", c -> {
			c.member().addProperty("mobile_key", c.p("mobile_key"));
			return null;
		});
		sh.on("login/find_check", c -> {
			JsonObject m = sh.account(c.p("account"));
			if (m == null) {
				throw new Fail(1, "账号不存在");
			}
			String p = s(m, "member_phone");
			if (p.isEmpty()) {
				throw new Fail(1, "账号未绑定手机号，请联系客服");
			}
			// The masked phone keeps the first three and last four digits, so 13812345678 gives
			// 138****5678.
			return o("member_name", s(m, "member_name"), "phone", p.substring(0, 3) + "****" + p.substring(7));
		});
		sh.on("login/find_pwd", c -> {
			JsonObject m = sh.account(c.p("account"));
			if (m == null) {
				throw new Fail(1, "账号不存在");
			}
			newPassword(c.r.p("password"));
			sh.checkSms("findpwd", s(m, "member_phone"), c.p("code"));
			m.addProperty("member_passwd", c.r.p("password"));
			c.msg = "密码已重置，请重新登录";
			return null;
		});
		// Partner link from a scanned QR code (…&rem_code=P…): answers {status, msg, data:{rem}}, not the
		// envelope. member_id binds that member to the partner; without it only the partner's data comes.
		sh.on("login/register", c -> {
			// Here any code of P followed by digits is valid, and the region in the answer is the
			// same fixed district for every code.
			boolean ok = c.p("rem_code").matches("P\\d+");
			JsonObject m = sh.members.get(c.p("member_id"));
			if (ok && m != null) {
				m.addProperty("rem_code", c.p("rem_code"));
			}
			JsonObject rem = o("rem_code", c.p("rem_code"), "member_provinceid", "110000", "member_cityid", "110100", "member_areaid", "110101",
					"member_areainfo", "北京市 北京市 东城区");
			return Out.text("application/json", o("status", ok ? 0 : 1, "msg", !ok ? "无效的推荐码" : m != null ? "已绑定推荐人" : "",
					"data", o("rem", rem)).toString());
		});
	}

	static void newPassword(String pw) {
		if (pw.length() < 6 || pw.length() > 24) {
			throw new Fail(1, "密码为6-24位");
		}
	}

	/** QQ/WeChat: a member's token binds the identity; a guest logs in with a bound one, else 403. */
	static Object third(Shop sh, C c, String key, String id) {
		if (id.isEmpty()) {
			throw new Fail(1, "缺少第三方账号标识");
		}
		if (c.m != null) {
			sh.bindThird(c.m, key, id);
			c.msg = "绑定成功";
			return sh.userInfo(c.m);
		}
		JsonObject m = sh.memberBy(x -> s(x, key).equals(id));
		if (m == null) {
			throw new Fail(403, "该账号尚未绑定，请注册或登录后绑定");
		}
		return sh.login(c, m);
	}
}
