package net.dalvitia.iqwarsclient.gui;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import net.dalvitia.iqwarsclient.model.CreditType;

/**
 * Lets the user pick real or play credit and reports the choice through a CreditSelectionCallback,
 * with cancelling reported as null. Only the root pane matters to callers, because the stage
 * methods do nothing and getStage returns null.
 */
public class CreditTypeSelectionScreenController implements Controller {

    @FXML
    private AnchorPane root;
    @FXML
    private Button realCreditButton;
    @FXML
    private Button playCreditButton;    

    private CreditSelectionCallback callback;
    

    /**
     * Each flag enables its button, and false disables it so that choice cannot be made.
     */
    public void enableChoices(boolean realCredit, boolean playCredit) {
        realCreditButton.setDisable(!realCredit);
        playCreditButton.setDisable(!playCredit);
    }

    public void setCreditSelectionCallback(CreditSelectionCallback callback) {
        this.callback = callback;
    }
    
    /**
     * The callback must be set beforehand through setCreditSelectionCallback, or these handlers
     * throw a NullPointerException.
     */
    @FXML
    private void selectRealCredit(ActionEvent event) {
        callback.selected(CreditType.REAL);
    }

    @FXML
    private void selectPlayCredit(ActionEvent event) {
        callback.selected(CreditType.PLAY);
    }   

    @FXML
    private void cancelled(ActionEvent event) {
        callback.selected(null);
    }   
    
    @Override
    public void setStage(Stage stage) {
    }

    @Override
    public void showOnStage() {
    }

    @Override
    public Stage getStage() {
        return null;
    }

    @Override
    public Pane getRoot() {
        return root;
    }  
}
