package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the profile picture server that SPNCImageUpload uploads to (it can't be had here):
 * its part of {@link HttpStandIn}, at /uploader.jsp. It takes the multipart/form-data upload, keeps
 * each file part under its file name and answers "true".
 */
public class UploadStandIn {
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();

	public UploadStandIn(HttpStandIn http) {
		http.route("/uploader.jsp", exchange -> {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
			String body = new String(HttpStandIn.body(exchange), StandardCharsets.ISO_8859_1);
			for (String part : body.split(Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher name = FILE_NAME.matcher(head < 0 ? "" : part.substring(0, head));
				if (name.find()) {
					files.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
				}
			}
			HttpStandIn.reply(exchange, 200, "text/plain", "true".getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The files received so far, by file name. */
	public Map<String, byte[]> files() {
		return files;
	}
}
