/*
 * Carries the arguments for an AlertDialog so it can be queued on the FX thread through
 * executeAsFutureTask. run only forwards them, and a caller waiting on the returned task resumes
 * when the alert closes.
 */
package de.garritix.dataterminal.ui.dialogs.showThreads;

import de.garritix.dataterminal.ui.dialogs.AlertDialog;

import javafx.scene.control.Alert;
import javafx.stage.Window;

public class ShowAlertDialogThread extends AbstractDialogThread {
    private String title;
    private String content;
    private Alert.AlertType alertType;
    private Window owner;

    public ShowAlertDialogThread(final String title, final String content, final Alert.AlertType alertType, final Window owner) {
        this.title = title;
        this.content = content;
        this.alertType = alertType;
        this.owner = owner;
    }

    @Override
    public void run() {
        AlertDialog.show(this.alertType, this.title, this.content, this.owner);
    }
}
