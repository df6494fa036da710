/*
 * Holds process-wide static state: the main stage, the main controller, the configured user, a
 * clock offset and a single-thread executor for background tasks. loadConfig reads the account
 * name and secret key from a UTF-8 properties file in the user's home directory. If that file is
 * missing, loadConfig first creates it empty. A user exists only when both values are non-blank.
 * saveConfig writes into the configuration object that loadConfig built, so loadConfig must run
 * before it, as Main.start ensures.
 */
package de.garritix.dataterminal.config;

import de.garritix.dataterminal.controller.MainController;
import de.garritix.dataterminal.model.User;
import de.garritix.dataterminal.ui.dialogs.ExceptionDialog;
import de.garritix.dataterminal.util.version.Version;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.stage.Window;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class App {
    private static Logger log = LoggerFactory.getLogger(App.class);
    public static final String UPDATE_CHECK_PROPERTY_VERSION = "current.version";
    public static final String UPDATE_CHECK_PROPERTY_UPDATE_PATH = "update.path";
    public static final String UPDATE_CHECK_PROPERTY_UPDATE_INFO = "update.info";
    /**
     * Joined onto the home directory and CONFIG_PATH_NAME, e.g. home "/home/u" gives
     * "/home/u/DataterminalAuthenticator/authenticator.properties".
     */
    private static final String PROPERTIES_FILE_NAME = "authenticator.properties";
    public static final String UPDATE_CHECK_URL = "https://updates.example/resources/authenticator.txt";
    public static final String CONFIG_PROP_USERNAME = "username";
    public static final String CONFIG_PROP_SECRET_KEY = "secretKey";

    public static final String TITLE = "Dataterminal Authenticator";
    /**
     * The year is read from the system clock once, when the class is initialised.
     */
    public static final String INFO_WINDOW_COPYRIGHT_TEXT = "Copyright " + "\u00A9" + " " + LocalDate.now().getYear() + " Musterfirma AG";
    public static final Version VERSION = new Version(1, 0, 0);
    
    public static final String CONFIG_PATH_NAME = "/DataterminalAuthenticator/";

    private static PropertiesConfiguration config;

    private static User user = null;
    private static Window mainStage;
    private static MainController mainController;
	/**
	 * Milliseconds that MainController adds to the local clock before computing codes; 0 uses the
	 * local clock unchanged.
	 */
	private static long timeDiff = 0;
    /**
     * One worker thread, so submitted tasks run one after another; it is shut down when the main
     * window closes or the exit handler runs.
     */
    private static ExecutorService singleThreadExecuter = Executors.newSingleThreadExecutor();

	/**
	 * True once loadConfig found both values, or setUser received a non-null user.
	 */
	public static boolean isAccountConfigured() {
		return user != null;
	}

    public static void loadConfig() {
        if (!Files.exists(Paths.get(FileUtils.getUserDirectoryPath() + CONFIG_PATH_NAME + PROPERTIES_FILE_NAME))) {
            log.info("No Properties file found. Creating new: " + Paths.get(PROPERTIES_FILE_NAME).toString());
            try {
                config = new PropertiesConfiguration();
                config.setEncoding("UTF-8");
                config.save(FileUtils.getUserDirectoryPath() + CONFIG_PATH_NAME + PROPERTIES_FILE_NAME);
            } catch (ConfigurationException e) {
                e.printStackTrace();
            }
        }
        try {
            log.debug("loading properties file");
            // A fresh object is loaded even right after creating the file; if loading fails,
            // config is left empty and user keeps its previous value.
            config = new PropertiesConfiguration();
            config.setEncoding("UTF-8");
            config.load(FileUtils.getUserDirectoryPath() + CONFIG_PATH_NAME + PROPERTIES_FILE_NAME);

            String username = config.getString(CONFIG_PROP_USERNAME);
            String secretKey = config.getString(CONFIG_PROP_SECRET_KEY);
            // getString gives null for absent keys, so missing or blank values leave user null and
            // the settings dialog opens at startup.
            if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(secretKey)) {
                user = new User(username, secretKey);
            }
        } catch (ConfigurationException e) {
            e.printStackTrace();
        }
    }

    public static void saveConfig() {

        try {
            // Without a user, both keys are written as empty strings, which loadConfig later reads
            // as no account.
            if (user != null) {
                config.setProperty(CONFIG_PROP_USERNAME, user.getUsername());
                config.setProperty(CONFIG_PROP_SECRET_KEY, user.getSecretKey());
            } else {
                config.setProperty(CONFIG_PROP_USERNAME, "");
                config.setProperty(CONFIG_PROP_SECRET_KEY, "");
            }
            config.save(FileUtils.getUserDirectoryPath() + CONFIG_PATH_NAME + PROPERTIES_FILE_NAME);

            log.debug("Config saved");
        } catch (ConfigurationException e) {
            // A failed save is logged and shown in a dialog owned by the main stage; callers are
            // not told.
            log.error("Error while writing properties file: ", e);
            ExceptionDialog.show(e, "Fehler beim Speichern der Konfiguration:", mainStage);
        }
    }

    public static void setMainStage(Window mainStage) {
        App.mainStage = mainStage;
    }

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        App.user = user;
    }

    public static void setMainController(MainController mainController) {
        App.mainController = mainController;
    }

    public static MainController getMainController() {
        return mainController;
    }

    public static Window getMainStage() {
        return mainStage;
    }

	public static void setTimeDiff(long timeDiff) {
		App.timeDiff = timeDiff;
	}

	public static long getTimeDiff() {
		return timeDiff;
	}

	public static ExecutorService getSingleThreadExecuter() {
		return singleThreadExecuter;
	}
}
