/*
 * Shows a modal JavaFX alert with the given type, title and text and no header. It must run on the
 * FX thread, where showAndWait blocks until the alert is closed.
 */
package de.garritix.dataterminal.ui.dialogs;

import javafx.scene.control.Alert;
import javafx.stage.Window;

public class AlertDialog {
    public static void show(final Alert.AlertType alertType, final String title, final String contentText, final Window owner) {
        final Alert alert = new Alert(alertType);
        alert.setTitle(title);
        alert.setContentText(contentText);
        alert.initOwner(owner);
        alert.setHeaderText(null);

        alert.showAndWait();
    }
}
