/*
 * Robolectric tests of the game center's mall and payment flow on the jlet activity. Products come
 * from the PaymentServerStandIn, the SIM operator picks the billing channel, and the static paid
 * flags of the four billing classes decide whether a billing succeeds. Tests open the mall by
 * posting event 50000 and the dashboard by posting event 50002. They then check the listed items,
 * kept item counts, pay counters in shared preferences, the activation flag, order requests and
 * what reaches the engine. The paid flags are static, so @After resets them whenever a test set
 * them.
 */
package com.talvetro.gamecenter.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jlet.JletTestBase;
import com.multimode_billing_sms.ui.MultiModePay;
import com.talvetro.gamecenter.config.DgcConfig;
import com.talvetro.gamecenter.pay.MspClient;
import com.talvetro.gamecenter.payment.PayableProduct;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.payment.PaymentDelegate;
import com.talvetro.gamecenter.payment.PaymentError;
import com.talvetro.gamecenter.resource.DGCInternal;
import com.talvetro.gamecenter.resource.Item;

import cn.cmgame.billing.api.GameInterface;
import cn.game189.sms.SMS;
import mm.purchasesdk.Purchase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.HttpStandIn;
import standin.PaymentServerStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MallTest extends JletTestBase {
	/**
	 * Carries codes for every channel, so the item is billable on any operator; MM holds only
	 * paycode, appid and appkey.
	 */
	private static final String ALL = "cm_code:'cm1',paycode:'mm1',appid:'a',appkey:'k',cu_code:'cu1',ct_code:'ct1'";
	private static final String MM = "paycode:'mm1',appid:'a',appkey:'k'";
	private HttpStandIn http;
	private PaymentServerStandIn server;
	private boolean paid;

	@Before
	public void startServer() throws Exception {
		http = new HttpStandIn();
		server = new PaymentServerStandIn(http);
		DgcConfig.serverBaseUrl = http.baseUrl();
	}

	@After
	public void stopServer() {
		if (paid) setPaid(false);
		http.stop();
	}

	@Test
	public void mallShowsTheSyncedProductsKeepingCountsAndNeedsTheNetwork() throws Exception {
		server.products(item("web_item_sp200", "SP 200", ALL), item("web_item_sp500", "SP 500", MM));
		start();
		// The kept file sets SP 200's count to 2 before the mall syncs; the next assertions expect
		// that count to survive the sync while the order follows the server's list.
		keep(owned("web_item_sp200", "SP 200", 2));
		AlertDialog mall = openMall();
		assertArrayEquals(new CharSequence[] { "SP 200", "SP 500" }, shadowOf(mall).getItems());
		List<Item> kept = PaymentAPI.getInstance(jlet).productsList();
		assertEquals("web_item_sp500", kept.get(1).product.identifier);
		assertEquals(2, kept.get(0).itemCount);

		ConnectivityManager manager = (ConnectivityManager) jlet.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			// Both wifi and mobile are marked disconnected, so no network remains when the mall is
			// opened again.
			shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		jlet.grpPostEvent(1, 50000, 0, 0);
		frames(3);
		assertEquals("网络失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Only the first sync reached the server; opening the mall without a network sent no
		// request.
		assertEquals(1, server.requests().size());
	}

	@Test
	public void unpaidBillingFailsTheActivationOnTheChannelThatFits() throws Exception {
		server.products(item("web_item_sp200", "SP 200", ALL), item("web_item_sp500", "SP 500", MM));
		// SIM operator, item, the channel's start counter; Telecom goes through the configured pay dialog.
		String[][] cases = { { "46000", "0", "cm_count" }, { "46000", "1", null }, { "46001", "0", "cu_count" }, { "46003", "0", "ct_count" } };
		for (String[] c : cases) {
			restart(c[0]);
			if (c[0].equals("46003")) {
				Bundle config = new Bundle();
				config.putString("need_pay_dialog", "true");
				config.putString("pay_dialog_content", "Pay 2 yuan?");
				// The pay dialog settings are read from the app's meta-data, so they are written
				// into the package's applicationInfo before buying.
				shadowOf(jlet.getPackageManager()).getInternalMutablePackageInfo(jlet.getPackageName()).applicationInfo.metaData = config;
			}
			buy(Integer.parseInt(c[1]));
			if (c[0].equals("46003")) {
				Dialog confirm = ShadowDialog.getLatestDialog();
				// The dialog's content view holds one layout, whose first child is the text view
				// with the configured message.
				ViewGroup content = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
				assertEquals("Pay 2 yuan?", ((TextView) content.getChildAt(0)).getText().toString());
				// getInt falls back to 1, so before the confirmation the counter is unset or 1;
				// after the failed attempt the loop expects 2.
				assertEquals(1, jlet.getSharedPreferences("show_pay_count", 0).getInt("ct_count", 1));
				confirm.findViewById(android.R.id.button1).performClick();
			}
			frames(2);
			// A failed billing on a fitting channel finishes the activity and shows the failure
			// toast; the case label in the message tells which pair failed.
			assertTrue(c[0] + " " + c[1], jlet.isFinishing());
			assertEquals("激活失败", ShadowToast.getTextOfLatestToast());
			if (c[2] != null) assertEquals(c[2], 2, jlet.getSharedPreferences("show_pay_count", 0).getInt(c[2], 1));
		}
		// An operator no channel fits gives a NoChannelDialog instead, and the activity keeps
		// running.
		restart("31026");
		buy(0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoChannelDialog);
		assertFalse(jlet.isFinishing());

		for (Item item : PaymentAPI.getInstance(jlet).productsList()) assertEquals(0, item.itemCount);
		assertFalse(jlet.getSharedPreferences("dgc_internal", 0).getBoolean("activated", false));
		// Unpaid attempts never placed an order, raise no item count and leave the activation flag
		// off.
		assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("payment/order")));
	}

	@Test
	public void paidBillingActivatesCountsOrdersAndReachesTheEngine() throws Exception {
		server.products(item("web_item_sp200", "SP 200", "cm_code:'cm1'"), item("web_item_sp500", "SP 500", MM),
				item("web_item_sp2000", "SP 2000", "cu_code:'cu1'"), item("web_item_jinseng50", "Ginseng", "ct_code:'ct1'"));
		setPaid(true);
		start();
		// Each case gives an operator, the channel_id expected in the order request, and the
		// product that item index i bills.
		String[][] cases = { { "46000", "26", "web_item_sp200" }, { "46000", "16", "web_item_sp500" }, { "46001", "32", "web_item_sp2000" }, { "46003", "7", "web_item_jinseng50" } };
		for (int i = 0; i < cases.length; i++) {
			String[] c = cases[i];
			sim(c[0]);
			buy(i);
			// i changes each pass, so its value is copied to an effectively final local for the
			// lambda. The engine is expected to see 1, 2, 3, 4 in purchase order.
			int n = i + 1;
			waitUntil(() -> engine().contains("nativePostOrderResult 30001 2 " + n));
			// The trailing "&" pins the whole value: without it "channel_id=1" would also match
			// "channel_id=16".
			assertTrue(c[2], server.requests().stream().anyMatch(r -> r.startsWith("payment/order?") && r.contains("channel_id=" + c[1] + "&")
					&& r.contains("\"product_identifier\":\"" + c[2] + "\"")));
		}
		assertFalse(jlet.isFinishing());
		assertTrue(jlet.getSharedPreferences("dgc_internal", 0).getBoolean("activated", false));
		for (Item item : PaymentAPI.getInstance(jlet).productsList()) assertEquals(1, item.itemCount);

		List<String> failed = new ArrayList<String>();
		PaymentAPI.getInstance(jlet).setDelegate(recorder(failed));
		// With orders refused, the delegate records the failure, yet the paid billing still raises
		// SP 200's count from 1 to 2.
		server.refuseOrders();
		sim("46000");
		buy(0);
		waitUntil(() -> failed.contains("web_item_sp200"));
		assertEquals(2, PaymentAPI.getInstance(jlet).productsList().get(0).itemCount);
	}

	@Test
	public void dashboardShowsTheIdAndTheOwnedItems() throws Exception {
		start();
		keep(owned("web_item_combo", "Combo", 3), owned("web_item_booster20", "Booster", 0));
		jlet.grpPostEvent(1, 50002, 0, 0);
		String text = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Booster's count of 0 keeps it off the list, so only Combo x 3 follows the id.
		assertEquals("ID: " + DGCInternal.getInstance().getMyId() + "\nCombo x 3", text);
	}

	private void restart(String simOperator) throws Exception {
		// Failed cases finish the activity, so each case tears it down and starts a new one before
		// setting its operator.
		if (controller != null) controller.pause().stop().destroy();
		start();
		sim(simOperator);
	}

	private void sim(String operator) {
		shadowOf((TelephonyManager) jlet.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	/** Opens the mall as the engine does and waits for the synced list. */
	private AlertDialog openMall() throws Exception {
		// Remembers the current dialog and waits by identity for a new one, because the mall's
		// list dialog appears only after the sync.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		jlet.grpPostEvent(1, 50000, 0, 0);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void buy(int index) throws Exception {
		shadowOf(openMall()).clickOnItem(index);
		frames(2);
	}

	private void keep(Item... items) throws Exception {
		// Writes items into the private "products" file, which the tests expect productsList to
		// read back with their counts.
		MspClient.writeProducts(jlet.openFileOutput("products", Context.MODE_PRIVATE), List.of(items));
	}

	private static Item owned(String identifier, String name, int count) {
		Item item = new Item();
		item.product = new PayableProduct();
		item.product.identifier = identifier;
		item.product.name = name;
		item.itemCount = count;
		return item;
	}

	/** A product as the server sends it, its params in the items' encoding (key "skynet_p"). */
	private static JSONObject item(String identifier, String name, String params) throws Exception {
		// Every item gets price 2. Each byte of the JSON is XORed with byte i % 8 of the 8-byte
		// key, so byte 8 uses key byte 0 again; the result is then Base64-encoded.
		byte[] bytes = new JSONObject("{price:2," + params + "}").toString().getBytes(StandardCharsets.UTF_8);
		byte[] key = "skynet_p".getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) bytes[i] ^= key[i % key.length];
		return new JSONObject().put("params", Base64.getEncoder().encodeToString(bytes)).put("product",
				new JSONObject().put("identifier", identifier).put("id", identifier).put("name", name).put("descCT", name));
	}

	private void setPaid(boolean paid) {
		this.paid = paid;
		// All four billing classes get the same flag, so whichever channel the SIM selects answers
		// the same way.
		GameInterface.setPaid(paid);
		Purchase.setPaid(paid);
		MultiModePay.setPaid(paid);
		SMS.setPaid(paid);
	}

	private static PaymentDelegate recorder(List<String> failed) {
		return new PaymentDelegate() {
			public void onProductPurchased(PayableProduct product) {}
			// Only failed purchases are recorded, by product identifier; the other callbacks do
			// nothing.
			public void onProductPurchaseFailed(PayableProduct product, PaymentError error) { failed.add(product.identifier); }
			public void onProductConsumed(PayableProduct product) {}
			public void onProductConsumeFailed(PayableProduct product, PaymentError error) {}
			public void onProductsSynced(List<PayableProduct> products) {}
			public void onProductsSyncFailed(PaymentError error) {}
		};
	}
}
