package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the NUGIS server that NUGIClientSocket talks to (it can't be had here): a TCP server
 * on loopback. It reads comm frames (16-byte header, little-endian data length at 12, then the data)
 * and answers each with a frame of the same header and data.
 */
public class NugisStandIn extends TcpStandIn {
	public NugisStandIn() throws IOException {
	}

	@Override
	protected void converse(DataInputStream in, OutputStream out) throws IOException {
		while (true) {
			byte[] header = new byte[16];
			in.readFully(header);
			byte[] data = new byte[ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(12)];
			in.readFully(data);
			out.write(header);
			out.write(data);
			out.flush();
		}
	}
}
