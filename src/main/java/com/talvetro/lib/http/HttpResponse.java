package com.talvetro.lib.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The answer to one request. The body is read whole; stream reads it and is null unless the status
 * is 2xx. A request that got no answer has status -1 and an empty body.
 */
public class HttpResponse {

	public final int statusCode;

	public final byte[] body;

	public final InputStream stream;

	public HttpResponse(int statusCode, byte[] body) {
		this.statusCode = statusCode;
		this.body = body;
		this.stream = statusCode / 100 == 2 ? new ByteArrayInputStream(body) : null;
	}
}
