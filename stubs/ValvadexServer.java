// Stand-in for the valvadex server, which can't be had here: it accepts connections on the port
// given, prints what each client sends, and sends the same bytes back.
// Run with no build: java stubs/ValvadexServer.java <port>

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class ValvadexServer {

	public static void main(String[] args) throws Exception {
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
			System.out.println("VALVADEX STAND-IN PORT: " + args[0]);
			while (true) {
				Socket s = server.accept();
				new Thread(() -> echo(s)).start();
			}
		}
	}

	private static void echo(Socket s) {
		try (s; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				System.out.print(s.getRemoteSocketAddress() + " sent: " + new String(buf, 0, n));
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
