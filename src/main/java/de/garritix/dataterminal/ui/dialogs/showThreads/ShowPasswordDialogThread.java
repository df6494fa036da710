/*
 * Shows a PasswordDialog on the FX thread and keeps its Optional result for the thread that queued
 * it.
 */
package de.garritix.dataterminal.ui.dialogs.showThreads;

import de.garritix.dataterminal.ui.dialogs.PasswordDialog;

import java.util.Optional;

import javafx.stage.Window;

public class ShowPasswordDialogThread extends AbstractDialogThread {
    private Optional<String> result;
    private String title;
    private String contentText;
    private String passwordFieldCaption;
    private Window owner;



    public ShowPasswordDialogThread(final String title, final String contentText, final String passwordFieldCaption, final Window owner) {
        this.title = title;
        this.contentText = contentText;
        this.passwordFieldCaption = passwordFieldCaption;
        this.owner = owner;
    }

    @Override
    public void run(){
        result = PasswordDialog.show(this.title, this.contentText, this.passwordFieldCaption, this.owner);
    }

    /**
     * Null until run has finished. Read it only after get() on the task from executeAsFutureTask
     * returns, which also makes the value written on the FX thread visible.
     */
    public Optional<String> getResult(){
        return this.result;
    }

}
