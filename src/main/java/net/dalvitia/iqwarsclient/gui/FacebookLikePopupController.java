/*
 * Shows a modal-looking popup over the current stage asking the player to like the game's page,
 * with the shared web view from FacebookWrapper inside it. showMessage blurs the stage's root,
 * registers this controller as the like listener and sets the wrapper's ownerStage to the popup.
 * Pressing like or cancel undoes that: it removes the blur, hides the popup, clears ownerStage and
 * reports the choice to the admin server. showMessage must run before either handler, because it
 * creates the popup, and needs a stage that already has a scene.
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
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.effect.BoxBlur;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Popup;
import javafx.stage.Stage;

import net.dalvitia.iqwarsclient.GameContext;
import net.dalvitia.iqwarsclient.fb.FacebookLikedListener;
import net.dalvitia.iqwarsclient.fb.FacebookWrapper;
import net.dalvitia.iqwarsclient.model.User;
import net.dalvitia.iqwarsclient.service.AdminServerCommunication;
import net.dalvitia.iqwarsclient.service.to.LikeRequest;

import org.apache.log4j.Logger;

public class FacebookLikePopupController implements Initializable,
		Controller,
		FacebookLikedListener {
	private static final Logger logger = Logger.getLogger(FacebookLikePopupController.class);


	@FXML
	private AnchorPane root;

	@FXML
	private AnchorPane webViewParent;

	@FXML
	private CheckBox dontShowMeAgainCheck;

	@FXML
	private Label likeUsLabelMessage;

	@FXML
	private Button okBtn;
	
	private final int PREF_W = 250;
	private final int PREF_H = 50;
	
	private Stage stage;
	private Scene scene;
	private Popup popup;
	
	private FacebookWrapper fbWrapper = FacebookWrapper.getInstance();
	private AdminServerCommunication adminService = AdminServerCommunication.getInstance();

	@Override
	public void initialize(URL url, ResourceBundle resources) {
		// The localized text is a format pattern that receives the award amount as its argument.
		likeUsLabelMessage.setText(String.format(resources.getString("likeUsAndGetBonus"), GameContext.getInstance().getAwardAmount()));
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
	 * Called by FacebookWrapper when the like is done; after reporting it, the user info is
	 * refreshed so that the change shows up.
	 */
	@Override
	public void onLikeButtonPressed() {
		Pane rootPane = (Pane) stage.getScene().getRoot();
		
		rootPane.setEffect(null);
		popup.hide();
		fbWrapper.ownerStage = null;
		
		try {
			adminService.likeUs(new LikeRequest(true));
		} catch (Exception e) {
			logger.error("Can't get captcha image",e);
		}
		User.getInstance().refreshUserInfo();
	}
	@FXML
	private void onCancelBtnClicked(ActionEvent event){
		
		Pane rootPane = (Pane) stage.getScene().getRoot();
		
		// Only a ticked "don't show again" is sent to the server and turns off the popup flag; a
		// plain cancel just closes the popup.
		if(dontShowMeAgainCheck.isSelected()){
			try {
				adminService.likeUs(new LikeRequest(false));
			} catch (Exception e) {
				logger.error("Can't get captcha image",e);
			}
			GameContext.getInstance().setShowFacebookPopup(false);
		}

		rootPane.setEffect(null);
		popup.hide();
		fbWrapper.ownerStage = null;
		
	
	}

	public void showMessage() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				
				Pane rootPane = (Pane) stage.getScene().getRoot();

				popup = new Popup();
				fbWrapper.ownerStage = popup;
				fbWrapper.registerFacebookLikedListener(FacebookLikePopupController.this);
				popup.getContent().add(root);
				popup.show(stage);
				// Position is set after show because the popup's size is known only once it is
				// showing; the popup is centered on the stage.
				popup.setX(stage.getX() + stage.getWidth() / 2 - popup.getWidth()/2);
				popup.setY(stage.getY() + stage.getHeight() / 2 - popup.getHeight()/2);
				
				//Add WebView to FB message box
				fbWrapper.reload();
				webViewParent.getChildren().add(fbWrapper.getWebView());
				AnchorPane.setBottomAnchor(fbWrapper.getWebView(), 0.0);
				AnchorPane.setTopAnchor(fbWrapper.getWebView(), 0.0);
				AnchorPane.setLeftAnchor(fbWrapper.getWebView(), 0.0);
				AnchorPane.setRightAnchor(fbWrapper.getWebView(), 0.0);
				
				rootPane.setEffect(new BoxBlur());
			}
		});

	}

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
