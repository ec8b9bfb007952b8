package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game center's ad server (it can't be had here), a part of {@link HttpStandIn}
 * reached through DgcConfig's base URL setting. It answers the SDK's ad requests from the start-up
 * group, the ad blocks and the exit ads that a test puts in (JSON keys are the SDK beans' field
 * names), hosts the ad images under ad/img/, takes the ad statistics, and keeps every request it got.
 */
public class AdServerStandIn extends GameCenterStandIn {
	private final String baseUrl;
	private final File images;
	private final Map<String, JSONArray> blocks = Collections.synchronizedMap(new HashMap<String, JSONArray>());
	private volatile String startGroupId;
	private volatile JSONArray startAds;
	private volatile JSONArray exitAds = new JSONArray();

	public AdServerStandIn(HttpStandIn http, File images) {
		this.baseUrl = http.baseUrl();
		this.images = images;
		http.serveFiles("/ad/img/", images);
		http.route("/ad_block/adblock_infos", exchange -> {
			Map<String, String> query = values(exchange);
			if (startAds == null) answer(exchange, 200, "{}");
			else answer(exchange, 200, group(startGroupId, startAds, Integer.parseInt(query.get("limit_count"))));
		});
		http.route("/ad_block/adblock_info", exchange -> {
			String blockId = values(exchange).get("adblock_id");
			JSONArray ads = blocks.get(blockId);
			answer(exchange, 200, ads == null ? "{}" : group(blockId, ads, ads.length()));
		});
		http.route("/promotion/banners", exchange -> {
			take(exchange);
			answer(exchange, 200, "{\"ads\":" + exitAds + "}");
		});
		http.route("/statistics/", exchange -> {
			take(exchange);
			answer(exchange, 200, "{}");
		});
	}

	/** The start-up ad group that ad_block/adblock_infos hands out (at most limit_count ads of it). */
	public void startGroup(String groupId, JSONObject... ads) {
		startGroupId = groupId;
		startAds = new JSONArray(List.of(ads));
	}

	/** The ads of an ad block, handed out by ad_block/adblock_info with the block id as group id. */
	public void block(String blockId, JSONObject... ads) {
		blocks.put(blockId, new JSONArray(List.of(ads)));
	}

	/** The exit ads that promotion/banners hands out. */
	public void exitAds(JSONObject... ads) {
		exitAds = new JSONArray(List.of(ads));
	}

	/** Hosts a solid-colour image of the given size and gives its URL. */
	public String image(String name, int rgb, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
		images.mkdirs();
		ImageIO.write(image, "png", new File(images, name));
		return baseUrl + "ad/img/" + name;
	}

	private static String group(String groupId, JSONArray ads, int limit) {
		JSONArray some = new JSONArray();
		for (int i = 0; i < ads.length() && i < limit; i++) some.put(ads.opt(i));
		return "{\"groupId\":" + JSONObject.quote(groupId) + ",\"info\":{\"ads\":" + some + "}}";
	}

	/** Keeps the request and gives its query's values. */
	private Map<String, String> values(HttpExchange exchange) throws IOException {
		String query = take(exchange);
		Map<String, String> values = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

}
