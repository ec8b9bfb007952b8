/*
 * Small HTTP helpers on HttpURLConnection: a GET, a JSON POST that yields null on any failure, and
 * a multipart upload that reports progress. It also has JSON field readers that fall back to an
 * empty string or 0. Every request disconnects in finally, and every body is read through readBody
 * as UTF-8.
 */
package com.draroren.network;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EzHttpRequest {
	private static final String TAG = "EzHttpRequest";
	private static final String BOUNDARY = "----EzHttpRequestBoundary";

	public interface OnProgressListener {
		void onProgressListener(int progress);
	}

	private OnProgressListener mProgressListener = null;

	public void setOnProgressListener(OnProgressListener listener) {
		mProgressListener = listener;
	}

	public String getWebResponse(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Uses the default GET method; errors reach the caller, and an error status makes
			// getInputStream throw.
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	String request(String url, String jsonBody) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(jsonBody.getBytes("UTF-8"));
				os.close();
				// Only 200 counts, so other success codes such as 201 also give null.
				if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				return readBody(conn);
			} finally {
				conn.disconnect();
			}
		} catch(Exception e) {
			Log.e(TAG, "[request()] " + e.toString());
			return null;
		}
	}

	String getStringValue(String json, String key) {
		try {
			// Invalid JSON gives the same fallback as a missing key, so callers cannot tell the
			// two apart.
			return new JSONObject(json).optString(key, "");
		} catch(Exception e) {
			return "";
		}
	}

	long getLongValue(String json, String key) {
		try {
			// Invalid JSON, a missing key and a non-numeric value all give 0.
			return new JSONObject(json).optLong(key, 0);
		} catch(Exception e) {
			return 0;
		}
	}

	/**
	 * data, fileNames and paramNames are parallel arrays; the names must be at least as long as
	 * data.
	 */
	public String getWebResponseWithUpload(String url, byte[][] data, String[] fileNames, String[] paramNames) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for(int i = 0; i < data.length; i++) {
			// Each part is labelled image/png whatever its bytes are; the whole body is built in
			// memory so its exact length is known.
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + paramNames[i]
					+ "\"; filename=\"" + fileNames[i] + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			body.write(data[i]);
			body.write("\r\n".getBytes("UTF-8"));
		}
		body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		byte[] bytes = body.toByteArray();

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// A fixed length lets the body stream straight out, so the progress below follows the
			// actual writes.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream os = conn.getOutputStream();
			int chunk = 4096;
			for(int sent = 0; sent < bytes.length; sent += chunk) {
				os.write(bytes, sent, Math.min(chunk, bytes.length - sent));
				if(mProgressListener != null) {
					// Writes report at most 99 until the response arrives: a 10,000-byte body
					// reports 40, 81 and 99 after 4096, 8192 and 10,000 bytes. The 99L keeps the
					// product from overflowing int.
					mProgressListener.onProgressListener((int) (99L * Math.min(sent + chunk, bytes.length) / bytes.length));
				}
			}
			os.close();
			String result = readBody(conn);
			if(mProgressListener != null) {
				// 100 is sent only after the server's response has been read in full.
				mProgressListener.onProgressListener(100);
			}
			return result;
		} finally {
			conn.disconnect();
		}
	}

	private static String readBody(HttpURLConnection conn) throws Exception {
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while((n = is.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		is.close();
		return out.toString("UTF-8");
	}
}
