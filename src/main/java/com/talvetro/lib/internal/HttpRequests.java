package com.talvetro.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.talvetro.lib.data.Serializer;
import com.talvetro.lib.env.EnvironmentProvider;

import java.util.Map;

/**
 * Requests to the game-center server: run off the main thread, parsed with the given parser id, and
 * answered on the main thread.
 */
public class HttpRequests {

	private static EnvironmentProvider environment;
	private static HttpUtil.HeaderProvider headerProvider;
	private static HttpUtil.ParamProvider paramProvider;

	/** Where relative paths go, and what decorated requests carry. */
	public static void setProviders(EnvironmentProvider env, HttpUtil.HeaderProvider headers,
			HttpUtil.ParamProvider params) {
		environment = env;
		headerProvider = headers;
		paramProvider = params;
	}

	public static class RequestBuilder extends HttpUtil.RequestBuilder {

		public void method(String method) {
			this.method = method;
		}

		public void url(String url) {
			this.url = url;
		}

		public void timeout(long millis) {
			this.timeout = millis;
		}
	}

	/**
	 * Sends the request; the callback (which may be null) gets Serializer.parse(parserId, body)'s
	 * object, or a RequestError.
	 */
	public static void request(final String method, final String path, final Map<String, Object> params,
			final int requestType, final int parserId, final RequestCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestBuilder builder = new RequestBuilder();
				builder.method(method);
				builder.url(path);
				builder.params = params;
				builder.setRequestType(requestType);
				builder.setEnvironment(environment);
				builder.setHeaderProvider(headerProvider);
				builder.setParamProvider(paramProvider);
				Object result = new RequestExecutor(builder.build().execute(HttpUtil.newHttpClient())).getResult();
				if (!(result instanceof RequestError)) {
					try {
						result = Serializer.parse(parserId, String.valueOf(result)).getObject();
					} catch (Exception e) {
						result = new RequestError(-1, e.toString());
					}
				}
				final Object answer = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						if (answer instanceof RequestError) {
							callback.onFail((RequestError) answer);
						} else {
							callback.onSuccess(answer);
						}
					}
				});
			}
		}).start();
	}
}
