/*
 * Starts the JavaFX application and moves it from a splash screen to the main window. start
 * registers the primary stage with App and loads the stored account, then shows only the splash
 * stage; the primary stage first appears in showMainApp, which closes the splash and loads the
 * main scene. The settings and info dialogs are window-modal stages owned by the primary stage's
 * window, so they need the main scene to be set first. If an FXML layout fails to load, its stack
 * trace is printed and that window is not shown.
 */
package de.garritix.dataterminal;

import de.garritix.dataterminal.config.App;
import de.garritix.dataterminal.config.Css;
import de.garritix.dataterminal.config.Fxml;
import de.garritix.dataterminal.config.Graphics;

import java.io.IOException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class Main extends Application {

    /**
     * Set by openSplashScreen and closed by showMainApp, so showMainApp must run after
     * openSplashScreen or it dereferences null.
     */
    private static Stage splashScreenStage;

    @Override
    public void start(Stage primaryStage) {
        // Runs before loadConfig and the splash screen because App's error dialog and the
        // controllers read this stage back through App.getMainStage.
        App.setMainStage(primaryStage);
        App.loadConfig();
        primaryStage.getIcons().add(new Image(Graphics.APP_ICON));
        primaryStage.setTitle(App.TITLE);
        primaryStage.setResizable(false);
        // The primary stage is configured but not shown here.
        openSplashScreen();
    }

    public static void showMainApp(Stage primaryStage) {
        splashScreenStage.close();

        Parent root = null;
        try {
            root = FXMLLoader.load(Main.class.getResource(Fxml.MAIN));
            Scene scene = new Scene(root, 400, 200);
            scene.getStylesheets().add(Css.MAIN);

            // Closing the main window ends the FX toolkit and interrupts the shared executor's
            // worker thread, which would otherwise stay alive as a non-daemon thread.
            primaryStage.setOnCloseRequest(event -> {
                Platform.exit();
                App.getSingleThreadExecuter().shutdownNow();
            });

            primaryStage.setScene(scene);
            primaryStage.show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Comes after the main scene is set because openSettingsDialog takes its owner from
        // primaryStage.getScene().
        if (!App.isAccountConfigured()) {
            openSettingsDialog(primaryStage);
        }
    }

    public static void openSettingsDialog(Stage primaryStage) {
        Stage stage = new Stage();
        Parent parent = null;
        try {
            parent = FXMLLoader.load(Main.class.getResource(Fxml.SETTINGS));
            stage.setScene(new Scene(parent, 400, 200));

            stage.setTitle(App.TITLE);
            stage.initModality(Modality.WINDOW_MODAL);
            stage.setResizable(false);
            // getScene() is null until showMainApp sets the main scene; with WINDOW_MODAL only the
            // main window is blocked while this dialog is open.
            stage.initOwner(primaryStage.getScene().getWindow());
            stage.getIcons().add(new Image(Graphics.APP_ICON));
            stage.show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void openInfoDialog(Stage primaryStage) {
        Stage stage = new Stage();
        Parent parent = null;
        try {
            parent = FXMLLoader.load(Main.class.getResource(Fxml.INFO));
            stage.setScene(new Scene(parent, 576, 280));

            stage.setTitle(App.TITLE);
            stage.initModality(Modality.WINDOW_MODAL);
            stage.setResizable(false);
            stage.initOwner(primaryStage.getScene().getWindow());
            stage.getIcons().add(new Image(Graphics.APP_ICON));
            stage.show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void openSplashScreen() {
        splashScreenStage = new Stage();
        Parent parent = null;
        try {
            parent = FXMLLoader.load(Main.class.getResource(Fxml.SPLASH_SCREEN));
            splashScreenStage.setScene(new Scene(parent, 450, 343));

            splashScreenStage.initModality(Modality.WINDOW_MODAL);
            splashScreenStage.setResizable(false);
            // Without decorations the splash has no title bar or close button, so it goes away
            // only through showMainApp.
            splashScreenStage.initStyle(StageStyle.UNDECORATED);
            splashScreenStage.show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void main(String[] args) {
        launch(args);
    }
}
