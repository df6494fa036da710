package de.garritix.dataterminal.config;

/**
 * Classpath location of the icon that Main sets on the primary stage and on the settings and info
 * dialogs.
 */
public class Graphics {

    public static final String APP_ICON = "/img/app256.png";
}
