/*
 * Shows a text input dialog on the FX thread, with no owner and an empty field, and keeps what the
 * user entered.
 */
package de.garritix.dataterminal.ui.dialogs.showThreads;

import java.util.Optional;

import javafx.scene.control.TextInputDialog;

public class ShowTextDialogThread extends AbstractDialogThread {
    private Optional<String> result;
    private TextInputDialog dialog;
    private String content;
    private String title;

    public ShowTextDialogThread(final String title, final String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        dialog = new TextInputDialog("");
        dialog.setTitle(this.title);
        dialog.setContentText(this.content);
        result = dialog.showAndWait();
    }

    /**
     * Empty when the dialog is cancelled. Null until run has finished.
     */
    public Optional<String> getResult() {
        return this.result;
    }
}
