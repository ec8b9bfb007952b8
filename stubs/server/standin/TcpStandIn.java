package standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;

/**
 * Base of the TCP server stand-ins (the servers themselves can't be had here): a server on loopback
 * that takes one connection at a time and lets the subclass answer its requests until it ends.
 */
public abstract class TcpStandIn implements Closeable {
	private final ServerSocket server;

	protected TcpStandIn() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::serve, getClass().getSimpleName());
		thread.setDaemon(true);
		thread.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				converse(new DataInputStream(socket.getInputStream()), socket.getOutputStream());
			} catch (IOException | GeneralSecurityException e) {
				// the connection ended
			}
		}
	}

	/** Answers the requests of one connection; returns or throws when it ends. */
	protected abstract void converse(DataInputStream in, OutputStream out) throws IOException, GeneralSecurityException;
}
