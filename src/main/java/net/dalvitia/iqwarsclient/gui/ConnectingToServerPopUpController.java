/*
 * Shows a localized connecting-to-server notice, either as a popup centered over a stage with that
 * stage's content blurred or as a scene of its own. setStage must be called first. Each display
 * method queues its work on the JavaFX thread through Platform.runLater, so calls from other
 * threads are safe to make and run in order.
 */
package net.dalvitia.iqwarsclient.gui;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.effect.BoxBlur;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Popup;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

public class ConnectingToServerPopUpController implements Initializable, Controller {

    private static final Logger logger = Logger.getLogger(ConnectingToServerPopUpController.class);
    @FXML
    private AnchorPane root;
    @FXML
    private Label connectingToServer;
    private final int PREF_W = 250;
    private final int PREF_H = 50;
    private Stage stage;
    private Scene scene;
    private Popup popup;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        connectingToServer.setText(String.format(rb.getString("connectingToServer")));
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

    public void showMessage() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // The owner stage's scene root receives the blur, while this controller's root
                // moves into a fresh popup.
                Pane rootPane = (Pane)stage.getScene().getRoot();
                popup = new Popup();
                popup.getContent().add(root);
                popup.show(stage);
                // Placed after show so the popup has its real size; the stage's center minus half
                // the popup's width and height centers it.
                popup.setX(stage.getX() + stage.getWidth() / 2 - popup.getWidth() / 2);
                popup.setY(stage.getY() + stage.getHeight() / 2 - popup.getHeight() / 2);
                rootPane.setEffect(new BoxBlur());
            }
        });
    }
    
    /**
     * Works only after showMessage has set the popup; queuing keeps it after a show that was
     * requested earlier.
     */
    public void hideMessage() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                Pane rootPane = (Pane)stage.getScene().getRoot();
                rootPane.setEffect(null);
                popup.hide();
            }
        });
    }

    @Override
    public void showOnStage() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // The scene wraps root only once and is reused afterward, because a node may be
                // the root of just one scene.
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
