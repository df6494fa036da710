package de.garritix.dataterminal.config;

/**
 * Classpath locations of the FXML layouts that Main loads for the main window, settings, info and
 * splash stages.
 */
public class Fxml {

    public static final String MAIN = "/fxml/main.fxml";
    public static final String SETTINGS = "/fxml/login.fxml";
    public static final String INFO = "/fxml/InfoDialog.fxml";
    public static final String SPLASH_SCREEN = "/fxml/splash.fxml";
}
