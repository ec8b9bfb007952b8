package com.talvetro.lib.data;

import com.talvetro.gamecenter.bean.ExitAdList;
import com.talvetro.gamecenter.bean.ProductList;
import com.talvetro.gamecenter.bean.PushMessages;
import com.talvetro.gamecenter.bean.ServiceConfig;
import com.talvetro.gamecenter.resource.Ads;
import com.talvetro.gc.parser.AdGroupParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the server's JSON to the SDK's beans and back. A bean's public fields are its JSON keys:
 * String, int, long and boolean values, Lists of beans and nested beans.
 */
public class Serializer {

	/**
	 * The parser for each answer: 135 Ads, 138 ExitAdList, 210 and 211 AdBlock, 220 ProductList,
	 * 300 ServiceConfig, 301 PushMessages, others plain text.
	 */
	public static ParseResult parse(int parserId, String data) {
		switch (parserId) {
		case 135:
			return new ParseResult(Ads.class, data);
		case 138:
			return new ParseResult(ExitAdList.class, data);
		case 210:
		case 211:
			return new AdGroupParser(data);
		case 220:
			return new ParseResult(ProductList.class, data);
		case 300:
			return new ParseResult(ServiceConfig.class, data);
		case 301:
			return new ParseResult(PushMessages.class, data);
		default:
			return new ParseResult(null, data);
		}
	}

	public static Object read(JSONObject json, Class<?> type) throws JSONException {
		try {
			Object bean = type.getDeclaredConstructor().newInstance();
			for (Field field : type.getFields()) {
				String name = field.getName();
				if (Modifier.isStatic(field.getModifiers()) || json.isNull(name)) {
					continue;
				}
				Class<?> fieldType = field.getType();
				if (fieldType == int.class) {
					field.setInt(bean, json.getInt(name));
				} else if (fieldType == long.class) {
					field.setLong(bean, json.getLong(name));
				} else if (fieldType == boolean.class) {
					field.setBoolean(bean, json.getBoolean(name));
				} else if (fieldType == String.class) {
					field.set(bean, json.getString(name));
				} else if (fieldType == List.class) {
					Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
					JSONArray array = json.getJSONArray(name);
					List<Object> list = new ArrayList<Object>();
					for (int i = 0; i < array.length(); i++) {
						list.add(read(array.getJSONObject(i), itemType));
					}
					field.set(bean, list);
				} else {
					field.set(bean, read(json.getJSONObject(name), fieldType));
				}
			}
			return bean;
		} catch (ReflectiveOperationException e) {
			throw new JSONException(e.toString());
		}
	}

	public static JSONObject write(Object bean) throws JSONException {
		JSONObject json = new JSONObject();
		try {
			for (Field field : bean.getClass().getFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Object value = field.get(bean);
				if (value instanceof List) {
					JSONArray array = new JSONArray();
					for (Object item : (List<?>) value) {
						array.put(write(item));
					}
					value = array;
				} else if (value != null && !(value instanceof String || value instanceof Number || value instanceof Boolean)) {
					value = write(value);
				}
				json.put(field.getName(), value);
			}
		} catch (IllegalAccessException e) {
			throw new JSONException(e.toString());
		}
		return json;
	}
}
