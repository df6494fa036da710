/*
 * Wraps an ExceptionDialog call so it can be queued on the FX thread through executeAsFutureTask.
 */
package de.garritix.dataterminal.ui.dialogs.showThreads;

import de.garritix.dataterminal.ui.dialogs.ExceptionDialog;

import javafx.stage.Window;

public class ShowExceptionDialogThread extends AbstractDialogThread {
    private Window owner;
    private Exception e;
    private String message;

    public ShowExceptionDialogThread(final Exception e, final String message, final Window owner) {
        this.e = e;
        this.message = message;
        this.owner = owner;
    }
    public ShowExceptionDialogThread(final Exception e, final Window owner) {
        this.e = e;
        this.owner = owner;
    }

    @Override
    public void run() {
        // The two-argument constructor leaves message null, which picks the ExceptionDialog
        // overload without a message. A null message passed to the three-argument constructor does
        // the same.
        if (message == null) {
            ExceptionDialog.show(e, owner);
        } else {
            ExceptionDialog.show(e, message, owner);
        }
    }
}
