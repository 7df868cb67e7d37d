package valvadex.proxy;

import valvadex.proxy.net.ProxyTcp;

public class Main {

	/**
	 * The listener thread is a daemon, so waiting on it keeps the process running.
	 */
	public static void main(String[] args) throws InterruptedException {
		ProxyTcp.getInstance().join();
	}
}
