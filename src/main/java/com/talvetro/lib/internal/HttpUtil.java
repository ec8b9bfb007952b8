package com.talvetro.lib.internal;

import com.talvetro.lib.env.EnvironmentProvider;
import com.talvetro.lib.http.HttpResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * The one request implementation, on Apache HttpClient. A relative URL resolves against the
 * environment's base URL; a request type other than 0 adds the providers' headers and parameters.
 */
public class HttpUtil {

	/** Headers that every decorated request carries. */
	public interface HeaderProvider {
		Map<String, String> getHeaders();
	}

	/** Parameters that every decorated request carries. */
	public interface ParamProvider {
		Map<String, Object> getParams();
	}

	public static HttpClient newHttpClient() {
		return new DefaultHttpClient();
	}

	public static class RequestBuilder {
		String method = "GET";
		String url;
		int requestType;
		long timeout;
		Map<String, Object> params;
		EnvironmentProvider environment;
		HeaderProvider headerProvider;
		ParamProvider paramProvider;

		public void setMethod(String method) {
			this.method = method;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setRequestType(int requestType) {
			this.requestType = requestType;
		}

		public void setEnvironment(EnvironmentProvider environment) {
			this.environment = environment;
		}

		public void setHeaderProvider(HeaderProvider headerProvider) {
			this.headerProvider = headerProvider;
		}

		public void setParamProvider(ParamProvider paramProvider) {
			this.paramProvider = paramProvider;
		}

		public Request build() {
			return new Request(this);
		}
	}

	public static class Request {
		private final RequestBuilder builder;

		Request(RequestBuilder builder) {
			this.builder = builder;
		}

		/** Runs the request on this thread; a request that fails gets status -1. */
		public HttpResponse execute(HttpClient client) {
			try {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				addPairs(pairs, builder.params);
				if (builder.requestType != 0 && builder.paramProvider != null) {
					addPairs(pairs, builder.paramProvider.getParams());
				}
				String url = builder.url;
				if (!url.startsWith("http://") && !url.startsWith("https://") && builder.environment != null) {
					url = builder.environment.getBaseUrl() + url;
				}
				HttpRequestBase request;
				if ("POST".equalsIgnoreCase(builder.method)) {
					HttpPost post = new HttpPost(url);
					post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
					request = post;
				} else {
					if (!pairs.isEmpty()) {
						url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8");
					}
					request = new HttpGet(url);
				}
				if (builder.requestType != 0 && builder.headerProvider != null) {
					for (Map.Entry<String, String> header : builder.headerProvider.getHeaders().entrySet()) {
						request.addHeader(header.getKey(), header.getValue());
					}
				}
				if (builder.timeout > 0) {
					HttpConnectionParams.setConnectionTimeout(request.getParams(), (int) builder.timeout);
					HttpConnectionParams.setSoTimeout(request.getParams(), (int) builder.timeout);
				}
				org.apache.http.HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
				return new HttpResponse(response.getStatusLine().getStatusCode(), body);
			} catch (Exception e) {
				return new HttpResponse(-1, new byte[0]);
			}
		}

		private static void addPairs(List<NameValuePair> pairs, Map<String, Object> params) {
			if (params != null) {
				for (Map.Entry<String, Object> param : params.entrySet()) {
					pairs.add(new BasicNameValuePair(param.getKey(), String.valueOf(param.getValue())));
				}
			}
		}
	}
}
