/*
 * Checks that version text parses into major, minor, revision and build, with absent parts as zero
 * or null and unparseable text as null.
 */
package valvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParsedVersionTest {

	@Test
	public void parse() {
		ParsedVersion pv = ParsedVersion.parse("1.2.3 build7");
		assertEquals(1, pv.major);
		assertEquals(2, pv.minor);
		assertEquals(3, pv.revision);
		assertEquals("build7", pv.build);
		assertEquals("1.2.0 null", ParsedVersion.parse("1.2").toString());
		assertNull(ParsedVersion.parse("not a version"));
	}
}
