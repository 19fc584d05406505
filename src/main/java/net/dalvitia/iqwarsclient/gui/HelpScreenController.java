/*
 * Shows a help page in an embedded web view and returns to the lobby when the back button is
 * pressed. The page is loaded once, in initialize, and showOnStage puts the screen on its stage on
 * the JavaFX thread, creating the Scene only on the first call.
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
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class HelpScreenController implements Initializable, Controller {
	@FXML
	private WebView browser;
	private Stage stage;
	@FXML
	private AnchorPane root;
	@FXML
	private Button backBtn;

	private Scene scene;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Loading starts at FXML load time, so the page can be ready before the screen is shown.
		browser.getEngine().load("http://help.example");
	}

	@FXML
	private void ButtonActionHandle(ActionEvent e) {
		if (e.getSource() == backBtn) {
			ScreenLoader.getInstance().getLobbyController().showOnStage();
		}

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
		// Queued on the JavaFX thread; the Scene is built once and reused.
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
