/*
 * Runs the password and text dialog threads from the JUnit thread and answers them with the robot.
 * Each Optional result must be handed on only after the dialog is closed. registerPrimaryStage
 * starts the JavaFX toolkit that the dialogs need, and MainTest's dialog() waits for each pane to
 * appear.
 */
package de.garritix.dataterminal.ui.dialogs.showThreads;

import static de.garritix.dataterminal.MainTest.dialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Optional;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;

/** Dialogs shown from a background thread (here the test's own) wait for the user and hand on the answer. */
class DialogThreadsTest {
    final FxRobot robot = new FxRobot();

    @BeforeAll
    static void startJavaFx() throws Exception {
        FxToolkit.registerPrimaryStage();
    }

    @Test
    void passwordDialogGivesTheEnteredPasswordOnOk() throws Exception {
        final ShowPasswordDialogThread thread = new ShowPasswordDialogThread("Anmeldung", "Bitte Passwort eingeben", "Passwort:", null);
        // The returned FutureTask completes when the dialog is answered, so it must still be
        // pending while the pane is shown.
        final FutureTask<Void> task = thread.executeAsFutureTask();
        final DialogPane pane = dialog();
        assertFalse(task.isDone(), "waits for the user");
        robot.clickOn(".password-field").write("geheim");
        robot.clickOn((Node) pane.lookupButton(ButtonType.OK));
        task.get(10, TimeUnit.SECONDS);
        // OK hands on exactly the typed text.
        assertEquals(Optional.of("geheim"), thread.getResult());
    }

    @Test
    void textDialogGivesNothingOnCancel() throws Exception {
        final ShowTextDialogThread thread = new ShowTextDialogThread("Eingabe", "Text:");
        final FutureTask<Void> task = thread.executeAsFutureTask();
        final DialogPane pane = dialog();
        robot.clickOn(".text-field").write("verworfen");
        // Text typed before Cancel is dropped, leaving an empty Optional.
        robot.clickOn((Node) pane.lookupButton(ButtonType.CANCEL));
        task.get(10, TimeUnit.SECONDS);
        assertEquals(Optional.empty(), thread.getResult());
    }
}
