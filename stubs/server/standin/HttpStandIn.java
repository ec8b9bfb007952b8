package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the web servers that the client names (they can't be had here): one HTTP server on
 * loopback. Each server's part registers its paths with {@link #route}. The URLs that the code names
 * reach it through the JVM's proxy setting ({@link #useAsProxy}); code with a base-URL setting points
 * it at {@link #baseUrl}.
 */
public class HttpStandIn {
	private final HttpServer server;

	public HttpStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Sends the plain-HTTP requests of HttpURLConnection to this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void route(String path, HttpHandler handler) {
		server.createContext(path, handler);
	}

	/** Serves the files of a folder under the given path (file hosting). */
	public void serveFiles(String path, File folder) {
		route(path, exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath().substring(path.length()));
			if (file.isFile()) reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			else reply(exchange, 404, "text/plain", new byte[0]);
		});
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(out);
		}
		return out.toByteArray();
	}

	public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
