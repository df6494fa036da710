/*
 * Asks for a password in a modal dialog with OK and Cancel buttons and returns what was typed. The
 * field is masked and sits next to its caption in a horizontal box. showAndWait blocks on the
 * JavaFX thread until the user answers.
 */
package de.garritix.dataterminal.ui.dialogs;

import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

public class PasswordDialog {
    public static Optional<String> show(final String title, final String contentText, final String passwordFieldCaption, final Window owner) {
        final Dialog<String> dialog = new Dialog<>();
        dialog.setTitle(title);
        dialog.setHeaderText(contentText);
        dialog.initOwner(owner);

        final PasswordField passwordField = new PasswordField();
        final HBox content = new HBox(10, new Label(passwordFieldCaption), passwordField);
        dialog.getDialogPane().setContent(content);
        dialog.getDialogPane().getButtonTypes().setAll(ButtonType.OK, ButtonType.CANCEL);
        // Only OK yields the typed text, which may be empty. Any other button gives null, which
        // showAndWait turns into an empty Optional, so the caller can tell a cancel from an empty
        // password.
        dialog.setResultConverter(buttonType -> buttonType == ButtonType.OK ? passwordField.getText() : null);

        return dialog.showAndWait();
    }
}
