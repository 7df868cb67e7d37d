package valvadex.util;

public class CastUtil {

	/**
	 * Throws NumberFormatException for text that is no decimal int.
	 */
	public static int cint(String s) {
		return Integer.parseInt(s);
	}
}
