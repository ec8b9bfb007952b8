package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the notice server that Jlet asks for the current notice (it can't be had here): its
 * part of {@link HttpStandIn}, at /manage/notice.jsp. It answers the notice published on it as JSON
 * with rtn "0", or rtn "1" while none is published. A held answer waits until release(), for at most
 * three seconds.
 */
public class NoticeStandIn {
	private volatile String notice = "{\"rtn\":\"1\"}";
	private volatile CountDownLatch held = new CountDownLatch(0);

	public NoticeStandIn(HttpStandIn http) {
		http.route("/manage/notice.jsp", exchange -> {
			try {
				held.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			HttpStandIn.reply(exchange, 200, "application/json", notice.getBytes(StandardCharsets.UTF_8));
		});
	}

	public void publish(String title, String contents, String downloadURL, int directViewType) throws JSONException {
		notice = new JSONObject().put("rtn", "0").put("title", title).put("contents", contents)
				.put("downloadURL", downloadURL).put("directView_type", directViewType).toString();
	}

	public void hold() {
		held = new CountDownLatch(1);
	}

	public void release() {
		held.countDown();
	}
}
