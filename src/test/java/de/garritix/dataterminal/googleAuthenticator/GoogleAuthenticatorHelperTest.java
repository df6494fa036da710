/*
 * Checks that getCurrentCode keeps the last six digits of the eight-digit reference value
 * (94287082 mod 1 000 000 = 287082). Also checks that formatCode zero-pads to six digits and
 * splits them into two groups of three.
 */
package de.garritix.dataterminal.googleAuthenticator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.garritix.dataterminal.model.User;

import org.junit.jupiter.api.Test;

class GoogleAuthenticatorHelperTest {

    @Test
    void computesTheRfc6238Sha1CodeAt59Seconds() {
        // secret "12345678901234567890" in Base32; RFC 6238 gives 94287082 for 8 digits
        final User user = new User("rfc", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ");
        final int code = GoogleAuthenticatorHelper.getCurrentCode(user, 59_000L);
        assertEquals(287082, code);
        assertEquals("287 082", GoogleAuthenticatorHelper.formatCode(code));
    }

    @Test
    void formatPadsShortCodesWithZeros() {
        assertEquals("000 042", GoogleAuthenticatorHelper.formatCode(42));
    }
}
