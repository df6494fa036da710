package de.garritix.dataterminal.googleAuthenticator;

import com.warrenstrange.googleauth.GoogleAuthenticator;
import com.warrenstrange.googleauth.ICredentialRepository;

import de.garritix.dataterminal.model.User;

import org.apache.commons.lang3.StringUtils;

/**
 * Computes and formats TOTP codes from a user's stored secret key.
 */
public class GoogleAuthenticatorHelper {
    private final static String DOMAIN = "company.example";

    /**
     * computes the current code for the given user and time
     * @param user information to generate the code. {@link User#getSecretKey()} used as secret key
     * @param time for computing the code, in milliseconds
     * @return computed code
     */
    public static int getCurrentCode(final User user, final long time) {
        final GoogleAuthenticator googleAuthenticator = getGoogleAuthenticator(user);
        // The secret is passed directly, and user must not be null here.
        return googleAuthenticator.getTotpPassword(user.getSecretKey(), time);
    }

    private static GoogleAuthenticator getGoogleAuthenticator(final User user) {
        final GoogleAuthenticator gAuth = new GoogleAuthenticator();
        final ICredentialRepository repository = new GoogleAuthenticatorCredentialsRepositoryProxy(user);
        gAuth.setCredentialRepository(repository);
        return gAuth;
    }

    /**
     * formats a code integer as viewable string with whitespace after 3 numbers
     * @param code to format
     * @return formatted string
     */
    public static String formatCode(final int code) {
        String codeString = Integer.toString(code);
        // Pads to six digits so leading zeros are kept. For example, 42 becomes "000042" and is
        // shown as "000 042". The substrings assume at most six digits.
        codeString = StringUtils.leftPad(codeString, 6, '0');
        return codeString.substring(0, 3) + " " + codeString.substring(3, 6);
    }
}
