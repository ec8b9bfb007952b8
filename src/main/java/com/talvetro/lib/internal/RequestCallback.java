/*
 * Implementations receive a request's outcome: the result object through onSuccess, or a
 * RequestError through onFail.
 */
package com.talvetro.lib.internal;

/**
 * Gets the result of HttpRequests.request on the main thread: the parsed bean, or the error.
 */
public interface RequestCallback {

	void onSuccess(Object object);

	void onFail(RequestError error);
}
