package de.garritix.dataterminal.ui.dialogs.showThreads;

import java.util.concurrent.FutureTask;

import javafx.application.Platform;

/**
 * Thread that shows a dialog while {@link AbstractDialogThread#executeAsFutureTask()} is called.
 */
public abstract class AbstractDialogThread implements Runnable {

    /**
     * Should be used to show the Dialog
     * @return Task, can be executed in Triggering thread to lock it until dialog interaction of user is done.
     * Just call get() on returned FutureTask and interaction like clicking on button results in completing the FutureTask.
     */
    public FutureTask<Void> executeAsFutureTask() {
        // The future completes only after run() returns, which is after the user has closed the
        // dialog shown in run().
        final FutureTask<Void> futureTask = new FutureTask<Void>(this, null);
        // The task runs later on the JavaFX thread. Calling get() from that same thread would wait
        // forever, because the queued task could never run.
        Platform.runLater(futureTask);
        return futureTask;
    }
}
