/*
 * Checked exception carrying the text that could not be parsed as a version.
 */
package de.garritix.dataterminal.util.version;

public class InvalidVersionStringException extends Exception {
    private final String version;

    public InvalidVersionStringException(final String version) {
        this.version = version;
    }
}
