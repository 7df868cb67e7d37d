/*
 * Turns text such as "1.2 beta" into major 1, minor 2, revision 0 and build "beta". parse splits
 * at the first space, and setVersion reads the dot-separated numbers, with absent parts becoming
 * 0. Any exception makes parse return null, and without a space build stays null.
 */
package valvadex;

import valvadex.util.CastUtil;
import valvadex.util.StringUtil;

public class ParsedVersion {
	public int major;
	public int minor;
	public int revision;
	public String build;

	@Override
	public String toString() {
		return major + "." + minor + "." + revision + " " + build;
	}

	public static ParsedVersion parse(String v) {
		try {
			ParsedVersion pv = new ParsedVersion();
			v = StringUtil.trimEmpty(v);
			int x = v.indexOf(' ');
			if (x > 0) {
				setVersion(pv, v.substring(0, x).trim());
				pv.build = v.substring(x + 1).trim();
			} else {
				setVersion(pv, v);
			}
			return pv;
		} catch (Exception e) {
		}
		return null;
	}

	private static void setVersion(ParsedVersion pv, String version) {
		String[] tokens = StringUtil.split(version, ".");
		pv.major = toInt(tokens, 0);
		pv.minor = toInt(tokens, 1);
		pv.revision = toInt(tokens, 2);
	}

	private static int toInt(String[] tokens, int i) {
		return i < tokens.length ? CastUtil.cint(tokens[i]) : 0;
	}

}
