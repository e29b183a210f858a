// Stand-in for the maker's debug tunnel connection (com.weldevex.php.debug.core.tunneling): a TCP connection to the server's tunnel host and port.
package com.weldevex.php.debug.core.tunneling;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.php.internal.server.core.Server;

/**
 * Opens the tunnel socket and announces itself with an HTTP probe request; a reader thread watches
 * the socket and tells the listeners when the other side closes it.
 */
public class TunnelingInitializer {

	/** Notified when the tunnel connects and when it closes. */
	public interface ConnectionListener {

		void a(TunnelingInitializer client);

		void a(TunnelingInitializer client, boolean tunnelStopListen);
	}

	private static final int CONNECT_TIMEOUT = 5000;

	Server server;

	private Socket socket;

	private final CopyOnWriteArrayList<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

	TunnelingInitializer(Server server) {
		this.server = server;
	}

	/** Whether the tunnel settings can be used: enabled, host set and port a number from 1 to 65535. */
	public boolean g() {
		if (!TunnelingManager.b(server)) {
			return false;
		}
		try {
			int port = port();
			return port >= 1 && port <= 65535;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The tunnelPort attribute as a number; NumberFormatException when it is not one. */
	private int port() {
		return Integer.parseInt(server.getAttribute("tunnelPort", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Connects to the tunnel host and port unless connected; true when connected. */
	public boolean c() {
		Socket connected;
		synchronized (this) {
			if (socket != null) {
				return true;
			}
			String host = server.getAttribute("tunnelHost", ""); //$NON-NLS-1$ //$NON-NLS-2$
			connected = new Socket();
			try {
				connected.connect(new InetSocketAddress(host, port()), CONNECT_TIMEOUT);
				OutputStream out = connected.getOutputStream();
				out.write(("GET /debug-tunnel?server=" + URLEncoder.encode(server.getName(), StandardCharsets.UTF_8) //$NON-NLS-1$
						+ " HTTP/1.1\r\nHost: " + host + "\r\n\r\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			} catch (IOException | IllegalArgumentException e) {
				try {
					connected.close();
				} catch (IOException ignored) {
				}
				return false;
			}
			socket = connected;
		}
		Thread reader = new Thread(() -> watch(connected), "Debug tunnel " + server.getName()); //$NON-NLS-1$
		reader.setDaemon(true);
		reader.start();
		for (ConnectionListener listener : listeners) {
			listener.a(this);
		}
		return true;
	}

	private void watch(Socket connected) {
		try (InputStream in = connected.getInputStream()) {
			while (in.read() != -1) {
				// the answers are not used
			}
		} catch (IOException e) {
			// a reset connection ends the tunnel as well
		}
		synchronized (this) {
			socket = null;
		}
		for (ConnectionListener listener : listeners) {
			listener.a(this, false);
		}
	}

	/** Adds a listener (once); it is told at once when the tunnel is already connected. */
	public void a(ConnectionListener listener) {
		listeners.addIfAbsent(listener);
		boolean connected;
		synchronized (this) {
			connected = socket != null;
		}
		if (connected) {
			listener.a(this);
		}
	}
}
