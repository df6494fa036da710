package de.garritix.dataterminal.googleAuthenticator;

import com.warrenstrange.googleauth.ICredentialRepository;

import de.garritix.dataterminal.model.User;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Read-only credential repository for one user. Lookups for any other user name return an empty
 * string, and saved credentials are discarded.
 */
public class GoogleAuthenticatorCredentialsRepositoryProxy implements ICredentialRepository {

    // used to query credentials
    private User user;

    /**
     * @param user used to query credentials
     */
    public GoogleAuthenticatorCredentialsRepositoryProxy(final User user) {
        this.user = user;
    }

    /* (non-Javadoc)
     * @see com.warrenstrange.googleauth.ICredentialRepository#getSecretKey(java.lang.String)
     */
    @Override
    public String getSecretKey(final String userName) {
        // StringUtils.equals also matches two nulls, so a user without a username matches a null
        // userName.
        if (user != null && StringUtils.equals(user.getUsername(), userName)) {
            return user.getSecretKey();
        }
        return "";
    }

    /* (non-Javadoc)
     * @see com.warrenstrange.googleauth.ICredentialRepository#saveUserCredentials(java.lang.String, java.lang.String, int, java.util.List)
     */
    @Override
    public void saveUserCredentials(final String userName, final String secretKey, final int validationCode, final List<Integer> scratchCodes) {
        // DO NOTHING (persistance is not covered by this class)
    }

}
