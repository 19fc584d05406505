/*
 * Holds the logged-in player's state in a lazily created singleton. validate connects to the
 * server if needed, rebuilds the lobby and logs in; on acceptance it stores the id and name on the
 * JavaFX thread, requests player info and shows the lobby screen. Player info arrives through
 * playerInfoListener: the first arrival subscribes to the lobby, and every arrival refreshes the
 * lobby's user panel. Seated tables are kept in a map from table id to tournament id, which the
 * seating checks read. reset drops the singleton, so the next getInstance starts with no info and
 * no seats.
 */
package net.dalvitia.iqwarsclient.model;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.scene.Cursor;

import net.dalvitia.iqwarsclient.GameContext;
import net.dalvitia.iqwarsclient.gui.Controller;
import net.dalvitia.iqwarsclient.gui.LobbyScreenController;
import net.dalvitia.iqwarsclient.gui.LoginScreenController;
import net.dalvitia.iqwarsclient.gui.ScreenLoader;
import net.dalvitia.iqwarsclient.service.FirebaseClient;
import net.dalvitia.iqwarsclient.service.LoginListener;
import net.dalvitia.iqwarsclient.service.PlayerInfoListener;

import org.apache.log4j.Logger;

public class User {

    private final static Logger logger = Logger.getLogger(User.class);

    /**
     * These are codes passed to LoginListener.rejected and turned into messages by
     * errorCodeToString; any other code gets the unknown-error message.
     */
    private final static int ERROR_CODE_INVALID_CREDENTIALS = 1;
    private final static int ERROR_CODE_ALREADY_LOGGED_IN = 2;

    private int playerId;
    private String userName;

    /**
     * Maps table id to tournament id, so each table id holds one tournament, and adding the same
     * table id again replaces the earlier entry.
     */
    private final Map<Integer, Long> seatedTableIds = new HashMap<>();
    private static User instance;

    /**
     * This stays null until the first info reply; isRegistered, refreshView and serverTimeToClient
     * each treat null as having no info yet.
     */
    private PlayerInfo playerInfo;

    private final PlayerInfoListener playerInfoListener = new PlayerInfoListener() {

        @Override
        public void infoReceived(PlayerInfo playerInfo) {

            // Keeping the old value tells the first reply apart from later ones, so the lobby
            // subscription starts only once, when no info existed before.
            PlayerInfo previousPlayerInfo = User.this.playerInfo;
            User.this.playerInfo = playerInfo;
            if (previousPlayerInfo == null) {
                Lobby.getInstance().subscribeToLobby();

            }
            refreshView();

        }
    };

    private User() {

    }

    public void addSeatedTableId(int id, long tournamentId) {
        seatedTableIds.put(id, tournamentId);
    }

    public void removeSeatedTableId(int id) {
        seatedTableIds.remove(id);
    }

    /**
     * The result comes back asynchronously through the listener, so this returns before login
     * finishes. If connecting fails, the server-down error is shown with the login screen and no
     * login is tried.
     */
    public void validate(String username, String password, Controller controller) {

        if (!FirebaseClient.INSTANCE.isConnected()) {
            try {
                Lobby.reset();
                FirebaseClient.INSTANCE.connect();
            } catch (IOException | GeneralSecurityException ex) {

                logger.error("cant connect to firebase", ex);
                ScreenLoader.getInstance().showErrorMessage(
                        ScreenLoader.getInstance().getBundle().getString("errorMsg"),
                        ScreenLoader.getInstance().getBundle().getString("serverIsDown"),
                        ScreenLoader.getInstance().getPrimaryStage(),
                        "LoginScreen.fxml");
                return;
            }
        }
        // The lobby is reset and initialised before every login attempt, whether or not a
        // connection was just opened.
        Lobby.reset();
        Lobby.init();
        FirebaseClient.INSTANCE.login(username, password, new LoginListener() {

            @Override
            public void accepted(int playerId, String userName, boolean showOffer) {
                // runLater moves the field writes and all stage and scene changes onto the JavaFX
                // application thread, where scene changes must happen.
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {

                        logger.debug(String.format("Entered validation player id is %d", playerId));
                        User.this.playerId = playerId;
                        User.this.userName = userName;
                        GameContext.getInstance().setShowFacebookPopup(showOffer);
                        // playerId must be set before this call, because the info request is made
                        // for the current playerId.
                        refreshUserInfo();

                        LobbyScreenController lobbyScreenController = ScreenLoader.getInstance().getLobbyController();
                        lobbyScreenController.setUserName(userName);

                        lobbyScreenController.showOnStage();

                        lobbyScreenController.showLikePopup();

                        Lobby.getInstance().addReplayTournaments();

                        // The default cursor is restored on both the lobby scene and the calling
                        // screen's scene.
                        lobbyScreenController.getStage().getScene().setCursor(Cursor.DEFAULT);
                        controller.getStage().getScene().setCursor(Cursor.DEFAULT);
                    }
                });
            }

            @Override
            public void rejected(final int errorCode) {
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {

                        // Only the login screen has a login button to re-enable; other controllers
                        // just get their cursor restored.
                        if (controller instanceof LoginScreenController) {
                            ((LoginScreenController) controller).setLoginButtonDisabled(false);
                        }
                        controller.getStage().getScene().setCursor(Cursor.DEFAULT);
                        ScreenLoader.getInstance().showErrorMessage(
                                ScreenLoader.getInstance().getBundle().getString("loginFailedMsg"),
                                errorCodeToString(errorCode),
                                null);
                    }
                });
            }

        });
    }

    /**
     * For example, code 2 gives alreadyLoggedInErrorMessage, while 0 or 3 fall to
     * unknownErrorMessage.
     */
    private String errorCodeToString(int errorCode) {

        ResourceBundle resourceBundle = ScreenLoader.getInstance().getBundle();
        switch (errorCode) {
            case ERROR_CODE_INVALID_CREDENTIALS:
                return resourceBundle.getString("invalidCredentialsErrorMessage");
            case ERROR_CODE_ALREADY_LOGGED_IN:
                return resourceBundle.getString("alreadyLoggedInErrorMessage");
            default:
                return resourceBundle.getString("unknownErrorMessage");
        }
    }

    /**
     * The reply goes to playerInfoListener, which stores it and refreshes the view. Any exception
     * from the request is printed and shown in an error dialog with its localized message, and
     * playerInfo is left unchanged.
     */
    public void refreshUserInfo() {
        try {
            FirebaseClient.INSTANCE.getPlayerInfo(playerId, playerInfoListener);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            ScreenLoader.getInstance().showErrorMessage(
                    ScreenLoader.getInstance().getBundle().getString("errorMsg"),
                    ex.getLocalizedMessage(),
                    null);
        }
    }

    /**
     * This does nothing until the first player info has arrived.
     */
    public void refreshView() {
        if (playerInfo != null) {
            ScreenLoader.getInstance().getLobbyController().refreshUserInfo(playerInfo);
        }
    }

    /**
     * The instance is created on the first call; the check is not synchronized.
     */
    public static User getInstance() {

        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    /**
     * Callers still holding the old instance keep it; only later getInstance calls get a fresh
     * User.
     */
    public static void reset() {
        instance = null;
    }

    public int getPlayerId() {
        return playerId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns false while no info has arrived; otherwise it tests whether the tournament's id is
     * in the registered list.
     */
    public boolean isRegistered(Tournament tournament) {
        return playerInfo != null ? playerInfo.getRegisteredIn().contains(tournament.getTournamentId()) : false;
    }

    /**
     * The removal is done on a copy so the real map is untouched. Example: seats {3→10, 5→10},
     * table 3, tournament 10 gives copy {5→10}, so true; with only {3→10} the copy is empty, so
     * false.
     */
    public boolean isSeatedAtAnotherTable(Long tournamentId, int tableId) {

        Map<Integer, Long> tmpMap = new HashMap<>(seatedTableIds);

        tmpMap.remove(tableId);

        return tmpMap.values().contains(tournamentId);
    }

    /**
     * Returns true only when the tournament's table id is recorded and the tournament id stored
     * for that table equals this tournament's id.
     */
    public boolean isSeated(Tournament tournament) {

        if (seatedTableIds.containsKey(tournament.getTableId())) {
            return tournament.getTournamentId() == seatedTableIds.get(tournament.getTableId());
        } else {
            return false;
        }

    }

    public PlayerInfo getInfo() {
        return playerInfo;
    }

    public PlayerInfoListener getPlayerInfoListener() {
        return playerInfoListener;
    }

    /**
     * Subtracts the player's time correction, or nothing before info arrives. Example: server time
     * 10000 with correction 250 gives 9750.
     */
    public long serverTimeToClient(long serverTime) {
        return serverTime - (playerInfo == null ? 0 : playerInfo.getTimeCorrection());
    }

}
