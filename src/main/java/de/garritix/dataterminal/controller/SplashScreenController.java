package de.garritix.dataterminal.controller;

import de.garritix.dataterminal.Main;
import de.garritix.dataterminal.config.App;
import de.garritix.dataterminal.tasks.UpdateCheckTask;

import java.util.concurrent.ExecutionException;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.stage.Stage;
import javafx.util.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives the splash screen. It submits an UpdateCheckTask to App's shared executor and, after
 * three seconds, hands over to the main window. The handover happens only once the task has
 * succeeded or failed, on the FX thread. The task's result is retrieved only so that any exception
 * from the check is logged; the main window opens either way.
 */
public class SplashScreenController {
    private static Logger log = LoggerFactory.getLogger(SplashScreenController.class);

    private UpdateCheckTask updateCheckTask;

    @FXML
    public void initialize() {
        updateCheckTask = new UpdateCheckTask();
        App.getSingleThreadExecuter().submit(updateCheckTask);

        Timeline timeline = new Timeline(new KeyFrame(
                Duration.millis(3000),
                ae -> close(ae)));
        timeline.setCycleCount(0);
        timeline.play();
    }

    private void close(ActionEvent ae) {
        if (updateCheckTask.getState() != Worker.State.SUCCEEDED && updateCheckTask.getState() != Worker.State.FAILED) {
            // the check may wait for an answer to its dialog on this thread: go on once its end has reached this thread
            updateCheckTask.setOnSucceeded(e -> close(ae));
            updateCheckTask.setOnFailed(e -> close(ae));
            return;
        }

        try {
            // The task has already ended, so get returns at once; it only rethrows a failure of
            // the check, which is logged without stopping startup.
            updateCheckTask.get();
        } catch (InterruptedException e) {
            log.error("", e);
        } catch (ExecutionException e) {
            log.error("", e);
        }

        // The main stage was stored as a Window by Main.start and is cast back to the Stage it is.
        Main.showMainApp((Stage) App.getMainStage());
    }
}
