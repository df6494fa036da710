/*
 * Answers the info window's update-check button by queuing an update check task on the app's
 * single-thread executor.
 */
package de.garritix.dataterminal.controller;

import de.garritix.dataterminal.config.App;
import de.garritix.dataterminal.tasks.UpdateCheckTask;

import javafx.event.ActionEvent;

public class InfoController {

    public void updateCheckClicked(ActionEvent actionEvent) {
        App.getSingleThreadExecuter().submit(new UpdateCheckTask(true));
    }
}
