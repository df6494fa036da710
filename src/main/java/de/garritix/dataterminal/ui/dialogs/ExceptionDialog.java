/*
 * Shows an exception in a modal error alert. The header is the given message, or a fixed German
 * text in the shorter overload, and the content is the exception's own message. The full stack
 * trace goes into a read-only text area that the user can expand. showAndWait blocks until the
 * alert is closed, so callers must be on the JavaFX application thread.
 */
package de.garritix.dataterminal.ui.dialogs;

import java.io.PrintWriter;
import java.io.StringWriter;

import javafx.scene.control.Alert;
import javafx.scene.control.TextArea;
import javafx.stage.Window;

public class ExceptionDialog {
    public static void show(final Exception e, final Window owner) {
        show(e, "Es ist ein Fehler aufgetreten:", owner);
    }

    public static void show(final Exception e, final String message, final Window owner) {
        final Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle("Fehler");
        alert.setHeaderText(message);
        alert.setContentText(e.getMessage());
        alert.initOwner(owner);

        // Prints the stack trace into an in-memory writer so the whole trace, including causes,
        // can be shown as one string.
        final StringWriter stackTrace = new StringWriter();
        e.printStackTrace(new PrintWriter(stackTrace));
        final TextArea textArea = new TextArea(stackTrace.toString());
        textArea.setEditable(false);
        alert.getDialogPane().setExpandableContent(textArea);

        alert.showAndWait();
    }
}
