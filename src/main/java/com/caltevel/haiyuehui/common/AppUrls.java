/*
 * Lists the server endpoints. Each field is BASE, which already ends with '?', followed by an
 * act/op pair, so APIUtil.parseGetUrlHasMethod joins further parameters with '&'. getInstance
 * creates one instance lazily. Its fields are ordinary instance fields, filled in declaration
 * order when that instance is built.
 */
package com.caltevel.haiyuehui.common;

/**
 * 服务器接口地址：全部由同一个基地址加 act/op 查询串组成，调用方再以 "&k=v" 追加参数。
 */
public class AppUrls {

	/** 商城服务器（本机） */
	public static final String BASE = "http://127.0.0.1:18080/index.php?";

	private static AppUrls instance;

	/**
	 * Synchronized, so only one AppUrls is created even if several threads ask first.
	 */
	public static synchronized AppUrls getInstance() {
		if (instance == null) {
			instance = new AppUrls();
		}
		return instance;
	}

	// 账户、登录、注册、资料
	public String URL_LOGIN_TEMP_TOKEN = BASE + "act=login&op=temp_token";
	public String URL_GET_SAFE_CODE = BASE + "act=seccode&op=makecode";
	/**
	 * These two, URL_getCaptCha and URL_SMS_CODE are the four act=sms endpoints, told apart only
	 * by op.
	 */
	public String URL_CAPTCHA_LOGIN_CODE = BASE + "act=sms&op=login_code";
	public String URL_REGIST_CAPTCHA_CODE = BASE + "act=sms&op=register_code";
	/**
	 * AppStatic.getCode posts phone and type to this address.
	 */
	public String URL_getCaptCha = BASE + "act=sms&op=captcha";
	/**
	 * Login, registration, temp token and password recovery sit under act=login, logout under
	 * act=logout, and third-party login and unbinding under act=connect.
	 */
	public String URL_login = BASE + "act=login&op=index";
	public String URL_register = BASE + "act=login&op=app_register";
	public String URL_THIRD_LOGIN_QQ = BASE + "act=connect&op=qq";
	public String URL_THIRD_LOGIN_WX = BASE + "act=connect&op=wx";
	/**
	 * AppStatic.unbindThird does not call this address; it only clears the cached openid.
	 */
	public String URL_THIRD_ACCOUNT_UNBIND = BASE + "act=connect&op=unbind";
	public String URL_logout = BASE + "act=logout&op=index";
	/**
	 * From here to URL_BIND_PUSH_INFO, and again for URL_info_validate_phone, URL_update_pwd and
	 * URL_pay_pwd, the controller is act=member.
	 */
	public String URL_info_get = BASE + "act=member&op=info";
	public String URL_info_one_get = BASE + "act=member&op=counts";
	public String URL_info = BASE + "act=member&op=update";
	public String URL_avatar = BASE + "act=member&op=avatar";
	public String URL_info_safety_get = BASE + "act=member&op=safety";
	public String URL_info_validate_email = BASE + "act=member&op=validate_email";
	public String URL_BIND_PUSH_INFO = BASE + "act=member&op=bind_push";
	public String URL_protocoll = BASE + "act=document&op=agreement";
	/** 短信验证码（已登录）：type=bind 时发到参数 phone；password、paypwd 发到会员手机；findpwd 发到 account 对应的手机 */
	public String URL_SMS_CODE = BASE + "act=sms&op=member_code";
	/** 绑定手机：phone、code */
	public String URL_info_validate_phone = BASE + "act=member&op=validate_phone";
	/** 修改登录密码：code（短信）、old_password、password */
	public String URL_update_pwd = BASE + "act=member&op=update_pwd";
	/** 设置支付密码：code（短信）、pay_password */
	public String URL_pay_pwd = BASE + "act=member&op=pay_pwd";
	/** 找回密码第一步：account，返回 member_name 与打码的 phone */
	public String URL_find_pwd_check = BASE + "act=login&op=find_check";
	/** 找回密码：account、code（短信）、password */
	public String URL_find_pwd = BASE + "act=login&op=find_pwd";

	// 商品、分类、搜索
	public String URL_HOME_DATA = BASE + "act=index&op=home";
	/**
	 * For example, this URL with page=2 becomes BASE + "act=goods&op=list&page=2" after
	 * parseGetUrlHasMethod.
	 */
	public String URL_GOODS_LIST = BASE + "act=goods&op=list";
	/**
	 * Category data comes from act=goods_class under three ops: all, index and attrs.
	 */
	public String URL_CATEGORY_ALL = BASE + "act=goods_class&op=all";
	public String URL_catergoryOne = BASE + "act=goods_class&op=index";
	public String URL_GOODS_ATTR_LIST = BASE + "act=goods_class&op=attrs";
	public String URL_HOT_SEARCH = BASE + "act=search&op=hot";
	/**
	 * Together with URL_GOODS_LIST, these are the act=goods endpoints; only the op differs.
	 */
	public String URL_GOODS_DETAIL = BASE + "act=goods&op=index";
	public String URL_get_goods_storage = BASE + "act=goods&op=storage";
	public String URL_GOODS_FREIGHT = BASE + "act=goods&op=freight";
	public String URL_apply_replenishment = BASE + "act=goods&op=arrival_notice";
	public String URL_GOODS_COMMENT_LIST = BASE + "act=goods&op=comments";
	public String URL_COMMENT_PRAISE = BASE + "act=goods&op=comment_praise";
	public String URL_brand = BASE + "act=brand&op=index";

	// 购物车（网页）
	public String URL_Cart_num_get = BASE + "act=cart&op=count";
	/**
	 * act=cart serves count, add and page. Buying now goes through act=buy, like the address
	 * change and voucher selection further down.
	 */
	public String URL_Cart_add = BASE + "act=cart&op=add";
	public String URL_WAP_SHOP_CART = BASE + "act=cart&op=page";
	public String URL_appcart_buynow = BASE + "act=buy&op=buynow";

	// 订单、退款、评价
	public String URL_order_list = BASE + "act=member_order&op=list";
	/**
	 * Orders use act=member_order, refunds act=member_refund, and evaluations act=member_evaluate.
	 */
	public String URL_order_update_state = BASE + "act=member_order&op=state";
	public String URL_order_detail = BASE + "act=member_order&op=detail";
	public String URL_order_shipment = BASE + "act=member_order&op=shipment";
	public String URL_order_refound_apply = BASE + "act=member_refund&op=apply";
	public String URL_order_refound_list = BASE + "act=member_refund&op=list";
	public String URL_evaluate_list = BASE + "act=member_evaluate&op=list";
	public String URL_order_evaluate = BASE + "act=member_evaluate&op=save";
	/** 支付单信息：pay_sn，返回 pay_sn、pay_amount、pay_state（0 未付 1 已付） */
	public String URL_pay_info = BASE + "act=payment&op=info";

	// 地址、地区
	public String URL_address_list = BASE + "act=member_address&op=list";
	public String URL_address_add = BASE + "act=member_address&op=save";
	public String URL_address_delete = BASE + "act=member_address&op=delete";
	/**
	 * Changing an order's address goes through act=buy, not act=member_address.
	 */
	public String URL_order_address_set = BASE + "act=buy&op=change_address";
	public String URL_getRegion = BASE + "act=area&op=list";

	// 优惠券、购物卡、积分
	public String URL_VOUCHER_LIST = BASE + "act=member_voucher&op=list";
	public String URL_VOUCHER_SELECT = BASE + "act=buy&op=voucher_select";
	public String URL_VOUCHER_CANCEL = BASE + "act=buy&op=voucher_cancel";
	public String URL_GET_COUPON_IN_GOODS_DETAIL = BASE + "act=member_voucher&op=take";
	public String URL_VOUCHER_ADD = BASE + "act=member_voucher&op=exchange";
	/**
	 * Cards span three controllers: act=card (list, buy), act=member_card (list, detail, balance,
	 * bind) and act=card_order (list, delete, detail).
	 */
	public String URL_goodcard_list = BASE + "act=card&op=list";
	public String URL_goodCard_buy = BASE + "act=card&op=buy";
	public String URL_goodCard_userList = BASE + "act=member_card&op=list";
	public String URL_goodCard_detail = BASE + "act=member_card&op=detail";
	public String URL_goodCard_blance = BASE + "act=member_card&op=balance";
	public String URL_goodCard_bind = BASE + "act=member_card&op=bind";
	public String URL_order_good_list = BASE + "act=card_order&op=list";
	public String URL_order_good_delete = BASE + "act=card_order&op=delete";
	public String URL_order_goodCard_detail = BASE + "act=card_order&op=detail";
	public String URL_hyb_list = BASE + "act=member_hyb&op=list";
	public String URL_MY_POINTS = BASE + "act=member_points&op=list";

	// 收藏、店铺
	public String URL_COLLECTION_GOODS_LIST = BASE + "act=member_favorites&op=goods";
	public String URL_COLLECTION_STORE_LIST = BASE + "act=member_favorites&op=stores";
	public String URL_COLLECTION_DEL = BASE + "act=member_favorites&op=delete";
	/**
	 * Holds the same string as URL_COLLECTION_DEL. It must stay below that field, because an
	 * instance field initializer cannot read a field declared after it by its simple name.
	 */
	public String URL_COLLECTION_DELETE = URL_COLLECTION_DEL;
	public String URL_COLLECTION_GOODS = BASE + "act=member_favorites&op=add_goods";
	/** 关注店铺：store_id（取消关注用 URL_COLLECTION_DEL，fav_id=store_id、type=store） */
	public String URL_COLLECTION_STORE = BASE + "act=member_favorites&op=add_store";
	public String URL_STORE_HOME = BASE + "act=store&op=index";

	// 发现、攻略
	public String URL_FISHION_LIST = BASE + "act=article&op=list";
	/**
	 * Articles (list, detail, praise) live under act=article.
	 */
	public String URL_FISHION_DETAIL = BASE + "act=article&op=detail";
	public String URL_FISHION_PRAISE = BASE + "act=article&op=praise";

	// 其他
	public String URL_ADVERTISEMENT_IMAGE = BASE + "act=index&op=launch_ad";
	/**
	 * act=index also serves URL_HOME_DATA and URL_ADVERTISEMENT_IMAGE; this one uses op=version.
	 */
	public String URL_update_app = BASE + "act=index&op=version";
	/**
	 * Feedback add and list share act=member_feedback.
	 */
	public String URL_feedback = BASE + "act=member_feedback&op=add";
	public String URL_feedback_list = BASE + "act=member_feedback&op=list";
	public String URL_WAP_MSG_CENTER = BASE + "act=member_message&op=page";
}
