/*
 * Writes each message as one line to standard output.
 */
package valvadex.proxy;

public class Logger {

	public static void println(String message) {
		System.out.println(message);
	}
}
