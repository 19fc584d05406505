/*
 * Handles the reset-password screen. The email field is checked for length and address format, a
 * valid address is sent to the admin service, and the outcome is shown as a message that leads
 * back to the login screen. Cancel returns to the login screen directly. A rejected field keeps
 * its red border until it regains focus.
 */
package net.dalvitia.iqwarsclient.gui;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import net.dalvitia.iqwarsclient.service.AdminServerCommunication;
import net.dalvitia.iqwarsclient.service.to.BasicResponse;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.log4j.Logger;

/**
 * FXML Controller class
 *
 */
public class ResetPasswordScreenController implements Initializable, Controller {

    private static final Logger logger=Logger.getLogger(ResetPasswordScreenController.class);
    
    private static final String ERROR_NODE_STYLE="-fx-border-color:red;";
    private static final String DEFAULT_NODE_STYLE="-fx-border-color:black;";
    @FXML private TextField emailAddressField;
    @FXML private Label errorLbl;
    
    @FXML private AnchorPane root;
    private Stage stage;
    private Scene scene;
    private ResourceBundle bundle;
    
    private AdminServerCommunication adminService=AdminServerCommunication.getInstance();

    // Reset password screen -> Login screen
    @FXML
    private void cancel(ActionEvent event) {
        ((LoginScreenController) ScreenLoader.getInstance().getController("LoginScreen.fxml")).showOnStage();      
    }

    // Reset password screen -> Login screen
    @FXML
    private void resetPassword(ActionEvent event) {
        // Nothing is sent unless errorCheck passes. An accepted reset and a refused reset each
        // show a message with LoginScreen.fxml passed along. An exception shows its localized
        // message with no stage.
        if(errorCheck()){
            try{
                BasicResponse resp=adminService.resetPassword(emailAddressField.getText());
                if(resp.isOK()){
                    ScreenLoader.getInstance().showErrorMessage(bundle.getString("pwdResetMailSent"), bundle.getString("pwdResetMailSentMessage"), stage, "LoginScreen.fxml");
                }else{
                    ScreenLoader.getInstance().showErrorMessage(bundle.getString("pwdResetMailNotSent"), bundle.getString("pwdResetMailNotSentMessage"), stage, "LoginScreen.fxml");
                }
            }catch(Exception e){
                logger.error("Error while reseting password", e);
                ScreenLoader.getInstance().showErrorMessage(
                        ScreenLoader.getInstance().getBundle().getString("errorMsg"),  
                        e.getLocalizedMessage(),
                        null
                );
            }
        }
    }
    
    /**
     * Same length rule as on the login screen: an empty field or one over 254 characters is
     * rejected and given the red border.
     */
    private boolean checkTextField(TextField field){
        if(field.getText().isEmpty()){
            field.setStyle(ERROR_NODE_STYLE);
            return false;
        }
        if(field.getText().toCharArray().length>254){
            field.setStyle(ERROR_NODE_STYLE);
            return false;
        }
        
        return true;
    }
    
    /**
     * The EmailValidator check runs only after the empty and length checks pass, so an empty field
     * gets the red border without the invalid-address text. A malformed address, such as one with
     * no @, gets both the border and the bundle's invalidEmailMsg text.
     */
    private boolean errorCheck(){
        boolean allFilled=true;
        
        allFilled&=checkTextField(emailAddressField);
        if(allFilled && !EmailValidator.getInstance().isValid(emailAddressField.getText())){
            emailAddressField.setStyle(ERROR_NODE_STYLE);
            errorLbl.setText(bundle.getString("invalidEmailMsg"));
            return false;
        }
        
        return allFilled;
    }
    
    @Override
    public Pane getRoot(){
        return root;
    }
    
    @Override
    public void setStage(Stage stage) {
        this.stage = stage;
    }
    
    @Override
    public Stage getStage(){
        return stage;
    }
    
    private void setNodeToDefaultStyle(Node node){
        node.setStyle(DEFAULT_NODE_STYLE);
    }
    
    /**
     * The field's red border is cleared back to black when it gains focus; the error label text is
     * left unchanged.
     */
    private void initNodeFocusListeners(){
        final ArrayList<Node>    nodeList=new ArrayList<Node>();
        
        nodeList.add(emailAddressField);
        
        for(final Node n:nodeList){
            n.focusedProperty().addListener(new ChangeListener<Boolean>() {
                
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    if(newValue){
                        setNodeToDefaultStyle(n);
                    }
                }
            });
        }
    }
    
    /**
     * Initializes the controller class
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The bundle is kept because errorCheck and resetPassword read their texts from it.
        this.bundle=rb;
        initNodeFocusListeners();
    }

    /**
     * Builds the scene from root once and reuses it each time this screen is shown again.
     */
    @Override
    public void showOnStage() {
        if(scene==null){
            scene=new Scene(root);
        }
        stage.setScene(scene);
        stage.show();
        stage.sizeToScene();
        stage.centerOnScreen();
    }
    
}
