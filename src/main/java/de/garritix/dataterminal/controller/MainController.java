/*
 * Drives the main window, which shows the current authenticator code and a progress indicator for
 * the 30-second code period. initialize registers this controller with App so the settings dialog
 * can call userConfigured. With a user, both initialize and userConfigured force one code update
 * and then start a one-second timeline. Each tick recomputes the period from the offset-adjusted
 * clock and regenerates the code only when the period index changes. The menu handlers open the
 * dialogs or end the application.
 */
package de.garritix.dataterminal.controller;

import de.garritix.dataterminal.Main;
import de.garritix.dataterminal.config.App;
import de.garritix.dataterminal.googleAuthenticator.GoogleAuthenticatorHelper;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.util.Duration;

public class MainController {

    @FXML
    public TextField authCode;
    
    @FXML
    public ProgressIndicator authCodeTimer;

    /**
     * Index of the 30-second period whose code is shown; -1 matches no real period, so the first
     * comparison always updates.
     */
    private long shownPeriod = -1;

    @FXML
    public void initialize() {
        App.setMainController(this);

        if (App.getUser() != null) {
            updateUI(true);
            startTimeline();
        } else {
            authCode.setText("------");
        }
    }

    /**
     * Calls updateUI(false) once per second for as long as the application runs.
     */
    private void startTimeline() {
    	
    	Timeline timeline = new Timeline(new KeyFrame(
                Duration.millis(1000),
                ae -> updateUI(false)));
       timeline.setCycleCount(Animation.INDEFINITE);
       timeline.play();
    	
    }

    public void userConfigured() {
    	updateUI(true);
        startTimeline();
        
    }
    
    private void updateUI(boolean forceCodeUpdate) {
    	LocalTime now = LocalTime.now().plus(App.getTimeDiff(),ChronoUnit.MILLIS);
    	int seconds = now.getSecond();
    	
    	// Folds the seconds into 0..30, e.g. 45 becomes 15, which gives progress 0.033*15 = 0.495;
    	// 30 stays 30, which gives 0.99.
    	if(seconds > 30) {
    		seconds -= 30;
    	}
    	//angezeigte Sekunden auf Progressbar mappen
        authCodeTimer.setProgress(0.033f*seconds);
        
        
        long time = System.currentTimeMillis()+App.getTimeDiff();
        // Whole 30-second periods since the epoch, e.g. 119,999 ms gives 3 and 120,000 ms gives 4,
        // so the code changes on those boundaries.
        long period = time / 30000;
        // The forced update covers a new or changed user, where the period is unchanged but the
        // code must come from the new key.
        if(period != shownPeriod || forceCodeUpdate) {
            shownPeriod = period;
            authCode.setText(GoogleAuthenticatorHelper.formatCode(GoogleAuthenticatorHelper.getCurrentCode(App.getUser(),time)));
        }
    }

    public void infoClicked(ActionEvent actionEvent) {

        Main.openInfoDialog((Stage) App.getMainStage());
    }

    public void benutzerdatenClicked(ActionEvent actionEvent) {

        Main.openSettingsDialog((Stage) App.getMainStage());
    }

    public void beendenClicked(ActionEvent actionEvent) {
        Platform.exit();
        // Same shutdown as closing the main window: the FX toolkit ends and the executor's worker
        // is interrupted.
        App.getSingleThreadExecuter().shutdownNow();
    }
}
