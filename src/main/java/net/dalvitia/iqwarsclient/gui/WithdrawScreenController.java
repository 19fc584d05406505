/*
 * Backs the withdraw screen: cancel sends the user back to the lobby screen, and showOnStage puts
 * this screen's root on the stage given through setStage. The scene is built on the first
 * showOnStage and reused on later calls, and the stage work is posted to the FX thread through
 * Platform.runLater.
 */
package net.dalvitia.iqwarsclient.gui;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class WithdrawScreenController implements Initializable, Controller {

    @FXML
    private Button proceedWithdrawButton;

    @FXML
    private Button cancelButton;

    @FXML
    private AnchorPane root;

    private Stage stage;
    
    private Scene scene;

    @FXML
    private void ButtonActionHandle(ActionEvent e) {
        // The handler is shared by both buttons and tells them apart by event source.
        if (e.getSource() == proceedWithdrawButton) {
            // proceeding with a withdrawal does nothing here
        } else if (e.getSource() == cancelButton) {
            ScreenLoader.getInstance().getLobbyController().showOnStage();
        }
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
    }

    @Override
    public Pane getRoot() {
        return root;
    }

    @Override
    public void setStage(Stage stage) {
        this.stage = stage;
    }

    @Override
    public Stage getStage() {
        return stage;
    }

    @Override
    public void showOnStage() {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                if( scene == null ) scene = new Scene(root);
                stage.setScene(scene);
                stage.centerOnScreen();
                stage.show();
            }

        });

    }

}
