/*
 * Checks that Version trims surrounding whitespace and parses exactly three non-negative integers.
 * Null, empty, two- or four-part strings, letters and negative parts must be refused with
 * InvalidVersionStringException. Comparison goes numerically, major first, so 1.10.0 ranks above
 * 1.9.9.
 */
package de.garritix.dataterminal.util.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionTest {

    @Test
    void parsesThreeNumbersAroundBlanks() throws Exception {
        assertEquals("1.12.3", new Version(" 1.12.3\n").toString());
    }

    @Test
    void refusesInvalidStrings() {
        for (String invalid : new String[] {null, "", "1.2", "1.2.3.4", "1.a.3", "1.-2.3"}) {
            // String.valueOf gives the failure message a readable "null" for the null case.
            assertThrows(InvalidVersionStringException.class, () -> new Version(invalid), String.valueOf(invalid));
        }
    }

    @Test
    void ordersByMajorThenMinorThenRevisionNumerically() throws Exception {
        assertTrue(new Version("2.0.0").compareTo(new Version("1.99.99")) > 0);
        assertTrue(new Version("1.10.0").compareTo(new Version("1.9.9")) > 0);
        assertTrue(new Version("1.0.1").compareTo(new Version(1, 0, 0)) > 0);
        assertTrue(new Version("1.0.0").compareTo(new Version(1, 0, 1)) < 0);
        assertEquals(0, new Version("1.0.0").compareTo(new Version(1, 0, 0)));
    }
}
