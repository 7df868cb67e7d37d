/*
 * Null-tolerant trimming, and splitting on a literal delimiter rather than a regex.
 */
package valvadex.util;

import java.util.regex.Pattern;

public class StringUtil {

	public static String trimEmpty(String s) {
		return s == null ? "" : s.trim();
	}

	public static String[] split(String s, String delim) {
		return s.split(Pattern.quote(delim));
	}
}
