/*
 * Tests the shared ProxyTcp listener end to end, with each test binding valvadex_server_port
 * itself to act as the server. The tests check relaying both ways, that a 64 MB flood is held back
 * rather than buffered, that closing either end closes the other, and that a client is dropped
 * when no server listens.
 */
package valvadex.proxy.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

import valvadex.proxy.Configure;

public class ProxyTcpTest {

	static Configure conf = Configure.getInstance();

	/**
	 * Holds listen_port while the proxy starts, so its first bind fails and the retry must listen.
	 */
	@BeforeClass
	public static void startProxyOnTakenPort() throws Exception {
		// The held socket closes when this block ends, after the 2 s pause, which frees the port
		// for the listener's later attempts.
		try (ServerSocket taken = new ServerSocket(conf.listen_port)) {
			ProxyTcp.getInstance();
			Thread.sleep(2000);
		}
	}

	/** Connects to the proxy, waiting up to 15 s for its listener. */
	static Socket client() throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			try {
				Socket s = new Socket("127.0.0.1", conf.listen_port);
				s.setSoTimeout(5000);
				return s;
			} catch (IOException e) {
				// Retries every 200 ms because the listener may still be waiting to rebind after
				// startProxyOnTakenPort.
				if (System.currentTimeMillis() > end)
					throw e;
				Thread.sleep(200);
			}
		}
	}

	static ServerSocket peer() throws IOException {
		ServerSocket ss = new ServerSocket();
		// Reuse lets each test rebind the server port right after the previous test closed it.
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress("127.0.0.1", conf.valvadex_server_port));
		ss.setSoTimeout(5000);
		return ss;
	}

	@Test
	public void listenerRetriesUntilPortIsFree() throws Exception {
		client().close();
	}

	@Test
	public void relaysBothWays() throws Exception {
		try (ServerSocket peer = peer(); Socket c = client(); Socket p = peer.accept()) {
			p.setSoTimeout(5000);
			c.getOutputStream().write("ping\n".getBytes());
			assertArrayEquals("ping\n".getBytes(), p.getInputStream().readNBytes(5));
			p.getOutputStream().write("pong\n".getBytes());
			assertArrayEquals("pong\n".getBytes(), c.getInputStream().readNBytes(5));
		}
	}

	/** Writes 64 MB to s on another thread; true if it was all taken within 3 s. */
	static boolean floods(Socket s) throws Exception {
		Thread t = new Thread(() -> {
			try {
				s.getOutputStream().write(new byte[64 << 20]);
			} catch (IOException e) {
			}
		});
		t.start();
		t.join(3000);
		return !t.isAlive();
	}

	@Test
	public void readsNoFasterThanTheOtherSideTakes() throws Exception {
		// Nobody reads the far end, so a 64 MB write must still be pending after 3 s in each
		// direction.
		try (ServerSocket peer = peer(); Socket c = client(); Socket p = peer.accept()) {
			assertFalse("client to server", floods(c));
		}
		try (ServerSocket peer = peer(); Socket c = client(); Socket p = peer.accept()) {
			assertFalse("server to client", floods(p));
		}
	}

	@Test
	public void closesTogether() throws Exception {
		try (ServerSocket peer = peer()) {
			try (Socket c = client(); Socket p = peer.accept()) {
				p.setSoTimeout(5000);
				c.close();
				assertEquals(-1, p.getInputStream().read());
			}
			try (Socket c = client(); Socket p = peer.accept()) {
				p.close();
				assertEquals(-1, c.getInputStream().read());
			}
		}
	}

	@Test
	public void dropsClientWhenServerIsOutOfReach() throws Exception {
		// No peer() is bound here, so the proxy's connection to the server port fails and it must
		// close c, which gives end of stream.
		try (Socket c = client()) {
			assertEquals(-1, c.getInputStream().read());
		}
	}
}
