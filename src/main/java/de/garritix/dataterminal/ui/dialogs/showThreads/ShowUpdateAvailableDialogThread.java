/*
 * Builds and shows the update alert on the FX thread, replacing the default buttons with a
 * download choice and a cancel choice, and keeps the chosen one. UpdateCheckTask waits on
 * executeAsFutureTask and then checks getResult for ButtonData.YES.
 */
package de.garritix.dataterminal.ui.dialogs.showThreads;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

public class ShowUpdateAvailableDialogThread extends AbstractDialogThread {
    private String updateVersion;
    private String updateInfo;
    private Optional<ButtonType> result;
    private Window owner;

    public ShowUpdateAvailableDialogThread(final String updateVersion, final String updateInfo, final Window owner) {
        this.updateVersion = updateVersion;
        this.updateInfo = updateInfo;
        this.owner = owner;
    }

    @Override
    public void run() {
        final Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("Neue Dataterminal Authenticator Version verfügbar");
        alert.setHeaderText("Dataterminal Authenticator " + updateVersion + " steht jetzt zur Verfügung!");
        alert.setContentText(updateInfo);
        alert.initOwner(this.owner);

        // UpdateCheckTask tests the ButtonData, not the label, so YES here is what starts the
        // download. CANCEL_CLOSE also lets the window's close control end the dialog with this
        // button.
        final ButtonType buttonTypeOne = new ButtonType("Neue Version jetzt herunterladen", ButtonBar.ButtonData.YES);
        final ButtonType buttonTypeCancel = new ButtonType("Jetzt nicht aktualisieren", ButtonBar.ButtonData.CANCEL_CLOSE);

        alert.getButtonTypes().setAll(buttonTypeOne, buttonTypeCancel);
        this.result = alert.showAndWait();
    }

    /**
     * Null until run has finished.
     */
    public Optional<ButtonType> getResult() {
        return result;
    }
}
