/*
 * Wraps one HttpResponse and derives the callback's result from it. A missing response gives code
 * -1, a missing stream gives the response's status, and any other body is tried as an image before
 * falling back to text.
 */
package com.talvetro.lib.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvetro.lib.http.HttpResponse;

import java.nio.charset.StandardCharsets;

/**
 * Turns a response into its result: a RequestError when it failed, a Bitmap when the body is an
 * image, else the body as UTF-8 text.
 */
public class RequestExecutor {

	private final HttpResponse response;

	public RequestExecutor(HttpResponse response) {
		this.response = response;
	}

	public Object getResult() {
		if (response == null || response.stream == null) {
			return new RequestError(response == null ? -1 : response.statusCode, "request failed");
		}
		// decodeByteArray returns null for bytes that are not an image, which sends text bodies on
		// to the String branch.
		Bitmap bitmap = BitmapFactory.decodeByteArray(response.body, 0, response.body.length);
		if (bitmap != null) {
			return bitmap;
		}
		return new String(response.body, StandardCharsets.UTF_8);
	}
}
