package de.garritix.dataterminal.controller;

import de.garritix.dataterminal.config.App;
import de.garritix.dataterminal.model.User;
import de.garritix.dataterminal.ui.dialogs.AlertDialog;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;

/**
 * Drives the settings dialog, where the account name and secret key are entered. initialize
 * pre-fills both fields from App's current user. OK checks that neither field is blank, stores a
 * new user, writes the configuration, tells the main controller to show codes and then closes its
 * own window. Cancel closes the window and leaves the stored account unchanged.
 */
public class SettingsController {

    @FXML
    public TextField textInputKontoname;
    @FXML
    public TextField textInputSchluessel;
    @FXML
    public Button btnOK;

    @FXML
    public void initialize() {

        User user = App.getUser();
        if (user != null) {
            textInputKontoname.setText(user.getUsername());
            textInputSchluessel.setText(user.getSecretKey());
        }
    }

    public void okButtonClicked(ActionEvent actionEvent) {

        // The name is checked before the key, so only the first blank field is warned about, and
        // the dialog stays open.
        if (StringUtils.isBlank(textInputKontoname.getText())) {
            AlertDialog.show(Alert.AlertType.WARNING, "", "Bitte geben Sie den Kontonamen ein!", null);
        } else if (StringUtils.isBlank(textInputSchluessel.getText())) {
            AlertDialog.show(Alert.AlertType.WARNING, "", "Bitte geben Sie den Schl\u00fcssel ein!", null);
        } else {
            // The user is set before saveConfig and userConfigured because both read it from App;
            // the text is stored as typed, since isBlank only tests and trims nothing.
            App.setUser(new User(textInputKontoname.getText(), textInputSchluessel.getText()));
            App.saveConfig();
            App.getMainController().userConfigured();
            
            // The dialog's window is found through the button that fired the event.
            Node source = (Node) actionEvent.getSource();
            Stage stage = (Stage) source.getScene().getWindow();
            stage.close();
        }
    }

    public void cancelButtonClicked(ActionEvent actionEvent) {

        Node source = (Node) actionEvent.getSource();
        Stage stage = (Stage) source.getScene().getWindow();
        stage.close();
    }
}
