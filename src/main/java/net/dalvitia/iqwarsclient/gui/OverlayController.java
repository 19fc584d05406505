/*
 * Shows a message overlay inside another stage's scene. showMessage and showExitMessage add this
 * controller's root to the target scene's root pane, anchor it to all four edges and fill in the
 * header and message. The OK button then removes the overlay, opens another screen or exits the
 * application. Every scene-graph change is queued with Platform.runLater, so it runs on the JavaFX
 * application thread. The same root node is reused for each message, so it has one place in the
 * scene graph at a time.
 */
package net.dalvitia.iqwarsclient.gui;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import net.dalvitia.iqwarsclient.fb.FacebookWrapper;

public class OverlayController implements Initializable, Controller {

    @FXML
    private AnchorPane root;
    @FXML
    private TextField headerField;
    @FXML
    private Label messageLabel;
    @FXML
    private Button okBtn;
    @FXML
    private AnchorPane webAnchorPane;

    /**
     * Size applied to the OK button each time a message is shown.
     */
    private final int PREF_W=250;
    private final int PREF_H=50;
    
    private Stage stage;
    private Scene scene;

    private FacebookWrapper fbWrapper = FacebookWrapper.getInstance();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }
        
    public TextField getHeaderField() {
        return headerField;
    }
    
    public Label getMessageLabel() {
        return messageLabel;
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
     * Casts the target scene's root to Pane; the edge anchors only affect layout when that pane is
     * an AnchorPane. With showLikeOffer, the shared Facebook web view is placed in the 535 by 68
     * area and anchored to fill it. The OK handler is replaced on each call. It always removes the
     * overlay, and when controllerPath is non-empty it also shows that screen's controller.
     */
    public void showMessage(String header, String msg, final Stage displayStage, final boolean btnOn,final String controllerPath, final boolean showLikeOffer){
        Platform.runLater(new Runnable() {
            public void run() {
                final Pane rootPane = (Pane)displayStage.getScene().getRoot();
                rootPane.getChildren().add(root);
                AnchorPane.setBottomAnchor(root, 0.0);
                AnchorPane.setTopAnchor(root, 0.0);
                AnchorPane.setLeftAnchor(root, 0.0);
                AnchorPane.setRightAnchor(root, 0.0);
                headerField.setText(header);
                messageLabel.setText(msg);
                displayStage.toFront();
                if(showLikeOffer){
                    webAnchorPane.setPrefSize(535, 68);
                    // The web view is shared. A node has only one parent, so adding it here moves
                    // it out of any earlier parent; a second call leaves it where it is.
                    if (fbWrapper.getWebView().getParent() != webAnchorPane) {
                        webAnchorPane.getChildren().add(fbWrapper.getWebView());
                    }
                    AnchorPane.setBottomAnchor(fbWrapper.getWebView(), 0.0);
                    AnchorPane.setTopAnchor(fbWrapper.getWebView(), 0.0);
                    AnchorPane.setLeftAnchor(fbWrapper.getWebView(), 0.0);
                    AnchorPane.setRightAnchor(fbWrapper.getWebView(), 0.0);
                }

                okBtn.setPrefSize(PREF_W, PREF_H);
                // With btnOn false the button is hidden, so the overlay can only be removed
                // through hideMessage.
                okBtn.setVisible(btnOn);
                okBtn.setOnAction(new EventHandler<ActionEvent>() {
                    public void handle(ActionEvent t) {
                    if(controllerPath != null && !controllerPath.isEmpty()){
                        rootPane.getChildren().remove(root);
                        ScreenLoader.getInstance().getController(controllerPath).showOnStage();
                    } else { 
                        rootPane.getChildren().remove(root);
                    }
                    }
                });
            }
        });

    }
   
        
        /**
         * Same as the full form, with no Facebook web view.
         */
        public void showMessage(String header, String msg, final Stage displayStage, final boolean btnOn, final String controllerPath){
            this.showMessage(header, msg, displayStage, btnOn, controllerPath, false);
        }
        
        /**
         * Removes the overlay only if it is currently a child of the stage's root pane, so a call
         * with no overlay shown does nothing.
         */
        public void hideMessage( final Stage displayStage ) {
            Platform.runLater(new Runnable() {
                public void run() {
                    Pane rootPane = (Pane)displayStage.getScene().getRoot(); 
                    if(rootPane.getChildren().contains(root)) {
                        rootPane.getChildren().remove(root);
                    }
                }
            });              
        }

        /**
         * Like showMessage, but the OK button exits through ScreenLoader. Button visibility is not
         * set here, so it stays as the last showMessage call left it.
         */
        public void showExitMessage(String header, String msg,final Stage displayStage) {
            Platform.runLater(new Runnable() {
                public void run() {
                    Pane rootPane = (Pane)displayStage.getScene().getRoot(); 
                    rootPane.getChildren().add(root);
                    AnchorPane.setBottomAnchor(root, 0.0);
                    AnchorPane.setTopAnchor(root, 0.0);
                    AnchorPane.setLeftAnchor(root, 0.0);
                    AnchorPane.setRightAnchor(root, 0.0);
                    headerField.setText(header);
                    messageLabel.setText(msg);

                    okBtn.setPrefSize(PREF_W, PREF_H);
                    okBtn.setOnAction(new EventHandler<ActionEvent>() {
                        public void handle(ActionEvent t) {
                            ScreenLoader.getInstance().exit();
                        }
                    });
                }
            });
        }
        
        /**
         * Shows the overlay as its own scene on this controller's stage, building the scene once
         * on first use.
         */
        @Override
        public void showOnStage() {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    if(scene==null){
                        scene=new Scene(root);
                    }
                    stage.setScene(scene);
                    stage.centerOnScreen();
                    stage.show();
                }
            });
        }

        public Button getOkBtn() {
            return okBtn;
        }
        
    /**
     * Changes only the message text, queued on the application thread, as for an overlay that is
     * already showing.
     */
    public void setMessageText(final String msg) {
        Platform.runLater(new Runnable() {
            public void run() {
                messageLabel.setText(msg);       
            }
        });
    }
    
}
