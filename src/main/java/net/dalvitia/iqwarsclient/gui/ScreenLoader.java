/*
 * Loads FXML screens and their controllers, and owns the client's single primary window. A lazily
 * built singleton sets up the primary stage once, with fonts, the UK language bundle, title, icon
 * and a close handler that ends the whole process. Every screen goes through loadScreen, which
 * uses the current bundle. The lobby and connecting pop-up controllers are cached after their
 * first successful load, the game controller is stored whenever a tournament window opens, and any
 * other path gets a new controller on each call. Load errors are reported through the overlay
 * screen, which is itself loaded the same way, so getController never reports an overlay failure
 * through the overlay again.
 */
package net.dalvitia.iqwarsclient.gui;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.text.Font;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import net.dalvitia.iqwarsclient.DalviTiaClient;
import net.dalvitia.iqwarsclient.model.User;
import net.dalvitia.iqwarsclient.service.FirebaseClient;

/**
 * T is never checked against the controller the FXML file declares, so a mismatch only surfaces as
 * a ClassCastException where a caller uses the result as a specific controller.
 */
public class ScreenLoader<T extends Controller> {

    /**
     * Screen paths have no leading slash, so getResource resolves them relative to this class's
     * package.
     */
    public static final String ERROR_POP_UP_PATH = "ErrorPopUp.fxml";
    public static final String DEPOSIT_SCREEN_PATH = "DepositScreen.fxml";
    public static final String WITHDRAW_SCREEN_PATH = "WithdrawScreen.fxml";
    public static final String LOG_IN_SCREEN_PATH = "LoginScreen.fxml";
    public static final String OVERLAY_PATH = "Overlay.fxml";
    public static final String POPUP_PATH = "FacebookLikePopup.fxml";
    public static final String SIGNUP_SUMMARY_POPUP_PATH = "SignupSummaryPopup.fxml";
    public static final String SIGNUP_PATH = "SignUpScreen.fxml";
    public static final String CREDIT_TYPE_SELECTION_SCREEN = "CreditTypeSelectionScreen.fxml";
    public static final String HELP_PATH = "HelpScreen.fxml";
    public static final String BREAK_SCREEN_PATH = "BreakScreen.fxml";
    public static final String TOURNAMENT_START_SCREEN_PATH = "TournamentStartScreen.fxml";
    public static final String TOURNAMENT_RESULT_SCREEN_PATH = "TournamentResultScreen.fxml";
    public static final String TOURNAMENT_ANSWERS_SCREEN_PATH = "TournamentAnswersScreen.fxml";
    /**
     * The lobby and game screens stay private because they are reached only through the methods
     * that keep their cached controllers.
     */
    private static final String LOBBY_SCREEN_PATH = "LobbyScreen.fxml";
    public static final String DEMO_LOBBY_SCREEN_PATH = "LobbyScreenDemo.fxml";
    private static final String GAME_SCREEN_PATH = "GameScreen.fxml";
    public static final String EDIT_PROFILE_SCREEN_PATH = "EditProfileScreen.fxml";
    public static final String RESET_PASSWORD_SCREEN_PATH = "ResetPasswordScreen.fxml";
    public static final String RESULTS_CALCULATION_WAIT_SCREEN_PATH = "CalculatingResultsPopUp.fxml";
    public static final String CONNECTING_TO_SERVER_SCREEN_PATH = "ConnectingToServerPopUp.fxml";
    /**
     * This is a bundle base name in dotted form, whereas ICON_PATH is an absolute classpath
     * resource path.
     */
    private static final String LANGUAGE_BUNDLE_PATH = "net.dalvitia.iqwarsclient.gui.resources.languagebundles.LanguageBundle";
    private static final String ICON_PATH = "/net/dalvitia/iqwarsclient/gui/resources/images/Icon.png";
    /**
     * Can be replaced through setBundle; only screens loaded afterwards pick up the new texts, and
     * the window title set in the constructor keeps the old one.
     */
    private ResourceBundle resourceBundle;
    private final Stage primaryStage;
    private static ScreenLoader instance;
    private LobbyScreenController lobbyController;
    private GameScreenController gameController;
    private ConnectingToServerPopUpController connectingToServerPopUpController;
    private HostServices hostServices;

    /**
     * Creating a Stage requires the JavaFX application thread. The bundle has to be loaded before
     * the title can be looked up in it.
     */
    protected ScreenLoader() {
        loadFonts();
        resourceBundle = ResourceBundle.getBundle(LANGUAGE_BUNDLE_PATH, Locale.UK);
        primaryStage = new Stage();
        primaryStage.setResizable(false);
        primaryStage.setTitle(resourceBundle.getString("title"));
        primaryStage.getIcons().add(new Image(ICON_PATH));
        // Closing the main window by the user goes through exit, so the whole JVM stops rather
        // than just this window.
        primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent t) {
                exit();
            }
        });
    }

    /**
     * Each call loads a fresh copy of the screen and a new controller. On IOException an error
     * overlay is shown, unless the overlay itself failed, and null is returned.
     */
    public T getController(String path) {
        try {
            T controller = loadScreen(path);
            controller.setStage(primaryStage);
            return controller;
        } catch (IOException ex) {
            ex.printStackTrace(System.err);
            // Without this check, a failing overlay load would call showErrorMessage, which loads
            // the overlay again, recursing without end.
            if (!OVERLAY_PATH.equals(path)) {
                showErrorMessage(resourceBundle.getString("errorMsg"), ex.getLocalizedMessage(), primaryStage, LOG_IN_SCREEN_PATH);
            }
            return null;
        }
    }

    /**
     * Loaded once and cached. After a failed load the field stays null, so the next call tries
     * again. Host services are handed over only at load time, so setHostServices must run before
     * the first call.
     */
    public LobbyScreenController getLobbyController() {
        if (lobbyController == null) {
            try {
                lobbyController = (LobbyScreenController) loadScreen(LOBBY_SCREEN_PATH);
                lobbyController.setStage(primaryStage);
                lobbyController.setHostServices(hostServices);
            } catch (IOException ex) {
                // The null header is replaced in showErrorMessage by the bundle's "errorMsg" text,
                // and the overlay leads back to the login screen.
                showErrorMessage(null, ex.getLocalizedMessage(), primaryStage, LOG_IN_SCREEN_PATH);
            }
        }
        return lobbyController;
    }

    public ConnectingToServerPopUpController getConnectingToServerPopUpController() {
        if (connectingToServerPopUpController == null) {
            try {
                connectingToServerPopUpController = (ConnectingToServerPopUpController) loadScreen(CONNECTING_TO_SERVER_SCREEN_PATH);
                connectingToServerPopUpController.setStage(primaryStage);
            } catch (IOException ex) {
                showErrorMessage(null, ex.getLocalizedMessage(), primaryStage, LOG_IN_SCREEN_PATH);
            }
        }
        return connectingToServerPopUpController;
    }

    /**
     * Null until loadTournamentStage has run; afterwards it holds the controller of the most
     * recently opened tournament window.
     */
    public GameScreenController getGameScreenController() {
        return gameController;
    }

    /**
     * Opens a separate, non-modal window instead of reusing the primary stage. Each call creates
     * another window and replaces the stored game controller without closing the earlier window.
     */
    public GameScreenController loadTournamentStage() throws IOException {
        Stage stage = new Stage();
        stage.setResizable(false);
        stage.getIcons().add(new Image(ICON_PATH));
        stage.initModality(Modality.NONE);
        GameScreenController controller = (GameScreenController) loadScreen(GAME_SCREEN_PATH);
        controller.setStage(stage);
        stage.setScene(new Scene(controller.getRoot()));
        stage.show();
        stage.sizeToScene();
        stage.centerOnScreen();
        gameController = controller;

        return controller;
    }

    /**
     * Like the error variants, a null or empty header falls back to the bundle's "errorMsg" text
     * and a null stage falls back to the primary stage; showLikeOffer is passed on to the overlay.
     */
    public void showInfo(String msgHeader, String msgBody, Stage stage, String nextScreen, boolean showLikeOffer) {
        if (msgHeader == null || msgHeader.isEmpty()) {
            msgHeader = resourceBundle.getString("errorMsg");
        }
        if (stage == null) {
            stage = primaryStage;
        }
        OverlayController overlayCtrl = (OverlayController) getController(OVERLAY_PATH);
        overlayCtrl.showMessage(msgHeader, msgBody, stage, true, nextScreen, showLikeOffer);
    }

    public void showErrorMessage(String msgHeader, String msgBody, Stage stage, String nextScreen) {
        if (msgHeader == null || msgHeader.isEmpty()) {
            msgHeader = resourceBundle.getString("errorMsg");
        }
        if (stage == null) {
            stage = primaryStage;
        }
        // Every call loads a new overlay instance.
        OverlayController overlayCtrl = (OverlayController) getController(OVERLAY_PATH);
        // Null when the overlay itself failed to load; its stack trace is all there is to show.
        if (overlayCtrl != null) {
            overlayCtrl.showMessage(msgHeader, msgBody, stage, true, nextScreen);
        }
    }

    /**
     * Same as the four-argument form, but passes null as the next screen.
     */
    public void showErrorMessage(String msgHeader, String msgBody, Stage stage) {
        if (msgHeader == null || msgHeader.isEmpty()) {
            msgHeader = resourceBundle.getString("errorMsg");
        }
        if (stage == null) {
            stage = primaryStage;
        }
        OverlayController overlayCtrl = (OverlayController) getController(OVERLAY_PATH);
        overlayCtrl.showMessage(msgHeader, msgBody, stage, true, null);
    }

    /**
     * Uses the overlay's exit variant instead of showMessage, with the same header and stage
     * fallbacks.
     */
    public void showExitMessage(String msgHeader, String msgBody, Stage stage) {
        if (msgHeader == null || msgHeader.isEmpty()) {
            msgHeader = resourceBundle.getString("errorMsg");
        }
        if (stage == null) {
            stage = primaryStage;
        }
        OverlayController overlayCtrl = (OverlayController) getController(OVERLAY_PATH);
        overlayCtrl.showExitMessage(msgHeader, msgBody, stage);
    }

    /**
     * Clearing the cache first forces getLobbyController to load a new copy of the lobby. If that
     * load fails, the error overlay has already been shown and nothing else happens.
     */
    public void reloadLobby() {
        lobbyController = null;
        lobbyController = getLobbyController();
        if (lobbyController == null) {
            return;
        }
        lobbyController.showOnStage();
        // The user view is refreshed only after the new lobby is on the stage.
        User.getInstance().refreshView();
    }

    public void setBundle(ResourceBundle bundle) {
        resourceBundle = bundle;
    }

    public ResourceBundle getBundle() {
        return resourceBundle;
    }

    public Stage getPrimaryStage() {
        return primaryStage;
    }

    /**
     * runLater moves the close onto the JavaFX thread, so this can be called from other threads;
     * the window closes some time after this method returns.
     */
    public void closeStage(final Stage stage) {
        Platform.runLater(() -> {
            stage.close();
        });
    }

    private T loadScreen(String name) throws IOException {
        // Passing the bundle lets %key references in the FXML resolve against the current language
        // texts.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(name), resourceBundle);
        fxmlLoader.load();
        // The controller is the instance FXMLLoader created for this load; the root node stays
        // reachable only through that controller.
        return fxmlLoader.getController();
    }

    /**
     * Registering the fonts makes these families available by name to later-loaded screens; the
     * size argument is required by loadFont but does not limit the sizes used.
     */
    private void loadFonts() {
        Font.loadFont(DalviTiaClient.class.getResource("/net/dalvitia/iqwarsclient/gui/resources/fonts/OpenSans-Regular.ttf").toExternalForm(), 10);
        Font.loadFont(DalviTiaClient.class.getResource("/net/dalvitia/iqwarsclient/gui/resources/fonts/OpenSans-Bold.ttf").toExternalForm(), 10);
        Font.loadFont(DalviTiaClient.class.getResource("/net/dalvitia/iqwarsclient/gui/resources/fonts/OpenSans-Semibold.ttf").toExternalForm(), 10);
        Font.loadFont(DalviTiaClient.class.getResource("/net/dalvitia/iqwarsclient/gui/resources/fonts/OpenSans-Light.ttf").toExternalForm(), 10);
    }

    /**
     * There is no synchronization, and the raw instance is returned with whatever T the caller
     * infers, so all callers share one loader whatever their type argument.
     */
    public static <T extends Controller> ScreenLoader<T> getInstance() {
        if (instance == null) {
            instance = new ScreenLoader();
        }
        return instance;
    }

    /**
     * Closes the window and disconnects Firebase before stopping the toolkit. System.exit(0) then
     * ends the JVM even if other non-daemon threads are still running.
     */
    public void exit() {
        primaryStage.close();
        FirebaseClient.INSTANCE.disconnect();
        Platform.exit();
        System.exit(0);
    }

    public HostServices getHostServices() {
        return hostServices;
    }

    /**
     * Must be called before the first getLobbyController call, because the lobby copies the value
     * only when it is loaded.
     */
    public void setHostServices(HostServices hostServices) {
        this.hostServices = hostServices;
    }
}
