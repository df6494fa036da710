/*
 * Checks a remote properties file for a newer application version as a JavaFX background task.
 * call() runs check4Update, which fetches the file, stores the gap between the server's Date
 * header and the local clock in App, loads the body as Properties and passes them to
 * readProperties. readProperties compares the advertised version with App.VERSION and shows
 * dialogs by queueing them on the FX thread and waiting for them to close. Exceptions are logged,
 * not rethrown.
 */
package de.garritix.dataterminal.tasks;

import de.garritix.dataterminal.config.App;
import de.garritix.dataterminal.ui.dialogs.showThreads.ShowAlertDialogThread;
import de.garritix.dataterminal.ui.dialogs.showThreads.ShowUpdateAvailableDialogThread;
import de.garritix.dataterminal.util.version.InvalidVersionStringException;
import de.garritix.dataterminal.util.version.Version;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import javafx.concurrent.Task;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateCheckTask extends Task<Boolean> {
    private static Logger log = LoggerFactory.getLogger(UpdateCheckTask.class);

    /**
     * Connect timeout in milliseconds, i.e. 10 seconds for establishing the connection.
     */
    private final static int CONNECTION_TIMEOUT = 10000;

    /**
     * When true, the user is also told that no newer version exists; the no-argument constructor
     * leaves it false.
     */
    private boolean showMessageWhenNoNewVersionExists = false;


    public UpdateCheckTask() {
    }

    public UpdateCheckTask(final boolean showMessageWhenNoNewVersionExists) {
        this.showMessageWhenNoNewVersionExists = showMessageWhenNoNewVersionExists;
    }

    private void check4Update() {
        // The JVM system property update.check.url, if set, replaces App.UPDATE_CHECK_URL.
        final String updateCheckUrl = System.getProperty("update.check.url", App.UPDATE_CHECK_URL);
        log.info("Searching for update at " + updateCheckUrl);
        BufferedReader reader = null;
        try {
            final URL updateFileUrl = new URL(updateCheckUrl);
            System.setProperty("http.agent", "DataterminalAuthenticator " + App.VERSION.toString());
            final URLConnection connection = updateFileUrl.openConnection();
            // set timeout for connection
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            // These settings must come before the header read below, because reading a header
            // opens the connection and URLConnection rejects setDoInput and setUseCaches once
            // connected.
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // calc time difference
            final long now = System.currentTimeMillis();
            // Without a parsable Date header the default now is returned and the difference is 0.
            // Example: server 12:00:05, local 12:00:00, so timeDiff is 5000 ms.
            final long serverTime = connection.getHeaderFieldDate("Date", now);
            final long timeDiff = serverTime - now;
            App.setTimeDiff(timeDiff);
            log.info("timediff is " + timeDiff + " ms");
            // Properties.load reads key=value lines. The finally block closes the reader and
            // ignores a failing close.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            final Properties updateProperties = new Properties();
            updateProperties.load(reader);
            readProperties(updateProperties);
        } catch (MalformedURLException e) {
            log.warn("Update Check not successful.", e);
        } catch (IOException e) {
            log.warn("Update Check not successful.", e);
        } catch (Exception e) {
            log.error("Error in UpdateCheckTask: ", e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // do nothing
            }
        }
    }

    /**
     * version from update file will be compared to app's version. If update file version is newer, an update message will be shown to the user.
     * @param updateProperties
     */
    private void readProperties(final Properties updateProperties) {
        final String updateVersion = updateProperties.getProperty(App.UPDATE_CHECK_PROPERTY_VERSION);
        // the main stage has no scene while the splash shows, and a dialog cannot take it as owner then
        final Window owner = App.getMainStage() != null && App.getMainStage().getScene() != null ? App.getMainStage() : null;
        try {
            final Version versionFromUpdateFile = new Version(updateVersion);
            // versionFromUpdateFile > App.VERSION?
            if (versionFromUpdateFile.compareTo(App.VERSION) > 0) {
                // yes -> dataterminal version is out of date
                log.info("Found new version: " + updateVersion);
                log.info("Current Version is: " + App.VERSION);
                // The empty-string defaults let the check below treat absent keys like empty ones.
                final String updatePath = updateProperties.getProperty(App.UPDATE_CHECK_PROPERTY_UPDATE_PATH, "");
                final String updateInfo = updateProperties.getProperty(App.UPDATE_CHECK_PROPERTY_UPDATE_INFO, "");
                // Both the address and the text are required; otherwise the update is only logged
                // and no dialog appears.
                if (!updatePath.isEmpty() && !updateInfo.isEmpty()) {
                    // UI-Frontend should show update message
                    final ShowUpdateAvailableDialogThread updateAvailableDialogThread = new ShowUpdateAvailableDialogThread(updateVersion, updateInfo, owner);
                    // get() blocks this background thread until the queued dialog closes, so
                    // getResult is read only after run set it. Run on the FX thread, this would
                    // wait forever. Only a button with ButtonData.YES opens updatePath in the
                    // browser.
                    updateAvailableDialogThread.executeAsFutureTask().get();
                    // if use accepted
                    if (updateAvailableDialogThread.getResult().isPresent() &&
                            updateAvailableDialogThread.getResult().get().getButtonData().equals(ButtonBar.ButtonData.YES)) {
                        // open link in default browser
                        Desktop.getDesktop().browse(new URI(updatePath));
                    }
                } else {
                    log.warn("Update Check successful, but updatepath or updateInfo contains no info.");
                    log.info("updatePath: " + updatePath);
                    log.info("updateInfo: " + updateInfo);
                }
            } else {
                // Reached for versions equal to or older than App.VERSION. The alert appears only
                // if the constructor flag asked for it.
                if (showMessageWhenNoNewVersionExists) {
                    // Frontend should show that there will be no update.
                    final ShowAlertDialogThread showAlertDialogThread = new ShowAlertDialogThread("Keine neue Version verfügbar",
                            "Sie verwenden bereits die aktuellste Version vom Dataterminal Authenticator.", Alert.AlertType.INFORMATION, owner);
                    showAlertDialogThread.executeAsFutureTask().get();
                }
                log.info("Update Check successful, but no new version found.");
            }
        } catch (InvalidVersionStringException e) {
            // A bad version string is only a warning. The errors below come from waiting on a
            // dialog or from opening the browser.
            log.warn("Wrong version String in Update file:", e);
        } catch (InterruptedException e) {
            log.error("Error in UpdateCheckTask: ", e);
        } catch (ExecutionException e) {
            log.error("Error in UpdateCheckTask: ", e);
        } catch (IOException e) {
            log.error("Error in UpdateCheckTask: ", e);
        } catch (URISyntaxException e) {
            log.error("Error in UpdateCheckTask: ", e);
        }
    }

    @Override
    protected Boolean call() throws Exception {
        // Returns true whether or not an update was found or the check failed.
        check4Update();
        return true;
    }
}
