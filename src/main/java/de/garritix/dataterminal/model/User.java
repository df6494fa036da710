/*
 * An immutable pair of account name and the secret key that codes are computed from, set once
 * through the constructor.
 */
package de.garritix.dataterminal.model;

public class User {
    private final String username;
    private final String secretKey;

    public User(final String username, final String secretKey) {
        this.username = username;
        this.secretKey = secretKey;
    }

    public String getUsername() {
        return this.username;
    }

    public String getSecretKey() {
        return this.secretKey;
    }
}
