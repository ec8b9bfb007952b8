/*
 * Drives the Jlet host's network calls against local servers and checks what the engine is told
 * through its printed callback lines. The game-socket tests connect and then write and read in two
 * steps. The first call returns -19, a posted engine event lets the operation finish and print its
 * callback, and repeating the call returns the byte count. The purchase tests start Jlet with a
 * changed provider, run the purchase activity it starts for a result, and hand that result back.
 * The last tests check byte layouts: DataSendBuffer's int decoding and NUGIClientSocket's auth
 * header and framed messages.
 */
package com.draroren.jlet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.draroren.network.DataSendBuffer;
import com.draroren.network.EzAndroidPurchase;
import com.draroren.network.NUGIClientSocket;
import com.draroren.spec.Define;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.GameServerStandIn;
import standin.HttpStandIn;
import standin.NugisStandIn;
import standin.PurchaseStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game host's network services: the game socket, the purchase round trip and the NUGIS socket. */
public class NetworkServicesTest extends JletTestBase {

	/**
	 * Polls the printed engine lines for up to 100 frames, about six seconds, and fails with the
	 * expected line as the message.
	 */
	void await(String line) throws InterruptedException {
		for (int i = 0; i < 100 && !engine().contains(line); i++) frames(1);
		assertTrue(line, engine().contains(line));
	}

	@Test
	public void gameSocketSendsThroughTheEnvelopeAndReadsTheEchoedBody() throws Exception {
		// The ServerSocket only reserves a free loopback port; closing it later leaves a port that
		// refuses connections.
		try (GameServerStandIn server = new GameServerStandIn(); ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			start();
			// Gives the telephony service a device id before the socket is made; the next test
			// makes its socket without one.
			shadowOf(jlet.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
			assertEquals(0, jlet.netSocket(0, 0));
			jlet.netSocketConnect("127.0.0.1", (short) server.port());
			await("ConnectCB 0");

			byte[] body = "move 3 4; attack".getBytes(StandardCharsets.US_ASCII);
			// A write before the send event answers -19. Once event 24596 is posted and "SendCB 0"
			// is printed, the same write returns the 16 bytes of the body.
			assertEquals(-19, jlet.netSocketWrite(ByteBuffer.wrap(body)));
			jlet.grpPostEvent(0, 24596, 0, 0);
			await("SendCB 0");
			assertEquals(body.length, jlet.netSocketWrite(ByteBuffer.wrap(body)));

			ByteBuffer reply = ByteBuffer.allocate(body.length);
			// Reading follows the same pattern with event 24597 and "ReadCB 0"; the buffer is
			// sized to the body, so the echo fills it exactly.
			assertEquals(-19, jlet.netSocketRead(reply));
			jlet.grpPostEvent(0, 24597, 0, 0);
			await("ReadCB 0");
			assertEquals(body.length, jlet.netSocketRead(reply));
			assertArrayEquals(body, reply.array());

			jlet.netSocketClose();
			await("DisconnectCB false");
			// The port is taken before the socket closes, so the connect below is expected to fail
			// and report -1.
			int refused = closed.getLocalPort();
			closed.close();
			jlet.netSocketConnect("127.0.0.1", (short) refused);
			await("ConnectCB -1");
		}
	}

	@Test
	public void gameSocketWithoutDeviceIdSendsABodyLargerThanItsBuffer() throws Exception {
		try (GameServerStandIn server = new GameServerStandIn()) {
			start();
			assertEquals(0, jlet.netSocket(0, 0));
			jlet.netSocketConnect("127.0.0.1", (short) server.port());
			await("ConnectCB 0");
			// 17 characters repeated 200 times give a 3400-byte body.
			byte[] body = "move 3 4; attack ".repeat(200).getBytes(StandardCharsets.US_ASCII);
			assertEquals(-19, jlet.netSocketWrite(ByteBuffer.wrap(body)));
			jlet.grpPostEvent(0, 24596, 0, 0);
			await("SendCB 0");
			// Only 16 bytes are asked for, and they must be the start of the echo: "move 3 4;
			// attack" without the trailing space.
			ByteBuffer reply = ByteBuffer.allocate(16);
			assertEquals(-19, jlet.netSocketRead(reply));
			jlet.grpPostEvent(0, 24597, 0, 0);
			await("ReadCB 0");
			assertEquals(16, jlet.netSocketRead(reply));
			assertEquals("move 3 4; attack", new String(reply.array(), StandardCharsets.US_ASCII));
		}
	}

	@Test
	public void eightBytesDecodeBigEndian() {
		// Only the last four of the eight bytes show in the int: 5, 6, 7 and 8, read most
		// significant first, give 0x05060708.
		assertEquals(0x05060708, new DataSendBuffer().byteToInt(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}));
	}

	/**
	 * Takes the activity Jlet started for a result, checks its request code, and runs the
	 * EzAndroidPurchase it names through setup so that its own requests happen.
	 */
	EzAndroidPurchase purchase(int requestCode) {
		ShadowActivity.IntentForResult sent = shadowOf(jlet).getNextStartedActivityForResult();
		assertEquals(requestCode, sent.requestCode);
		return Robolectric.buildActivity(EzAndroidPurchase.class, sent.intent).setup().get();
	}

	/**
	 * The purchase must already be finishing; its result code and intent are then delivered back
	 * to Jlet as the answer to the original request.
	 */
	void handBack(EzAndroidPurchase purchase) {
		assertTrue(purchase.isFinishing());
		shadowOf(jlet).receiveResult(purchase.getIntent(), shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
	}

	interface Check {
		void run() throws Exception;
	}

	/** Starts Jlet for provider 3 with the bill server's part on the proxy, posts event 30010 and runs the check. */
	void withBillServer(HttpStandIn http, Check check) throws Exception {
		http.useAsProxy();
		// SERVICE_PROVIDER is a static shared by every test, so it is saved here and restored in
		// the finally block even when the check fails.
		int provider = Define.SERVICE_PROVIDER;
		Define.SERVICE_PROVIDER = 3;
		try {
			start();
			// Event 30010 with argument 5 is expected to start the purchase activity that the
			// check then picks up.
			jlet.grpPostEvent(1, 30010, 5, 0);
			check.run();
		} finally {
			Define.SERVICE_PROVIDER = provider;
			http.stop();
		}
	}

	@Test
	public void itemInfoAndPurchaseRunTheRoundTripAndComeBackUnpaid() throws Exception {
		HttpStandIn http = new HttpStandIn();
		PurchaseStandIn bill = new PurchaseStandIn(http);
		withBillServer(http, () -> {
			EzAndroidPurchase purchase = purchase(12349);
			// During its setup the purchase activity is expected to make these three bill
			// requests, in this order.
			assertEquals(List.of("reqProductInfo", "reqOrder", "reqCertBill"), bill.requests());
			// ORDER_STATE 1 in the result reaches the engine as "nativePostOrderResult 30011 0 0".
			assertEquals(1, shadowOf(purchase).getResultIntent().getIntExtra("ORDER_STATE", -1));
			handBack(purchase);
			assertTrue(engine().contains("nativePostOrderResult 30011 0 0"));

			// A second purchase, started directly with 5 and false, is expected to end as
			// "nativePostOrderResult 30001 1 0".
			jlet.startEzPurchaseActivity(1, 5, false);
			handBack(purchase(12349));
			assertTrue(engine().contains("nativePostOrderResult 30001 1 0"));
		});
	}

	@Test
	public void failedProductInfoShowsTheErrorDialog() throws Exception {
		HttpStandIn http = new HttpStandIn();
		// An HTML page in place of the bill answer makes the product information request fail.
		http.route("/bill.etz", exchange -> HttpStandIn.reply(exchange, 200, "text/html", "<html>busy</html>".getBytes()));
		withBillServer(http, () -> {
			EzAndroidPurchase purchase = purchase(12349);
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			// The expected Korean message says that the product information request failed.
			assertEquals("상품 정보 요청 실패", shadowOf(error).getMessage().toString());
			// Pressing the positive button lets the activity finish, after which the engine gets
			// "nativePostOrderResult 30011 1 0".
			error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			frames(1);
			handBack(purchase);
			assertTrue(engine().contains("nativePostOrderResult 30011 1 0"));
		});
	}

	@Test
	public void nugisSocketFramesItsDataAndReadsAFramedReply() throws Exception {
		try (NugisStandIn server = new NugisStandIn()) {
			NUGIClientSocket socket = new NUGIClientSocket();
			List<Integer> calls = new ArrayList<>();
			socket.setConnectCB(calls::add);
			socket.setWriteCB(calls::add);
			socket.setReadCB(calls::add);
			socket.setApplicationID(901);
			socket.setAuthorityKey(0x01020304);
			socket.setPhoneNumber("+821012345678");
			socket.setPhoneModel("Model-X");
			// The auth header is little-endian: "KSSN" at 0, the application id at 4, the
			// authority key at 8, the phone number as an int at 24 and the model text at 28.
			// "+821012345678" gives 1012345678, the digits after "+82".
			byte[] auth = socket.makeAuthHeader();
			ByteBuffer authLE = ByteBuffer.wrap(auth).order(ByteOrder.LITTLE_ENDIAN);
			assertEquals("KSSN", new String(auth, 0, 4, StandardCharsets.US_ASCII));
			assertEquals(901, authLE.getInt(4));
			assertEquals(0x01020304, authLE.getInt(8));
			assertEquals(1012345678, authLE.getInt(24));
			assertEquals("Model-X", new String(auth, 28, 7, StandardCharsets.US_ASCII));
			socket.setPhoneNumber("");
			// authLE still wraps the array returned earlier, so this expects setPhoneNumber to
			// rewrite that same header in place, with an empty number giving 0.
			assertEquals(0, authLE.getInt(24));

			socket.setRequestNumber(7);
			byte[] frame = socket.makeCommData("ping");
			// The request number sits at offset 4 of the frame, little-endian.
			assertEquals(7, ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).getInt(4));
			socket.Connect("127.0.0.1", server.port());
			// A frame is 16 header bytes plus the payload, so "ping" makes 20; the reply has the
			// same size, with the payload at 16.
			assertEquals(20, socket.Write(frame));
			ByteBuffer reply = ByteBuffer.allocate(64);
			assertEquals(20, socket.Read(reply));
			assertEquals("ping", new String(reply.array(), 16, 4, StandardCharsets.US_ASCII));
			// Callbacks are expected in this order: connect reports 1, write 0 and read 20.
			assertEquals(List.of(1, 0, 20), calls);

			// two replies that arrive together, the second in Korean
			byte[] two = "둘".getBytes();
			socket.Write(socket.makeCommData("one"));
			socket.Write(socket.makeCommData("둘"));
			// The wait lets both replies arrive before the read, so Read must split them at the
			// frame boundary.
			Thread.sleep(200);
			ByteBuffer next = ByteBuffer.allocate(64);
			// The first read returns only one frame: 16 header bytes plus the three bytes of
			// "one".
			assertEquals(19, socket.Read(next));
			socket.Write(socket.makeCommData("six"));
			assertEquals(16 + two.length, socket.Read(next));
			// next was not cleared, so the second reply lands after the first 19 bytes and its
			// payload starts at 19 + 16 = 35.
			assertEquals("둘", new String(next.array(), 35, two.length));
			socket.Disconnect();
		}
	}
}
