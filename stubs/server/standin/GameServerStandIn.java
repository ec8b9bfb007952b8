package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game server that DrarorenSocket talks to (it can't be had here): a TCP server on
 * loopback. A request comes in the encryption envelope (14-byte little-endian header: id, plain
 * length, 16-bit checksum of the plain bytes, key; then Blowfish/ECB/NoPadding with the 4-byte
 * big-endian master key, the key rotated left by 1 + checksum % 31). Inside is the smartphone
 * header and the body. The answer is the 32-byte response header (F9 session key, F6 sequence,
 * F8 time, FA error 0) and the request body echoed back, in the same envelope.
 */
public class GameServerStandIn extends TcpStandIn {
	private static final int ENVELOPE_ID = 1162031691;
	private final Random random = new Random();

	public GameServerStandIn() throws IOException {
	}

	@Override
	protected void converse(DataInputStream in, OutputStream out) throws IOException, GeneralSecurityException {
		int sessionKey = random.nextInt();
		while (true) {
			out.write(answer(open(in), sessionKey));
			out.flush();
		}
	}

	/** Reads one envelope and gives its plain bytes. */
	private static byte[] open(DataInputStream in) throws IOException, GeneralSecurityException {
		byte[] head = new byte[14];
		in.readFully(head);
		ByteBuffer header = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
		if (header.getInt() != ENVELOPE_ID) throw new IOException("not an envelope");
		int length = header.getInt();
		int checksum = header.getShort() & 0xFFFF;
		byte[] data = new byte[(length + 7) / 8 * 8];
		in.readFully(data);
		return Arrays.copyOf(cipher(Cipher.DECRYPT_MODE, header.getInt(), checksum).doFinal(data), length);
	}

	private byte[] answer(byte[] plain, int sessionKey) throws IOException, GeneralSecurityException {
		ByteBuffer request = ByteBuffer.wrap(plain);
		if (request.get() != (byte) 0xFF) throw new IOException("not a smartphone header");
		int total = request.getInt();
		int mutableLength = request.getShort();
		int sequence = 0;
		while (request.position() < 7 + mutableLength) {
			int code = request.get() & 0xFF, length = request.get() & 0xFF;
			// the client writes its sequence number little-endian
			if (code == 0xF6) sequence = Integer.reverseBytes(request.getInt(request.position()));
			request.position(request.position() + length);
		}
		byte[] body = Arrays.copyOfRange(plain, 7 + mutableLength, total);
		int length = 32 + body.length;
		ByteBuffer response = ByteBuffer.allocate((length + 7) / 8 * 8);
		response.put((byte) 0xFF).putInt(length).putShort((short) 25)
				.put((byte) 0xF9).put((byte) 4).putInt(sessionKey)
				.put((byte) 0xF6).put((byte) 4).putInt(sequence)
				.put((byte) 0xF8).put((byte) 8).putInt((int) (System.currentTimeMillis() / 1000)).putInt(0)
				.put((byte) 0xFA).put((byte) 1).put((byte) 0)
				.put(body);
		return seal(response.array(), length);
	}

	/** Puts the plain bytes (zero-padded to 8) into an envelope. */
	private byte[] seal(byte[] padded, int length) throws GeneralSecurityException {
		int checksum = 0;
		for (int i = 0; i < length; i++) checksum += padded[i] & 0xFF;
		checksum &= 0xFFFF;
		int key = random.nextInt();
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key, checksum).doFinal(padded);
		return ByteBuffer.allocate(14 + data.length).order(ByteOrder.LITTLE_ENDIAN)
				.putInt(ENVELOPE_ID).putInt(length).putShort((short) checksum).putInt(key).put(data).array();
	}

	private static Cipher cipher(int mode, int key, int checksum) throws GeneralSecurityException {
		byte[] masterKey = ByteBuffer.allocate(4).putInt(Integer.rotateLeft(key, 1 + checksum % 31)).array();
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
		cipher.init(mode, new SecretKeySpec(masterKey, "Blowfish"));
		return cipher;
	}
}
