/*
 * An immutable pair of status code and message describing a failed request, as handed to
 * RequestCallback.onFail.
 */
package com.talvetro.lib.internal;

public class RequestError {

	/** The HTTP status, or -1 when there was no usable answer. */
	public final int code;

	public final String message;

	public RequestError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
