/*
 * Holds a version of three integer parts that is either given directly or parsed from dotted text.
 * Versions order numerically part by part, and print with dots or with underscores.
 */
package de.garritix.dataterminal.util.version;

import org.apache.commons.lang3.StringUtils;

public class Version implements Comparable<Version> {
    private Integer hauptversionsnummer;
    private Integer nebenversionsnummer;
    private Integer revisionsnummer;

    public Version(int hauptversionsnummer, int nebenversionsnummer, int revisionsnummer) {
        this.hauptversionsnummer = hauptversionsnummer;
        this.nebenversionsnummer = nebenversionsnummer;
        this.revisionsnummer = revisionsnummer;

    }

    public Version(String version) throws InvalidVersionStringException {

        if (version == null) {
            throw new InvalidVersionStringException(version);
        }

        String trimmedVersion = version.trim();
        String[] versionTeile = trimmedVersion.split("\\.");

        if (versionTeile.length == 3 && StringUtils.isNumeric(versionTeile[0]) && StringUtils.isNumeric(versionTeile[1]) && StringUtils.isNumeric(versionTeile[2])) {
            this.hauptversionsnummer = Integer.parseInt(versionTeile[0]);
            this.nebenversionsnummer = Integer.parseInt(versionTeile[1]);
            this.revisionsnummer = Integer.parseInt(versionTeile[2]);
        }
        else {
            // The exception keeps the untrimmed input.
            throw new InvalidVersionStringException(version);
        }

    }

    /**
     * Later parts decide only when earlier ones tie. So 1.10.0 sorts after 1.9.5 by number, where
     * a plain string comparison would put it before.
     */
    @Override
    public int compareTo(Version o) {

        if (this.hauptversionsnummer.compareTo(o.hauptversionsnummer) == 0) {

            if (this.nebenversionsnummer.compareTo(o.nebenversionsnummer) == 0) {
                return this.revisionsnummer.compareTo(o.revisionsnummer);
            }
            else {
                return this.nebenversionsnummer.compareTo(o.nebenversionsnummer);
            }

        }
        else {
            return this.hauptversionsnummer.compareTo(o.hauptversionsnummer);
        }

    }

    @Override
    public String toString() {
        return this.hauptversionsnummer + "." + this.nebenversionsnummer + "." + this.revisionsnummer;
    }

    /**
     * Joins the same parts with underscores, so 1.2.3 becomes 1_2_3.
     */
    public String toUnderscoreString() {
        return this.hauptversionsnummer + "_" + this.nebenversionsnummer + "_" + this.revisionsnummer;
    }

    public Integer getHauptversionsnummer() {
        return this.hauptversionsnummer;
    }

    /**
     * Setters change a part after construction, which also changes how this version orders against
     * others.
     */
    public void setHauptversionsnummer(Integer hauptversionsnummer) {
        this.hauptversionsnummer = hauptversionsnummer;

    }

    public Integer getNebenversionsnummer() {
        return this.nebenversionsnummer;
    }

    public void setNebenversionsnummer(Integer nebenversionsnummer) {
        this.nebenversionsnummer = nebenversionsnummer;
    }

    public Integer getRevisionsnummer() {
        return this.revisionsnummer;
    }

    public void setRevisionsnummer(Integer revisionsnummer) {
        this.revisionsnummer = revisionsnummer;
    }
}
