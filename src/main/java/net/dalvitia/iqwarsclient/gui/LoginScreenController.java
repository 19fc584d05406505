/*
 * Drives the login screen: it validates the username and password fields, then sends a login
 * request built either from those fields or from a Facebook auth token. A reply goes to
 * processLoginResponse, which may store the credentials and starts user validation. Failures
 * re-enable the three buttons and show a message through ScreenLoader. On initialization it
 * refills stored credentials and, when internet is available, looks up live tournaments. It then
 * shows a countdown to the next free one starting within 45 minutes, or else the demo button. The
 * countdown runs on a Timeline that is stopped and replaced whenever the lookup repeats.
 */
package net.dalvitia.iqwarsclient.gui;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.util.Duration;

import net.dalvitia.iqwarsclient.GameContext;
import net.dalvitia.iqwarsclient.fb.FacebookLoggedInListener;
import net.dalvitia.iqwarsclient.fb.FacebookWrapper;
import net.dalvitia.iqwarsclient.model.TournamentResult;
import net.dalvitia.iqwarsclient.model.User;
import net.dalvitia.iqwarsclient.service.AdminServerCommunication;
import net.dalvitia.iqwarsclient.service.InternetConnectivityChecker;
import net.dalvitia.iqwarsclient.service.InternetFirebaseClient;
import net.dalvitia.iqwarsclient.service.to.ErrorCode;
import net.dalvitia.iqwarsclient.service.to.LoginRequest;
import net.dalvitia.iqwarsclient.service.to.LoginResponse;
import net.dalvitia.iqwarsclient.service.to.SimpleTournamentTO;

import org.apache.log4j.Logger;

public class LoginScreenController implements Initializable, Controller, FacebookLoggedInListener {
    private static final Logger logger=Logger.getLogger(LoginScreenController.class);
    
    /**
     * Red marks a field rejected by checkTextField; black is restored by the focus listeners when
     * that field gains focus.
     */
    private static final String ERROR_NODE_STYLE="-fx-border-color:red;";
    private static final String DEFAULT_NODE_STYLE="-fx-border-color:black;";
    
    @FXML private Button loginButton;
    @FXML private Button signupButton;
    @FXML private Button fbLoginButton;
    @FXML private TextField usernameTextField;
    @FXML private PasswordField passwordField;
    @FXML private CheckBox rememberMeCheck;
    @FXML private Label nextTournament;
    @FXML private Label nextTournamentLabel;
    @FXML private Label startingTime;
    @FXML private Label demoButton;
    
    @FXML private AnchorPane root;
    
    private Stage stage;
    private Scene scene;
    private ResourceBundle bundle;
    /**
     * Only this one countdown is kept; showFreerollTournamentOrDemoButton stops the old Timeline
     * before assigning a new one, so the timelines started there never tick side by side.
     */
    private Timeline countdownTimeline; 
    
    private FacebookWrapper fw=FacebookWrapper.getInstance();
    private AdminServerCommunication adminService=AdminServerCommunication.getInstance();
    private GameContext gameCtx=GameContext.getInstance();
    
    /**
     * Shared by password and Facebook login. Credentials are stored only when the caller asks for
     * it and the remember-me box is ticked; both callers pass true. On success the User singleton
     * is reset before validate receives the player id, the secret and this controller. On failure
     * the buttons are re-enabled. A message naming the cause appears only for UserNotActivated and
     * Unauthorized, with LoginScreen.fxml passed to showErrorMessage.
     */
    private void processLoginResponse(LoginResponse resp, boolean storeCredentials) {
        if(resp.isOK()) {
            if(storeCredentials && rememberMeCheck.isSelected()) gameCtx.rememberCredentials(resp.getPlayerId(),resp.getSecret());
            
            User.reset();
            User.getInstance().validate(resp.getPlayerId(), resp.getSecret(), this);
            getStage().getScene().setCursor(Cursor.DEFAULT);
        } else {
            setLoginButtonDisabled(false);
            getStage().getScene().setCursor(Cursor.DEFAULT);
            
            if(resp.getErrorCode()==ErrorCode.UserNotActivated) {
                ScreenLoader.getInstance().showErrorMessage(bundle.getString("loginFailedMsg"), bundle.getString("loginUserNotActivated"), stage, "LoginScreen.fxml");
            } else if(resp.getErrorCode()==ErrorCode.Unauthorized) {
                ScreenLoader.getInstance().showErrorMessage(bundle.getString("loginFailedMsg"), bundle.getString("invalidCredentialsErrorMessage"), stage, "LoginScreen.fxml");
            }
        }
    }
    
    /**
     * Runs only if both fields pass errorCheck. The buttons are disabled and a wait cursor is set
     * before the server call, which is made directly in this handler. The success path, the
     * failure path and the exception path each set the cursor back to default. An exception whose
     * message contains NoRouteToHostException gets the weak-connection text; any other exception
     * gets the general network text.
     */
    @FXML
    private void login(ActionEvent event) {
        if(errorCheck()) {
            setLoginButtonDisabled(true);
            getStage().getScene().setCursor(Cursor.WAIT);
            
            LoginRequest loginRequest=new LoginRequest(usernameTextField.getText(),passwordField.getText());
            try{
                LoginResponse resp=adminService.login(loginRequest);
                processLoginResponse(resp, true);
            }catch( Exception e){
                logger.error("Error while login", e);
                getStage().getScene().setCursor(Cursor.DEFAULT);
                setLoginButtonDisabled(false);
                if (e.getMessage() != null && e.getMessage().contains("NoRouteToHostException")) {
                    ScreenLoader.getInstance().showErrorMessage(
                        ScreenLoader.getInstance().getBundle().getString("errorMsg"),
                        "Internet is too weak or not available. Please check your connection and try again.",
                        null);
                }
                else {
                    ScreenLoader.getInstance().showErrorMessage(
                        ScreenLoader.getInstance().getBundle().getString("errorMsg"),
                        "Can not login because of network problems",
                        null);
                }
            }
        }
    }
        
    /**
     * Callback registered by loginWithFacebook. It sends the Facebook auth token in place of a
     * username and password. On an exception the buttons are re-enabled and both text fields are
     * emptied before the network error is shown.
     */
    @Override
    public void onFacebookLoggedIn() {
        setLoginButtonDisabled(true);
        try{
            LoginRequest loginRequest=new LoginRequest(fw.getAuthToken());
            LoginResponse resp=adminService.login(loginRequest);
            processLoginResponse(resp,true);
        }catch(Exception e){
            logger.error("Error while facebook login", e);
            setLoginButtonDisabled(false);
            usernameTextField.setText("");
            passwordField.setText("");
            ScreenLoader.getInstance().showErrorMessage(
                        ScreenLoader.getInstance().getBundle().getString("errorMsg"),
                        "Can not login because of network problems",
                        null,
                        null);
        }
    }
    
    // Login Screen ---> Reset Password Screen
    @FXML
    private void resetPassword(ActionEvent event) {
        ((ResetPasswordScreenController) ScreenLoader.getInstance().getController("ResetPasswordScreen.fxml")).showOnStage();
    }
    
    /**
     * Registers this controller before opening the Facebook login, so the result arrives in
     * onFacebookLoggedIn.
     */
    @FXML
    private void loginWithFacebook(ActionEvent event) {
        fw.registerFacebookLoggedInListener(this);
        fw.showFbLogin();
    }

    // Login Screen ---> Sign up Screen
    @FXML
    private void register(ActionEvent event) {
        ((SignUpScreenController) ScreenLoader.getInstance().getController("SignUpScreen.fxml")).showOnStage();      
    }
    
    // Login Screen ---> Demo Lobby Screen
    @FXML
    private void demo() {
         // Host services are handed to the demo lobby before it is shown.
         LobbyScreenDemoController demoController = (LobbyScreenDemoController) ScreenLoader.getInstance().getController("LobbyScreenDemo.fxml");
         demoController.setHostServices(ScreenLoader.getInstance().getHostServices());
         demoController.showOnStage();
    }
    
    /**
     * Rejects an empty field or one longer than 254 characters and marks it with the red border;
     * 254 characters pass and 255 fail. A field that passes keeps its current style.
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
     * Uses &= rather than && so both fields are always checked. With an empty username and an
     * empty password, both get a red border at once.
     */
    private boolean errorCheck(){
        boolean allFilled=true;
        
        allFilled&=checkTextField(usernameTextField);
        allFilled&=checkTextField(passwordField);
        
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
     * Each watched field returns to the black border as soon as it gains focus, which clears the
     * red mark set by checkTextField; losing focus changes nothing.
     */
    private void initNodeFocusListeners(){
        final ArrayList<Node>    nodeList=new ArrayList<Node>();
        
        nodeList.add(usernameTextField);
        nodeList.add(passwordField);
        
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
     * Stored credentials are read first, and then rememberCredentials receives nulls.
     * processLoginResponse passes a player id and secret again only after a successful login with
     * the box still ticked. The tournament lookup runs only when InternetConnectivityChecker
     * reports a connection. Without one, the tournament labels and the demo button keep the
     * visibility they were loaded with.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        InternetFirebaseClient.INSTANCE.enableConnectionStatusMonitor(false);
        this.bundle=rb;
        initNodeFocusListeners();
        GameContext.LoginCredentials lc=gameCtx.getStoredLoginCredentials();
        if(lc!=null){
            gameCtx.rememberCredentials(null,null);
            rememberMeCheck.setSelected(true);
            usernameTextField.setText(lc.getUsername());
            passwordField.setText(lc.getPassword());
        }
        
        if(InternetConnectivityChecker.isInternetAvailabale()){
            showFreerollTournamentOrDemoButton();
        } 
    }
    
    /**
     * The answers screen's root is added as a child of this screen's root, so it is drawn over the
     * login controls instead of replacing the scene.
     */
    public void showResults(TournamentResult results) {
        TournamentAnswersScreenController controller = (TournamentAnswersScreenController) ScreenLoader.getInstance().getController("TournamentAnswersScreen.fxml");
        controller.init(results);
        this.getRoot().getChildren().add(controller.getRoot());
    }
    
    /**
     * The scene is built from root on the first call and reused afterwards, since a JavaFX node
     * can be the root of only one scene.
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

    /**
     * Toggles the three buttons together, both while a login is in progress and after it fails.
     */
    public void setLoginButtonDisabled(boolean disabled) {
        loginButton.setDisable(disabled);
        signupButton.setDisable(disabled);
        fbLoginButton.setDisable(disabled);
    }

    public void fillTextFields(String username, String password, boolean remember ) {
        usernameTextField.setText(username);
        passwordField.setText(password);
        rememberMeCheck.setSelected(remember);
    }
    /**
     * Turns the time left until the tournament start into text. serverTimeToClient converts the
     * start time, and integer division truncates it to whole seconds. For 3725 seconds this gives
     * days 0, hours 1, remainder 125, minutes 2 and seconds 5. Days, hours and minutes are left
     * out when zero, but seconds always appear, so 3605 seconds gives only hours and seconds. Unit
     * words come from the bundle keys d, h, min and sec.
     */
    private String countdownLabelsRefresh(SimpleTournamentTO tournament ){
        long difference = (User.getInstance().serverTimeToClient(tournament.getTime())-System.currentTimeMillis())/1000;
        long days=difference/(3600*24);
        difference=difference%(3600*24);
        long hours = difference/3600;
        difference=difference%3600;
        long minutes=difference/60;
        long seconds=difference%60;
        
        StringBuilder stringBuilder=new StringBuilder();
        if(days>0) stringBuilder.append(String.format("%d %s ",days,bundle.getString("d")));
        if(hours>0) stringBuilder.append(String.format("%d %s ",hours, bundle.getString("h")));
        if(minutes>0) stringBuilder.append(String.format("%d %s ",minutes, bundle.getString("min") ));
        stringBuilder.append(String.format("%d %s",seconds,bundle.getString("sec")));
        
      return stringBuilder.toString();
    }
    /**
     * Shows or hides the three tournament labels together. nextTournamentTO is read only when
     * visible is true, so callers pass null when hiding. Each visible call builds a new tooltip
     * and replaces the mouse handlers. Entering the label shows the tooltip at the label's
     * bottom-right corner in screen coordinates, and leaving the label hides it.
     */
    private void toggleVisibleFreerolLabel(boolean visible, SimpleTournamentTO nextTournamentTO){
        nextTournament.setVisible(visible);
        startingTime.setVisible(visible);
        nextTournamentLabel.setVisible(visible);
        
        if (visible) {
            nextTournament.setText(nextTournamentTO.getName());
            final Tooltip tooltip= new Tooltip();
            tooltip.setText("Buy in : FREE"+"\n" + "Description: " + "\n" + nextTournamentTO.getDescription());
            nextTournament.setOnMouseEntered(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                Point2D p = nextTournament.localToScreen(nextTournament.getLayoutBounds().getMaxX(), nextTournament.getLayoutBounds().getMaxY());
                tooltip.show(nextTournament, p.getX() , p.getY());
            }
            });
            nextTournament.setOnMouseExited(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                tooltip.hide();
            }
        });
        }
    }
    /**
     * Everything is hidden first, then the live list decides what reappears. Sorting in place by
     * start time makes the first eligible entry the earliest. Eligible means it has not started
     * yet, and the name contains "Freeroll", or the buy-in is 0 and the name does not start with
     * "LT".
     */
    private void  showFreerollTournamentOrDemoButton(){ 
        // Fetched again on every call, including the call from the countdown handler once a
        // tournament has started.
        List<SimpleTournamentTO> liveTournaments = adminService.getLiveTournaments();
        toggleVisibleFreerolLabel(false, null);
        this.demoButton.setVisible(false);
        
        // A null list skips the search and goes straight to the demo-button decision below.
        if (null != liveTournaments) {
            Collections.sort(liveTournaments, new Comparator<SimpleTournamentTO>() {
            public int compare(SimpleTournamentTO o1, SimpleTournamentTO o2) {
                return Long.compare(o1.getTime(), o2.getTime());
            }
        });
            for (final SimpleTournamentTO nextTournamentTO : liveTournaments) {
                if(User.getInstance().serverTimeToClient(nextTournamentTO.getTime())>=System.currentTimeMillis()
                        && (nextTournamentTO.getName().contains("Freeroll") || (nextTournamentTO.getBuyin()==0 && !nextTournamentTO.getName().startsWith("LT")))){
                    // 45*60000 is 2,700,000 ms, or 45 minutes. Only a start inside that window
                    // shows the labels and the countdown.
                    if ( (User.getInstance().serverTimeToClient(nextTournamentTO.getTime())-System.currentTimeMillis() ) < 45*60000 ) {
                        toggleVisibleFreerolLabel(true, nextTournamentTO);
                        if(countdownTimeline!=null){
                            countdownTimeline.stop();
                        }
                        // Each tick rechecks the start time. While the start is still ahead, the
                        // label text is refreshed. Once it has passed, the timeline stops, the
                        // labels are hidden and the whole lookup reruns to find the next
                        // tournament or show the demo button.
                        countdownTimeline = new Timeline();
                        EventHandler<ActionEvent> secondPassed = new EventHandler<ActionEvent>() {
                        
                        @Override public void handle(ActionEvent t) {
                            if(User.getInstance().serverTimeToClient(nextTournamentTO.getTime())>=System.currentTimeMillis()){
                                startingTime.setText(countdownLabelsRefresh(nextTournamentTO));
                            }else{
                                countdownTimeline.stop();
                                toggleVisibleFreerolLabel(false, null);
                                showFreerollTournamentOrDemoButton();
                            }
                        }
                    };
                    KeyFrame kf = new KeyFrame(Duration.seconds(1),secondPassed);
                    
                    // Sets the text at once so the label is not empty during the first second
                    // before the KeyFrame fires.
                    if(User.getInstance().serverTimeToClient(nextTournamentTO.getTime())>=System.currentTimeMillis()){
                        startingTime.setText(countdownLabelsRefresh(nextTournamentTO));
                    }
                    countdownTimeline.getKeyFrames().add(kf);
                    // Integer.MAX_VALUE one-second cycles keep the countdown going until the tick
                    // handler stops it.
                    countdownTimeline.setCycleCount(Integer.MAX_VALUE);
                    countdownTimeline.play();   
                    break;
                    }
                    // The first eligible tournament starts too late; stop searching
                    break;
                }
            }
        }
        // The demo button appears only when remember-me is unticked and no tournament countdown is
        // showing. By this point remember-me reflects any stored credentials that initialize
        // filled in.
        if((!rememberMeCheck.isSelected() ) && !nextTournamentLabel.isVisible() ){
            demoButton.setVisible(true);
        }
 
    }

 
}
