package com.talvetro.lib.data;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data to be read as a bean of the given type (JSON keys are its field names), or as plain text
 * when there is no type.
 */
public class ParseResult {

	private final Class<?> type;

	private final String data;

	public ParseResult(Class<?> type, String data) {
		this.type = type;
		this.data = data;
	}

	public Object getObject() throws IOException, JSONException {
		if (type == null) {
			return data;
		}
		if (data == null) {
			throw new IOException("no data");
		}
		return Serializer.read(new JSONObject(data), type);
	}
}
