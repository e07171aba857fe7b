/*
 * Turns JSON response text into BaseObject, BaseObjectList or BeanWraper instances whose content
 * type is passed in as a Class at runtime. getType builds the ParameterizedType that Gson needs
 * for that, because a raw class alone loses the type argument. The two envelope parsers decode the
 * whole string. On a Gson syntax error they reread the text with org.json only to log its message.
 * parseToWrapper instead checks status first and decodes just the content field. One shared
 * instance is reached through getInstance.
 */
package com.caltevel.haiyuehui.parser.gson;

import com.core.framework.develop.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caltevel.haiyuehui.model.BeanWraper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonParser {

	private static GsonParser instance;

	public static GsonParser getInstance() {
		if (instance == null) {
			synchronized (GsonParser.class) {
				if (instance == null) {
					instance = new GsonParser();
				}
			}
		}
		return instance;
	}

	/**
	 * 把json字符串数据转换成实体数据.
	 * 
	 * @param json
	 * @param clz
	 * @return
	 */
	public BaseObjectList parseToObj4List(String json, Class clz) {

		BaseObjectList list = null;

		// A null input returns null without creating a Gson instance.
		if (json == null) {
			list = null;
		} else {
			try {
				Gson gson = new Gson();
				// For clz OrderInfo this yields BaseObjectList<OrderInfo>, so content elements
				// become OrderInfo objects rather than generic maps.
				Type type = getType(BaseObjectList.class, clz);
				list = gson.fromJson(json, type);
			} catch (JsonSyntaxException jExecption) {
				LogUtil.w(jExecption);
				try {
					// checkResponseState always throws, so this step only logs the server's
					// message; list stays null and null is returned.
					checkResponseState(json);
				} catch (JSONException e) {
					LogUtil.w(e);
				} catch (GsonParseException e) {
					LogUtil.w(e);
				}
			}
		}
		return list;
	}

	/**
	 * 把json字符串数据转换成实体数据.
	 * 
	 * @param json
	 * @param clz
	 * @return
	 */
	public BaseObject parseToObj(String json, Class clz) {

		BaseObject obj = null;

		if (json == null) {
			obj = null;
		} else {
			try {
				Gson gson = new Gson();
				// Same approach for a single value: e.g. clz OrderInfo gives
				// BaseObject<OrderInfo>, and on a syntax error obj stays null after logging.
				Type type = getType(BaseObject.class, clz);
				obj = gson.fromJson(json, type);
			} catch (JsonSyntaxException jExecption) {
				LogUtil.w(jExecption);
				try {
					checkResponseState(json);
				} catch (JSONException e) {
					LogUtil.w(e);
				} catch (GsonParseException e) {
					LogUtil.w(e);
				}
			}
		}
		return obj;
	}
	
	public BeanWraper parseToWrapper(String json, Class clz) {
		// Null for null json; a non-zero "status" or a parse failure returns this empty wrapper
		// instead.
		BeanWraper beanWraper = new BeanWraper();
		if (json == null) {
			beanWraper = null;
		} else {
			try {
				JSONObject obj = new JSONObject(json);
				// optInt returns 0 when "status" is missing, so a response with no status is
				// treated as correct data.
				int status = obj.optInt("status");
				// Only status 0 is parsed, and only the "content" value is decoded, not the whole
				// envelope.
				if (status == 0) { // 正确的数据
					Gson gson = new Gson();
					Type type = getType(BeanWraper.class, clz);
					// optString hands back the content object's JSON text, which Gson then parses
					// as BeanWraper<clz>.
					String content = obj.optString("content");
					beanWraper = gson.fromJson(content, type);
				}
			} catch(JsonSyntaxException jExecption) {
				LogUtil.w(jExecption);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return beanWraper;
	}
	
	/**
	 * 构造出 {@link ParameterizedType}.
	 * 
	 * @param raw
	 * @param args
	 * @return
	 */
	private ParameterizedType getType(final Class raw, final Type... args) {
		// Anonymous ParameterizedType with a null owner type: raw BaseObject with args {OrderInfo}
		// describes BaseObject<OrderInfo>.
		return new ParameterizedType() {
			public Type getRawType() {
				return raw;
			}

			public Type[] getActualTypeArguments() {
				return args;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	}

	/**
	 * 检查返回的JSON字符串中的错误消息
	 * @param json JSON字符串
	 * @throws JSONException
	 * @throws GsonParseException
	 */
	private void checkResponseState(String json) throws JSONException,
			GsonParseException {
		// Throws JSONException if the text is not a JSON object; otherwise it always ends by
		// throwing GsonParseException carrying the message field.
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.optInt("state");
		String message = jsonObject.optString("message");
		throw new GsonParseException(message);
	}

}
