/*
 * Deposit screen controller that shows its root as the stage's scene and handles its buttons.
 * Cancel returns to the lobby controller obtained through ScreenLoader.getInstance().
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

public class DepositScreenController implements Initializable, Controller{
    
    @FXML
    private Button proceedDepositButton;
    
    @FXML
    private Button cancelButton;
    
    @FXML
    private AnchorPane root;

    private Stage stage;
    private Scene scene;
   
    /**
     * One handler serves both buttons and tells them apart by comparing the event source with the
     * injected button references.
     */
    @FXML
    private void ButtonActionHandle (ActionEvent e) {
        
        if (e.getSource() == proceedDepositButton) {
            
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

    /**
     * setStage must run first; the scene wraps root once and is reused, and the stage is
     * recentered and shown on the JavaFX thread.
     */
    @Override
    public void showOnStage() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if (scene == null) {
                    scene = new Scene(root);
                }                
                stage.setScene(scene); 
                stage.centerOnScreen();
                stage.show();
            }
        });    
    }  
}
