/*
 * Shows a popup after a successful signup that confirms the registration, offers a bonus for a
 * Facebook like and hosts the Facebook wrapper's web view. showMessage builds the popup over the
 * stage, centers it, blurs the stage's root and registers this controller as the like listener.
 * onLikeButtonPressed and onCancelBtnClicked undo those steps, and a like also sends a LikeRequest
 * to the admin server. initialize reads the award amount from GameContext, so that amount must be
 * set before this controller is loaded.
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
import javafx.scene.control.Label;
import javafx.scene.effect.BoxBlur;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Popup;
import javafx.stage.Stage;

import net.dalvitia.iqwarsclient.GameContext;
import net.dalvitia.iqwarsclient.fb.FacebookLikedListener;
import net.dalvitia.iqwarsclient.fb.FacebookWrapper;
import net.dalvitia.iqwarsclient.service.AdminServerCommunication;
import net.dalvitia.iqwarsclient.service.to.LikeRequest;

import org.apache.log4j.Logger;

public class SignupSummaryPopupController implements Initializable, Controller, FacebookLikedListener {
    private static final Logger logger = Logger.getLogger(SignupSummaryPopupController.class);

    @FXML
    private AnchorPane root;

    @FXML
    private AnchorPane webViewParent;

    @FXML
    private Label messageLabel;
    
    @FXML
    private Button okBtn;

    private final int PREF_W = 250, PREF_H =50;
    private Stage stage;

    private Scene scene;
    
    private Popup popup;
    
    private FacebookWrapper fbWrapper = FacebookWrapper.getInstance();
    
    private AdminServerCommunication adminService = AdminServerCommunication.getInstance();
    
    @Override
    public void initialize(URL location, ResourceBundle resources) {

    // Joins two bundle messages with a newline, the second formatted with the award amount from
    // GameContext.
    String message = resources.getString("regWasSuccessfulMsgVersion2") + "\n" + String.format(resources.getString("likeUsAndGetBonus"), GameContext.getInstance().getAwardAmount());
    messageLabel.setText(message);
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
    public void onLikeButtonPressed() {

        // Undoes showMessage: removes the blur, hides the popup and clears the owner that
        // showMessage handed to the wrapper.
        Pane rootPane = (Pane) stage.getScene().getRoot();
        rootPane.setEffect(null);
        popup.hide();
        fbWrapper.ownerStage = null;
        
        try {
            // The like is reported only after the popup has closed; a failure is logged and not
            // shown.
            adminService.likeUs(new LikeRequest(true));
        } catch (Exception e) {
            logger.error("Can't get captcha image", e);
        }
    }
    
    @FXML
    private void onCancelBtnClicked(ActionEvent event){
        // Same teardown as a like, without telling the server.
        Pane rootPane = (Pane) stage.getScene().getRoot();
        rootPane.setEffect(null);
        popup.hide();
        fbWrapper.ownerStage = null;

    }
    
    public void showMessage() {

        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                // Needs setStage to have been called with a stage that already shows a scene.
                Pane rootPane = (Pane) stage.getScene().getRoot();
                
                popup = new Popup();
                
                fbWrapper.ownerStage = popup;
                fbWrapper.registerFacebookLikedListener(SignupSummaryPopupController.this);
                popup.getContent().add(root);
                
                // Positioned after show so the measured popup size is used; a stage at x 100 with
                // width 800 and a popup 300 wide gives x = 100 + 400 - 150 = 350.
                popup.show(stage);

                popup.setX(stage.getX() + stage.getWidth()/2 -popup.getWidth()/2);
                popup.setY(stage.getY() + stage.getHeight()/2 -popup.getHeight()/2);

                fbWrapper.reload();
                
                webViewParent.getChildren().add(fbWrapper.getWebView());
                
                // Pinning all four edges to 0 makes the web view fill webViewParent.
                AnchorPane.setBottomAnchor(fbWrapper.getWebView(), 0D);
                AnchorPane.setTopAnchor(fbWrapper.getWebView(), 0D);
                AnchorPane.setLeftAnchor(fbWrapper.getWebView(), 0D);
                AnchorPane.setRightAnchor(fbWrapper.getWebView(), 0D);
                rootPane.setEffect(new BoxBlur());
                
            }
        });

    }

    @Override
    public void showOnStage() {

        Platform.runLater(new Runnable() {

            @Override
            public void run() {

                // Built on the first call and reused afterwards.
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
