package de.garritix.dataterminal.config;

/**
 * Classpath location of the stylesheet that Main adds to the main window's scene.
 */
public class Css {

    public static final String MAIN = "/css/main.css";
}
