/*
 * Holds the proxy's listen port, peer address and socket settings in one shared instance, built on
 * first use from conf/proxy.conf with the field initialisers as defaults.
 */
package valvadex.proxy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import valvadex.util.CastUtil;

public class Configure {

	private static Configure instance;

	public int listen_port = 16100;
	private String valvadex_server_host = "127.0.0.1";
	public int valvadex_server_port = 16101;
	public int net_so_backlog = 256;
	public int net_so_timeout = 10000;

	/**
	 * Reads conf/proxy.conf once, on first call; a key that the file lacks keeps its default.
	 */
	public static synchronized Configure getInstance() {
		if (instance == null) {
			instance = new Configure();
		}
		return instance;
	}

	private Configure() {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("conf/proxy.conf")) {
			p.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		listen_port = getInt(p, "listen_port", listen_port);
		valvadex_server_host = p.getProperty("valvadex_server_host", valvadex_server_host).trim();
		valvadex_server_port = getInt(p, "valvadex_server_port", valvadex_server_port);
		net_so_backlog = getInt(p, "net_so_backlog", net_so_backlog);
		net_so_timeout = getInt(p, "net_so_timeout", net_so_timeout);
	}

	private static int getInt(Properties p, String key, int def) {
		String v = p.getProperty(key);
		// Values are trimmed first, so "16100 " parses. Text that is no int throws out of the
		// constructor, and getInstance then leaves instance null.
		return v == null ? def : CastUtil.cint(v.trim());
	}

	public String getValvadexServerHost() {
		return valvadex_server_host;
	}
}
