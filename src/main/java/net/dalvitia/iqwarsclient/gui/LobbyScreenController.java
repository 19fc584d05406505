/*
 * Runs the lobby screen: a main tournament list, an sng list, a replay list, a top-player ranking,
 * the user's balance and stats, and the buttons that act on them. `initialize` installs empty
 * observable lists, cell factories and selection listeners, and outside callers then push data in
 * through the `set...` methods and `refreshUserInfo`. Changing a selection fills that tab's
 * preview fields and sets its register button's text, style and enabled state.
 * `buttonActionHandle` sends register, unregister or replay requests through
 * `FirebaseClient.INSTANCE`, or opens the credit chooser or the purchase window. State shared with
 * other code sits in the `User` and `Lobby` singletons, and `setStage` must be called before
 * `showOnStage`.
 */
package net.dalvitia.iqwarsclient.gui;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import javafx.util.Duration;

import net.dalvitia.iqwarsclient.GameContext;
import net.dalvitia.iqwarsclient.model.CreditType;
import net.dalvitia.iqwarsclient.model.GameStatus;
import net.dalvitia.iqwarsclient.model.Lobby;
import net.dalvitia.iqwarsclient.model.PlayerInfo;
import net.dalvitia.iqwarsclient.model.ReplayTournament;
import net.dalvitia.iqwarsclient.model.TopPlayer;
import net.dalvitia.iqwarsclient.model.Tournament;
import net.dalvitia.iqwarsclient.model.User;
import net.dalvitia.iqwarsclient.service.FirebaseClient;
import net.dalvitia.iqwarsclient.service.InternetFirebaseClient;
import net.dalvitia.iqwarsclient.utils.StringFormater;

import org.apache.log4j.Logger;

public class LobbyScreenController implements Initializable, Controller {

    private static final Logger logger = Logger.getLogger(LobbyScreenController.class);

    /**
     * Its selected item drives `registerButton` and the four preview fields below.
     * `refreshSelections` reselects it to redraw the registration colouring.
     */
    @FXML
    private ListView<Tournament> tournamentsListView;
    /**
     * Unlike the main list, clicks on this list are not routed through the credit chooser: the sng
     * register path checks only the tournament's own credit type.
     */
    @FXML
    private ListView<Tournament> sngTournamentsListView;
    /**
     * Replay entries are started on request by a create-table call, not joined by registration.
     */
    @FXML
    private ListView<ReplayTournament> replayTournamentsListView;
    /**
     * Starts with no item list until `setTopPlayers` is called. The first three rows get gold,
     * silver and bronze styles.
     */
    @FXML
    private ListView<TopPlayer> topPlayersListView;
    @FXML
    private Label userNameLabel;
    /**
     * Shows the PLAY credit balance as a plain integer.
     */
    @FXML
    private Label gameCreditLabel;
    /**
     * Shows the REAL credit balance converted to dollars, in dark green.
     */
    @FXML
    private Label creditLabel;
    @FXML
    private Label iqScoreLabel;
    @FXML
    private Label creditsWonRealLbl;
    @FXML
    private Label creditsWonPlayLbl;
    @FXML
    private Label highestPlaceLbl;
    @FXML
    private Label gamesPlayedLbl;
    /**
     * Disabled on click so one click sends one request. It is enabled again by
     * `registerButtonDisable`, by cancelling the credit chooser, by closing the purchase window,
     * or when the selection listener fires again.
     */
    @FXML
    private Button registerButton;
    @FXML
    private Button sngRegisterButton;
    @FXML
    private Button replayRegisterButton;
    @FXML
    private Button helpBtn;
    @FXML
    private Button howToPlayButton;
    @FXML
    private Button faqButton;
    @FXML
    private Button aboutUsButton;
    @FXML
    private Button depositButton;
    @FXML
    private Button withdrawButton;
    @FXML
    private Button logoutButton;
    @FXML
    private Button editAccountButton;
    @FXML
    private Button highScoreUpButton;
    @FXML
    private Button highScoreDownButton;
    @FXML
    private Button tournamentsUpButton;
    @FXML
    private Button tournamentsDownButton;
    /**
     * Holds the countdown text that `countdownTimeline` rewrites each second. It gets an extra
     * style when the user is registered or seated.
     */
    @FXML
    private TextField startsInTextField;
    /**
     * Shows the tournament's minimum player count minus its registered count.
     */
    @FXML
    private TextField sngPlayersNeededTextField;
    @FXML
    private TextField replayPlayersNeededTextField;
    @FXML
    private TextField buyInTextField;
    @FXML
    private TextField sngBuyInTextField;
    @FXML
    private TextField replayBuyInTextField;
    @FXML
    private TextField registeredTextField;
    @FXML
    private TextField sngRegisteredTextField;
    @FXML
    private TextField replayRegisteredTextField;
    @FXML
    private TextArea tournamentDescriptionTextArea;
    @FXML
    private TextArea sngTournamentDescriptionTextArea;
    @FXML
    private TextArea replayTournamentDescriptionTextArea;
    /**
     * Loads one remote resource once, in `initialize`.
     */
    @FXML
    private WebView adWebView;
    /**
     * `initTabStyles` reads tabs 0, 1 and 2 by index, so this pane needs at least three tabs in
     * that order.
     */
    @FXML
    private TabPane lobbyTabPane;
    /**
     * Also serves as the parent for the credit chooser overlay that `chooseAndRegister` adds and
     * its callback removes.
     */
    @FXML
    private AnchorPane root;
    @FXML
    private Label statusLbl;

    /**
     * The vertical scroll bar inside `topPlayersListView`, found by `initScrollBars`. It stays
     * null until the first `showOnStage`, so the scroll buttons need the screen to have been
     * shown.
     */
    private ScrollBar highScoreBar;
    /**
     * Same as `highScoreBar`, but for `tournamentsListView`. `showOnStage` uses its being null as
     * the sign that `initScrollBars` has not yet run.
     */
    private ScrollBar tournamentsBar;

    /**
     * At most one countdown runs at a time: `setPreviewLabels` and `clearPreviewLabels` stop the
     * old timeline before another is made.
     */
    private Timeline countdownTimeline;
    /**
     * The bundle the FXML loader passes to `initialize`. Every localized key used here (button
     * texts, "free", "n/a", time units) is read from it.
     */
    private ResourceBundle languageBundle;
    /**
     * Set through `setStage`. `showOnStage`, `setDefaultCursor` and the wait cursor in the replay
     * path all depend on it.
     */
    private Stage stage;
    /**
     * Created once on the first `showOnStage` and reused on later shows, so `root` stays the root
     * of a single scene.
     */
    private Scene scene;
    /**
     * Used by the help, about, how-to-play and FAQ buttons to open pages in the system browser. It
     * must be set through `setHostServices` before those are clicked.
     */
    private HostServices hostServices;
    private final GameContext gameCtx = GameContext.getInstance();

    /**
     * One handler for every lobby button, dispatched by comparing the event source by identity.
     * The first chain covers register, scroll and logout. Edit, withdraw and the help-page chain
     * are tested separately, but one source can match only one branch.
     */
    @FXML
    private void buttonActionHandle(ActionEvent event) {

        Object source = event.getSource();
        /* REGISTER TOURNAMENT */
        if (source == registerButton) {
            // Expects a selected item. The selection listener disables this button whenever the
            // selection is null.
            Tournament selectedTournament = tournamentsListView.getSelectionModel().getSelectedItem();
            // Acts only while the tournament is REGISTERING; for any other status the click does
            // nothing.
            if (selectedTournament.getStatus() == GameStatus.REGISTERING) {
                // Disabled before any request is sent. On the unregister path, `refreshSelections`
                // fires the selection listener again, and that enables the button while the status
                // is still REGISTERING.
                registerButton.setDisable(true);
                // A click by a user already registered is treated as a toggle and unregisters.
                if (User.getInstance().isRegistered(selectedTournament)) {
                    unregister(selectedTournament);
                } else {

                    // A nonzero buy-in goes through the credit chooser. A buy-in of 0 registers at
                    // once and always with `CreditType.REAL`, whatever credit type the tournament
                    // has.
                    if (selectedTournament.getBuyin() != 0) {
                        chooseAndRegister(selectedTournament);

                    } else {
                        // `initListeners` is called before the request in each of the three
                        // register paths.
                        selectedTournament.initListeners();
                        logger.debug(String.format("Registering for Freeroll tournament  %d, table %d", selectedTournament.getTournamentId(), selectedTournament.getTableId()));
                        FirebaseClient.INSTANCE.registerForTournament(selectedTournament.getTableId(), User.getInstance().getUserName(), CreditType.REAL);

                    }

                }
            }
        } else if (source == sngRegisterButton) {
            // Same preconditions and disable step as the main list. Here the registered check
            // relies on `isRegistered` only, while this list's cells and listener use `isSeated`.
            Tournament selectedTournament = sngTournamentsListView.getSelectionModel().getSelectedItem();
            if (selectedTournament.getStatus() == GameStatus.REGISTERING) {
                sngRegisterButton.setDisable(true);
                if (User.getInstance().isRegistered(selectedTournament)) {
                    unregister(selectedTournament);
                } else {
                    // The balance is compared against the tournament's own credit type, with no
                    // chooser. For example, a PLAY tournament with buy-in 200 and 150 play credits
                    // opens the play-credit purchase window. The button then stays disabled until
                    // that window is closed.
                    PlayerInfo playerInfo = User.getInstance().getInfo();
                    int availableCredits = playerInfo.getCredits(selectedTournament.getCreditType());
                    if (availableCredits >= selectedTournament.getBuyin()) {

                        selectedTournament.initListeners();
                        logger.debug(String.format("Registering for sng tournament %d, table %d", selectedTournament.getTournamentId(), selectedTournament.getTableId()));
                        FirebaseClient.INSTANCE.registerForTournament(selectedTournament.getTableId(), User.getInstance().getUserName(), selectedTournament.getCreditType());
                    } else {
                        showPayPalPaymentScreen(selectedTournament.getCreditType() == CreditType.REAL);
                    }

                }
            }
        } else if (source == replayRegisterButton) {
            // Shows a wait cursor until `setDefaultCursor` is called. This method calls it only on
            // the shortfall branch.
            getStage().getScene().setCursor(Cursor.WAIT);

            ReplayTournament selectedTournament = replayTournamentsListView.getSelectionModel().getSelectedItem();
            PlayerInfo playerInfo = User.getInstance().getInfo();
            // The id is narrowed to int. It is stored in `Lobby` before the credit check, so it is
            // recorded even when the purchase window opens instead.
            int selectedTournamentId = (int) selectedTournament.getId();
            Lobby.getInstance().requestedReplayTournamentId = selectedTournamentId;
            // Replays are always paid in PLAY credits, whatever the entry's type.
            int availablePlayCredits = playerInfo.getCredits(CreditType.PLAY);
            if (availablePlayCredits >= selectedTournament.getBuyin()) {
                logger.debug(String.format("Requesting to create table for tournament %s, with id  %d", selectedTournament.getName(), selectedTournament.getId()));
                replayRegisterButton.setDisable(true);
                // While `replayInProgress` is true, the replay selection listener does not
                // re-enable the button. Nothing in this class sets it back to false.
                Lobby.getInstance().replayInProgress = true;
                FirebaseClient.INSTANCE.createNewTournamentRequest(selectedTournamentId);

            } else {
                setDefaultCursor();
                showPayPalPaymentScreen(false);
            }
        } else if (source == highScoreUpButton) {
            // `changeScrollValue` subtracts the displacement, so "up" with +0.05 moves the bar
            // toward 0, the top.
            changeScrollValue(highScoreBar, 0.05);
        } else if (source == highScoreDownButton) {
            changeScrollValue(highScoreBar, -0.05);
        } else if (source == tournamentsUpButton) {
            changeScrollValue(tournamentsBar, 0.05);
        } else if (source == tournamentsDownButton) {
            changeScrollValue(tournamentsBar, -0.05);
        } else if (source == logoutButton) {
            ScreenLoader.getInstance().exit();
        }
        // A separate `if`, not part of the chain above. The source's identity still limits a click
        // to one branch.
        if (source == editAccountButton) {
            ScreenLoader.getInstance().getController("EditProfileScreen.fxml").showOnStage();
        }
        if (source == withdrawButton) {
            ScreenLoader.getInstance().showInfo("Withdraw request", "We are very sorry but at the moment only manual withdraw procedure via Paypal is available. Please send us an email to withdraw@quizarena.example with amount you want to withdraw and we will process it in a few days. Important! Your email with withdraw request should match one you used for registration in Quiz Arena and you have to have PayPal account associated with that email address to receive money.", stage, null, true);
        }
        // Each of these four buttons opens a fixed web page through `hostServices`.
        if (source == helpBtn) {
            hostServices.showDocument("http://www.quizarena.example/help");
        } else if (source == aboutUsButton) {
            hostServices.showDocument("http://www.quizarena.example");
        } else if (source == howToPlayButton) {
            hostServices.showDocument("http://www.quizarena.example/how-to-play");
        } else if (source == faqButton) {
            hostServices.showDocument("http://www.quizarena.example/faq");
        }
    }

    /**
     * Removes the local registration record at once, without waiting for any server reply.
     * `refreshSelections` then redraws the cells and refires the listeners, so the button text
     * flips back to register.
     */
    private void unregister(Tournament tournament) {
        FirebaseClient.INSTANCE.unregister(tournament.getTableId());
        User.getInstance().getInfo().getRegisteredIn().remove(tournament.getTournamentId());
        User.getInstance().removeSeatedTableId(tournament.getTableId());
        refreshSelections();
    }

    /**
     * Shows the credit type chooser as an overlay on root. A tournament tied to one credit type
     * allows only that type, then affordability is checked per credit type. For example, a buy-in
     * of 100 with 50 real and 300 play credits allows play only.
     */
    private void chooseAndRegister(Tournament tournament) {

        // The chooser is not opened on its own stage: its root is placed over this screen's
        // `root`.
        final CreditTypeSelectionScreenController controller = (CreditTypeSelectionScreenController) ScreenLoader.getInstance().getController("CreditTypeSelectionScreen.fxml");

        PlayerInfo playerInfo = User.getInstance().getInfo();
        // Affordability is buy-in <= balance, so a buy-in equal to the balance is allowed.
        boolean realCreditsAllowed = tournament.getBuyin() <= playerInfo.getCredits(CreditType.REAL);
        boolean playCreditsAllowed = tournament.getBuyin() <= playerInfo.getCredits(CreditType.PLAY);

        //check and enable credit selection
        if (tournament.getCreditType() == CreditType.PLAY) {
            realCreditsAllowed = false;
        }
        if (tournament.getCreditType() == CreditType.REAL) {
            playCreditsAllowed = false;
        }

        // No allowed credit type covers the buy-in, so the purchase page opens instead of the
        // chooser: real credits for a REAL tournament, play credits otherwise.
        if (!realCreditsAllowed && !playCreditsAllowed) {
            // show paypal pop-up
            showPayPalPaymentScreen(tournament.getCreditType() == CreditType.REAL);
            return;
        }

        // Only the allowed choices are offered. At least one is true here, because the early
        // return above has already run for the case where neither is.
        controller.enableChoices(realCreditsAllowed, playCreditsAllowed);

        // A null `creditType` means the user cancelled. Both outcomes remove the overlay first,
        // and only cancel re-enables `registerButton`.
        controller.setCreditSelectionCallback(new CreditSelectionCallback() {
            @Override
            public void selected(CreditType creditType) {
                root.getChildren().remove(controller.getRoot());
                if (creditType != null) {
                    tournament.initListeners();
                    //register
                    FirebaseClient.INSTANCE.registerForTournament(tournament.getTableId(), User.getInstance().getUserName(), creditType);
                } else {
                    //enable registerButton:
                    registerButton.setDisable(false);
                }

            }
        });

        // Added as the last child of `root`, so it is drawn above the rest of the lobby.
        root.getChildren().add(controller.getRoot());
    }

    /**
     * Besides setting disable, resets the button to its "play now" text and to exactly one style
     * class. Removing both classes before adding one keeps repeated calls from piling up classes.
     */
    public void setReplayButtonDisable(boolean disable) {
        replayRegisterButton.setDisable(disable);
        replayRegisterButton.setText(languageBundle.getString("playNowBtn"));
        replayRegisterButton.getStyleClass().removeAll(new String[]{"unregisterButton", "registerButton"});
        replayRegisterButton.getStyleClass().add("registerButton");
    }

    public void registerButtonDisable(boolean disable) {
        registerButton.setDisable(disable);
    }

    /**
     * Needs `stage` set and holding a scene; it is meant to undo the wait cursor set on replay
     * requests.
     */
    public void setDefaultCursor() {
        getStage().getScene().setCursor(Cursor.DEFAULT);
    }

    /**
     * Forces every list to redraw and to refire its selection listener. Setting items to null and
     * back makes each cell run `updateItem` again, so the registration colouring updates.
     * `clearSelection` then `select` moves the selected item to null and back, so the listener
     * runs even for the same item. Example: index 2 selected → listener sees null (clears preview,
     * disables button), then item 2. An index of -1 on a non-empty list becomes 0; on an empty
     * list `select(-1)` selects nothing.
     */
    public void refreshSelections() {

        int index = tournamentsListView.getSelectionModel().getSelectedIndex();
        ObservableList<Tournament> tournaments = tournamentsListView.getItems();
        if (tournaments.size() > 0 && index < 0) {
            index = 0;
        }
        tournamentsListView.setItems(null);
        tournamentsListView.setItems(tournaments);
        tournamentsListView.getSelectionModel().clearSelection();
        tournamentsListView.getSelectionModel().select(index);

        index = sngTournamentsListView.getSelectionModel().getSelectedIndex();
        ObservableList<Tournament> sngTournaments = sngTournamentsListView.getItems();
        if (sngTournaments.size() > 0 && index < 0) {
            index = 0;
        }
        sngTournamentsListView.setItems(null);
        sngTournamentsListView.setItems(sngTournaments);
        sngTournamentsListView.getSelectionModel().clearSelection();
        sngTournamentsListView.getSelectionModel().select(index);

        index = replayTournamentsListView.getSelectionModel().getSelectedIndex();
        ObservableList<ReplayTournament> replayTournaments = replayTournamentsListView.getItems();
        if (replayTournaments.size() > 0 && index < 0) {
            index = 0;
        }
        replayTournamentsListView.setItems(null);
        replayTournamentsListView.setItems(replayTournaments);
        replayTournamentsListView.getSelectionModel().clearSelection();
        replayTournamentsListView.getSelectionModel().select(index);
        // The withdraw button is shown only when the REAL credit balance is above zero.
        if (User.getInstance().getInfo().getCredits(CreditType.REAL) > 0) {
            withdrawButton.setVisible(true);
        } else {
            withdrawButton.setVisible(false);
        }
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        languageBundle = rb;
        initListViewCells();
        initListViewListeners();
        initTabStyles();
        adWebView.getEngine().load("http://quizarena.example/demo/test5D.jpg");
    }

    /**
     * The second tab's "sngTab" class is swapped for "sngTabFeatured"; the other two tabs only
     * gain a class.
     */
    private void initTabStyles() {
        lobbyTabPane.getTabs().get(0).getStyleClass().add("tournTab");
        lobbyTabPane.getTabs().get(1).getStyleClass().remove("sngTab");
        lobbyTabPane.getTabs().get(1).getStyleClass().add("sngTabFeatured");
        lobbyTabPane.getTabs().get(2).getStyleClass().add("replayTab");
    }

    /**
     * Each tournament list starts with an empty observable list, so `getItems()` is never null
     * when `refreshSelections` runs before the setters. `topPlayersListView` gets no initial list.
     */
    private void initListViewCells() {

        tournamentsListView.setItems(FXCollections.<Tournament>observableList(new ArrayList<Tournament>()));
        tournamentsListView.setCellFactory(new Callback<ListView<Tournament>, ListCell<Tournament>>() {

            @Override
            public ListCell<Tournament> call(ListView<Tournament> p) {

                ListCell<Tournament> cell = new ListCell<Tournament>() {

                    @Override
                    protected void updateItem(Tournament t, boolean bln) {
                        super.updateItem(t, bln);

                        // Cells are reused for other items, so the old classes are removed before
                        // one is added. Priority: registered or seated, then REAL credit type
                        // ("cashCell"), then featured, then regular.
                        this.getStyleClass().removeAll(new String[]{"registeredCell", "regularCell", "featuredCell", "cashCell"});
                        if (!bln) {
                            setText(t.toString());
                            if (User.getInstance().isRegistered(t) || User.getInstance().isSeated(t)) {
                                this.getStyleClass().add("registeredCell");
                            } else {
                                if (t.getCreditType() == CreditType.REAL) {
                                    this.getStyleClass().add("cashCell");

                                } else {
                                    this.getStyleClass().add(t.isFeatured() ? "featuredCell" : "regularCell");
                                }
                            }
                        } else {
                            // Empty cells clear their text and fall back to "regularCell".
                            setText(null);
                            this.getStyleClass().add("regularCell");
                        }
                    }
                };

                return cell;
            }
        });

        sngTournamentsListView.setItems(FXCollections.<Tournament>observableList(new ArrayList<Tournament>()));
        sngTournamentsListView.setCellFactory(new Callback<ListView<Tournament>, ListCell<Tournament>>() {

            @Override
            public ListCell<Tournament> call(ListView<Tournament> p) {

                ListCell<Tournament> cell = new ListCell<Tournament>() {

                    @Override
                    protected void updateItem(Tournament t, boolean bln) {
                        super.updateItem(t, bln);
                        // This list's cells count a user as registered only when seated. An
                        // IN_PROGRESS entry gets a text suffix but keeps its colouring.
                        this.getStyleClass().removeAll(new String[]{"registeredCell", "regularCell", "cashCell"});
                        if (!bln) {
                            String text = t.toString();
                            if (t.getStatus() == GameStatus.IN_PROGRESS) {
                                text += " - In progress";
                            }
                            setText(text);
                            if (User.getInstance().isSeated(t)) {
                                this.getStyleClass().add("registeredCell");
                            } else {
                                this.getStyleClass().add((t.getCreditType() == CreditType.REAL) ? "cashCell" : "regularCell");
                            }
                        } else {
                            setText(null);
                            this.getStyleClass().add("regularCell");
                        }
                    }
                };

                return cell;
            }
        });

        replayTournamentsListView.setItems(FXCollections.<ReplayTournament>observableList(new ArrayList<ReplayTournament>()));
        replayTournamentsListView.setCellFactory(new Callback<ListView<ReplayTournament>, ListCell<ReplayTournament>>() {

            @Override
            public ListCell<ReplayTournament> call(ListView<ReplayTournament> p) {

                ListCell<ReplayTournament> cell = new ListCell<ReplayTournament>() {

                    @Override
                    protected void updateItem(ReplayTournament t, boolean bln) {
                        super.updateItem(t, bln);
                        // Every replay row uses "regularCell"; no registration state is shown.
                        this.getStyleClass().removeAll(new String[]{"registeredCell", "regularCell"});
                        if (!bln) {
                            setText(t.toString());
                            this.getStyleClass().add("regularCell");
                        } else {
                            setText(null);
                            this.getStyleClass().add("regularCell");
                        }
                    }
                };

                return cell;
            }
        });

        // Each non-empty cell builds a fresh row: name on the left, a growing spacer, and the IQ
        // score on the right. Row and cell are fixed at 250 pixels wide.
        topPlayersListView.setCellFactory(new Callback<ListView<TopPlayer>, ListCell<TopPlayer>>() {

            @Override
            public ListCell<TopPlayer> call(ListView<TopPlayer> p) {
                ListCell<TopPlayer> cell = new ListCell<TopPlayer>() {
                    @Override
                    protected void updateItem(TopPlayer t, boolean bln) {
                        super.updateItem(t, bln);

                        this.getStyleClass().add("topPlayerCellBck");

                        if (!bln) {
                            HBox tempBox = new HBox(0);
                            tempBox.setAlignment(Pos.CENTER_LEFT);
                            Label leftLabel = new Label(t.getUserName());
                            // Rows at index 0, 1 and 2 use the "topThree" label styles.
                            leftLabel.getStyleClass().add(this.indexProperty().lessThan(3).get() ? "topThreeLabelsStyleLeft" : "topLabelsStyleLeft");
                            Label rightLabel = new Label(String.valueOf(t.getIqScore()));
                            rightLabel.getStyleClass().add(this.indexProperty().lessThan(3).get() ? "topThreeLabelsStyleRight" : "topLabelsStyleRight");

                            Pane tempPane = new Pane();
                            tempPane.setPrefHeight(0);
                            tempPane.setPrefWidth(0);
                            // `Priority.ALWAYS` lets the zero-size spacer take all spare width,
                            // which pushes the score to the right edge.
                            HBox.setHgrow(tempPane, Priority.ALWAYS);
                            tempBox.getChildren().add(leftLabel);
                            tempBox.getChildren().add(tempPane);
                            tempBox.getChildren().add(rightLabel);
                            tempBox.getStyleClass().add("topPlayerHBox");
                            tempBox.setPrefWidth(250);
                            tempBox.setMinWidth(250);
                            tempBox.setMaxWidth(250);
                            setGraphic(tempBox);
                            setAlignment(Pos.CENTER_LEFT);
                            setPrefWidth(250);
                            setMinWidth(250);
                            setMaxWidth(250);
                        } else {
                            setGraphic(null);
                        }

                        // The medal classes follow the cell's index, not the player. They are
                        // cleared first because a reused cell can move to a new index, and they
                        // are also applied to empty cells at indexes 0 to 2.
                        getStyleClass().removeAll(new String[]{"topPlayerCellGold", "topPlayerCellSilver", "topPlayerCellBronze"});
                        if (this.indexProperty().isEqualTo(0).get()) {
                            getStyleClass().add("topPlayerCellGold");
                        } else if (this.indexProperty().isEqualTo(1).get()) {
                            getStyleClass().add("topPlayerCellSilver");
                        } else if (this.indexProperty().isEqualTo(2).get()) {
                            getStyleClass().add("topPlayerCellBronze");
                        }

                    }

                };
                return cell;
            }
        });

    }

    /**
     * Each listener clears its tab's preview before filling it, so a null selection leaves the
     * fields empty.
     */
    private void initListViewListeners() {

        tournamentsListView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tournament>() {
            @Override
            public void changed(ObservableValue<? extends Tournament> ov, Tournament t, Tournament newValue) {
                clearPreviewLabels();
                if (newValue != null) {
                    setPreviewLabels(newValue);

                    // The register button is enabled only while REGISTERING. Its text and style
                    // flip to "unregister" when the user is registered or seated.
                    registerButton.setDisable(newValue.getStatus() != GameStatus.REGISTERING);
                    boolean registeredOrSeated = User.getInstance().isRegistered(newValue) || User.getInstance().isSeated(newValue);
                    registerButton.setText(registeredOrSeated ? languageBundle.getString("unregisterBtn") : languageBundle.getString("registerBtn"));

                    registerButton.getStyleClass().removeAll(new String[]{"unregisterButton", "registerButton"});

                    registerButton.getStyleClass().add(registeredOrSeated ? "unregisterButton" : "registerButton");
                    // "startsInTextFieldReg" is removed first so it is present only for a
                    // registered or seated user.
                    startsInTextField.getStyleClass().removeAll(new String[]{"startsInTextFieldReg"});
                    if (registeredOrSeated) {
                        startsInTextField.getStyleClass().add("startsInTextFieldReg");
                    }
                } else {
                    registerButton.setDisable(true);
                }
            }
        });

        sngTournamentsListView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tournament>() {
            @Override
            public void changed(ObservableValue<? extends Tournament> ov, Tournament t, Tournament newValue) {
                clearSngPreviewLabels();
                if (newValue != null) {
                    setSngPreviewLabels(newValue);
                    // Enabled for any selected item, even IN_PROGRESS. The click handler then does
                    // nothing unless the status is REGISTERING.
                    sngRegisterButton.setDisable(false);
                    boolean registeredOrSeated = User.getInstance().isSeated(newValue);
                    // `ov.getValue()` is the newly selected item, the same object as `newValue`.
                    if (ov.getValue().getStatus() == GameStatus.IN_PROGRESS) {
                        sngRegisterButton.setText("In progress");
                    } else {
                        sngRegisterButton.setText(registeredOrSeated ? languageBundle.getString("unregisterBtn") : languageBundle.getString("registerBtn"));
                    }

                    sngRegisterButton.getStyleClass().removeAll(new String[]{"unregisterButton", "registerButton"});

                    sngRegisterButton.getStyleClass().add(registeredOrSeated ? "unregisterButton" : "registerButton");
                    // Example: minimum 6 players with 4 registered gives 2, which is below 3 and
                    // so highlighted.
                    int seatsAvailable = newValue.getMinPlayers() - newValue.getNumRegistered();
                    sngPlayersNeededTextField.getStyleClass().removeAll(new String[]{"startsInTextFieldReg"});
                    if (seatsAvailable < 3) {
                        sngPlayersNeededTextField.getStyleClass().add("startsInTextFieldReg");
                    }

                } else {
                    sngRegisterButton.setDisable(true);
                }
            }
        });

        replayTournamentsListView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<ReplayTournament>() {
            @Override
            public void changed(ObservableValue<? extends ReplayTournament> ov, ReplayTournament t, ReplayTournament newValue) {
                clearReplayPreviewLabels();
                if (newValue != null) {
                    setReplayPreviewLabels(newValue);
                    // Re-enables the replay button only while no replay request is pending.
                    if (Lobby.getInstance().replayInProgress == false) {
                        setReplayButtonDisable(false);
                    }
                } else {
                    replayRegisterButton.setDisable(true);
                }
            }
        });

    }

    /**
     * The value moves by minus `displacement` and is clamped to 0..1, the same bounds the
     * `initScrollBars` listeners test. Example: 0.03 with +0.05 gives -0.02, stored as 0, which
     * disables the matching up button.
     */
    private void changeScrollValue(ScrollBar scrollBar, double displacement) {
        double val = scrollBar.getValue();
        val -= displacement;
        val = val > 1 ? 1 : val;
        val = val < 0 ? 0 : val;
        scrollBar.setValue(val);
    }

    /**
     * `lookupAll` finds the lists' internal scroll bars only once the lists are shown, which is
     * why `showOnStage` calls this after `stage.show()`. If a list has several vertical bars, the
     * last one found is kept.
     */
    private void initScrollBars() {

        for (Node n : topPlayersListView.lookupAll(".scroll-bar")) {
            if (n instanceof ScrollBar) {
                ScrollBar bar = (ScrollBar) n;
                if (bar.getOrientation() == Orientation.VERTICAL) {
                    highScoreBar = bar;
                }
            }
        }
        // At the ends of the range, the button that would scroll further is disabled: up at 0,
        // down at 1.
        highScoreBar.valueProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                highScoreUpButton.setDisable(t1.doubleValue() == 0);
                highScoreDownButton.setDisable(t1.doubleValue() == 1);
            }
        });

        for (Node n : tournamentsListView.lookupAll(".scroll-bar")) {
            if (n instanceof ScrollBar) {
                ScrollBar bar = (ScrollBar) n;
                if (bar.getOrientation() == Orientation.VERTICAL) {
                    tournamentsBar = bar;
                }
            }
        }
        tournamentsBar.valueProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                tournamentsUpButton.setDisable(t1.doubleValue() == 0);
                tournamentsDownButton.setDisable(t1.doubleValue() == 1);
            }
        });

        // Only the up buttons get an initial state here. The down buttons keep theirs until the
        // bar's value first changes.
        tournamentsUpButton.setDisable(tournamentsBar.getValue() == 0);
        highScoreUpButton.setDisable(highScoreBar.getValue() == 0);

    }

    /**
     * PLAY buy-ins show as plain credits. Any other type shows as dollars via
     * `convertCreditsToUSD` and adds "greenText" only if it is absent, so it never appears twice.
     */
    private void setSngPreviewLabels(Tournament tournament) {

        sngTournamentDescriptionTextArea.setText(tournament.getDescription());

        if (tournament.getCreditType() == CreditType.PLAY) {
            sngBuyInTextField.setText(String.valueOf((int) tournament.getBuyin()));
            sngBuyInTextField.getStyleClass().remove("greenText");
        } else {
            sngBuyInTextField.setText("$" + StringFormater.convertCreditsToUSD((int) tournament.getBuyin()));
            if (!sngBuyInTextField.getStyleClass().contains("greenText")) {
                sngBuyInTextField.getStyleClass().add("greenText");
            }
        }
        sngRegisteredTextField.setText(String.valueOf(tournament.getNumRegistered()));
        int seatsAvailable = tournament.getMinPlayers() - tournament.getNumRegistered();
        sngPlayersNeededTextField.setText((String.valueOf(seatsAvailable)));
        // The threshold here is <= 3, while the selection listener, which runs after this method,
        // removes the class and adds it back only when the value is below 3.
        if (seatsAvailable <= 3) {
            sngPlayersNeededTextField.getStyleClass().add("startsInTextFieldReg");
        }
    }

    private void setReplayPreviewLabels(ReplayTournament tournament) {

        replayTournamentDescriptionTextArea.setText(tournament.getDescription());
        // Replays show no registered count, only "N/A".
        replayBuyInTextField.setText(String.valueOf((int) tournament.getBuyin()));
        replayRegisteredTextField.setText("N/A");
    }

    /**
     * Each selection gets its own timeline, and the previous one is stopped first. The timeline
     * fires every second for `Integer.MAX_VALUE` cycles, but it refreshes the field only while the
     * converted start time is still ahead of the local clock. After the start, the last text shown
     * stays in place.
     */
    private void setPreviewLabels(final Tournament tournament) {

        tournamentDescriptionTextArea.setText(tournament.getDescription());

        if (countdownTimeline != null) {
            countdownTimeline.stop();
        }
        countdownTimeline = new Timeline();

        EventHandler<ActionEvent> secondPassed = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                long currentTime = System.currentTimeMillis();
                if (User.getInstance().serverTimeToClient(tournament.getTime()) >= currentTime) {
                    countdownLabelsRefresh(tournament);
                }
            }
        };

        KeyFrame kf = new KeyFrame(Duration.seconds(1), secondPassed, new KeyValue[]{});

        // A key frame first fires one second after `play()`, so the field is filled here at once
        // to avoid a one-second blank.
        if (User.getInstance().serverTimeToClient(tournament.getTime()) >= System.currentTimeMillis()) {
            //call this for first time, because keyframe initiates only after 1 second
            countdownLabelsRefresh(tournament);
        }

        // CREATE THE TIMELINE
        countdownTimeline.getKeyFrames().add(kf);
        countdownTimeline.setCycleCount(Integer.MAX_VALUE);
        countdownTimeline.play();

        registeredTextField.setText(String.valueOf(tournament.getNumRegistered()));

        // The cast to int drops any fraction. A buy-in <= 0 shows the localized "free" in green; a
        // positive one shows the number with green removed.
        int buyInInt = (int) tournament.getBuyin();
        if (buyInInt <= 0) {
            buyInTextField.setText(languageBundle.getString("free"));
            if (!buyInTextField.getStyleClass().contains("greenText")) {
                buyInTextField.getStyleClass().add("greenText");
            }
        } else {
            buyInTextField.setText(String.valueOf((int) tournament.getBuyin()));
            buyInTextField.getStyleClass().remove("greenText");
        }
    }

    /**
     * Stopping the timeline keeps the previous tournament's countdown from overwriting the fields
     * after the selection changes.
     */
    private void clearPreviewLabels() {

        if (countdownTimeline != null) {
            countdownTimeline.stop();
        }
        tournamentDescriptionTextArea.clear();
        buyInTextField.clear();
        registeredTextField.clear();
        startsInTextField.clear();
    }

    private void clearSngPreviewLabels() {

        sngTournamentDescriptionTextArea.clear();
        sngBuyInTextField.clear();
        sngRegisteredTextField.clear();
        sngPlayersNeededTextField.clear();
    }

    private void clearReplayPreviewLabels() {

        replayTournamentDescriptionTextArea.clear();
        replayBuyInTextField.clear();
        replayRegisteredTextField.clear();
    }

    /**
     * The time left is converted to whole seconds and split into days, hours, minutes and seconds;
     * zero units are left out, except seconds. Example: 90061 s gives "1 d 1 h 1 min 1 sec", and
     * 3600 s gives "1 h 0 sec". The unit labels come from the bundle keys d, h, min and sec.
     */
    private void countdownLabelsRefresh(Tournament tournament) {

        final long endTimeMillis = User.getInstance().serverTimeToClient(tournament.getTime());
        final long startTimeMillis = System.currentTimeMillis();
        long difference = (endTimeMillis - startTimeMillis) / 1000;

        long days;
        long hours;
        long minutes;
        long seconds;

        days = difference / (3600 * 24);
        difference %= 3600 * 24;
        hours = difference / 3600;
        difference %= 3600;
        minutes = difference / 60;
        difference %= 60;
        seconds = difference;

        StringBuilder stringBuilder = new StringBuilder();
        if (days > 0) {
            stringBuilder.append(String.format("%d %s ", days, languageBundle.getString("d")));
        }
        if (hours > 0) {
            stringBuilder.append(String.format("%d %s ", hours, languageBundle.getString("h")));
        }
        if (minutes > 0) {
            stringBuilder.append(String.format("%d %s ", minutes, languageBundle.getString("min")));
        }
        stringBuilder.append(String.format("%d %s", seconds, languageBundle.getString("sec")));

        startsInTextField.setText(stringBuilder.toString());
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
     * Safe to call from any thread, because the work is queued with `Platform.runLater`. The order
     * inside is: refresh the user view, set the one reused scene, show the stage, run
     * `initScrollBars` once, then turn on the connection status monitor.
     */
    @Override
    public void showOnStage() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                /*update labels etc. */
                User.getInstance().refreshView();
                if (scene == null) {
                    scene = new Scene(root);
                }
                stage.setScene(scene);
                stage.centerOnScreen();
                stage.show();
                if (tournamentsBar == null) {
                    initScrollBars();
                }

                InternetFirebaseClient.INSTANCE.enableConnectionStatusMonitor(true);
            }
        });
    }

    /**
     * Returns unless the popup is enabled and the offer has not yet been shown. The offer is
     * marked as shown before the popup opens, so within one `GameContext` it appears at most once.
     */
    public void showLikePopup() {

        if (GameContext.getInstance().isShowFacebookPopup() == false) {
            return;
        }
        if (GameContext.getInstance().isAwardOfferShown()) {
            return;
        }
        ScreenLoader<FacebookLikePopupController> loader = ScreenLoader.getInstance();
        FacebookLikePopupController popupCtrl = loader.getController("FacebookLikePopup.fxml");
        GameContext.getInstance().setAwardOfferShown(true);
        popupCtrl.showMessage();

    }

    /**
     * Runs on the JavaFX thread, so it may be called from any thread. A negative games-played
     * count or highest place is shown as the localized "n/a" instead of the number.
     */
    public void refreshUserInfo(final PlayerInfo info) {

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                creditLabel.setText("$" + StringFormater.convertCreditsToUSD(info.getCredits(CreditType.REAL)));
                creditLabel.setTextFill(Color.DARKGREEN);
                gameCreditLabel.setText(Integer.toString(info.getCredits(CreditType.PLAY)));
                iqScoreLabel.setText(Integer.toString(info.getIqScore()));
                creditsWonPlayLbl.setText(Integer.toString(info.getCreditsWon(CreditType.PLAY)));
                creditsWonRealLbl.setText("$" + StringFormater.convertCreditsToUSD(info.getCreditsWon(CreditType.REAL)));
                gamesPlayedLbl.setText((info.getGamesPlayed() < 0) ? languageBundle.getString("n/a") : Integer.toString(info.getGamesPlayed()));
                highestPlaceLbl.setText((info.getHighestPlace() < 0) ? languageBundle.getString("n/a") : Integer.toString(info.getHighestPlace()));
                statusLbl.setText(info.getPlayerStatus());
            }
        });

    }

    /**
     * Unlike `refreshUserInfo`, this writes to the label directly, so callers must already be on
     * the JavaFX thread.
     */
    public void setStatus(String status) {
        this.statusLbl.setText(status);
    }

    public void setUserName(String userName) {
        this.userNameLabel.setText(userName);
    }

    /**
     * Replaces the item list. The cell factory and selection listener installed in `initialize`
     * stay attached to the view, so they keep working with the new list.
     */
    public void setTournaments(ObservableList<Tournament> tournaments) {
        tournamentsListView.setItems(tournaments);
    }

    public void setSngTournaments(ObservableList<Tournament> tournaments) {
        sngTournamentsListView.setItems(tournaments);
    }

    public void setReplayTournaments(ObservableList<ReplayTournament> tournaments) {
        replayTournamentsListView.setItems(tournaments);
    }

    public void setTopPlayers(ObservableList<TopPlayer> topPlayers) {
        topPlayersListView.setItems(topPlayers);
    }

    /**
     * Needed before any of the four help-page buttons is clicked.
     */
    public void setHostServices(HostServices hostServices) {
        this.hostServices = hostServices;
    }

    /**
     * Opens a separate 900x600 window showing the purchase page for real or play credits. Closing
     * it sets both balance labels to "Updating...", enables both register buttons, and asks `User`
     * to refresh its info.
     */
    private void showPayPalPaymentScreen(boolean buyRealCredits) {

        WebView browser = new WebView();
        final WebEngine engine = browser.getEngine();

        String htmlString;
        if (buyRealCredits) {
            htmlString = HTMLContentHolder.buyRealCreditsPopUp();
        } else {
            htmlString = HTMLContentHolder.buyPlayCreditsPopUp();
        }
        engine.loadContent(htmlString);

        //monitor the status of browser
        engine.getLoadWorker().stateProperty().addListener(
                new ChangeListener<Worker.State>() {
                    @Override
                    public void changed(ObservableValue ov, Worker.State oldState, Worker.State newState) {
                        if (newState == Worker.State.SUCCEEDED) {
                        }
                    }
                });

        StackPane secondaryLayout = new StackPane();
        secondaryLayout.getChildren().add(browser);

        Scene secondScene = new Scene(secondaryLayout, 900, 600);

        Stage secondStage = new Stage();
        secondStage.setTitle("Buy credits");
        secondStage.setScene(secondScene);
        secondStage.centerOnScreen();
        secondStage.show();
        secondStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent we) {
                // just in case user bought something - update credits
                gameCreditLabel.setText("Updating...");
                creditLabel.setText("Updating...");
                registerButton.setDisable(false);
                sngRegisterButton.setDisable(false);
                User.getInstance().refreshUserInfo();
            }
        });
    }

    /**
     * Builds the purchase pages on each call. The current player id goes into every form's hidden
     * "custom" field, and the price constants appear only as display text, since no form posts an
     * amount.
     */
    private static class HTMLContentHolder {

        private static final String PLAYCREDITSPRICE = "1.15 USD";
        private static final String REALCREDITSPRICE5 = "5 USD";
        private static final String REALCREDITSPRICE10 = "10 USD";
        private static final String REALCREDITSPRICE20 = "20 USD";

        /**
         * One offer with a single form; the price text comes from `PLAYCREDITSPRICE`.
         */
        static String buyPlayCreditsPopUp() {
            return
                    "<head>\n" +
                            "\t<title>Buy Play Credits</title>\n" +
                            "<link rel=\"stylesheet\" href=\"http://www.quizarena.example/download/content/pop-upstyle.css\" type=\"text/css\">\n" +
                            "</head>\n" +
                            "<!-- START PAGE WRAPPER -->\n" +
                            "<div class=\"popwrapper\">\n" +
                            "<!-- TOP IMAGE -->\n" +
                            "<div class=\"popimage-outer\">\n" +
                            "<img src=\"http://www.quizarena.example/download/content/header3.jpg\" class=\"popimage\" alt=\"Image\">\n" +
                            "</div>\n" +
                            "<!-- **START TEXT CONTENT -->\n" +
                            "<div class=\"popcontent\">\n" +
                            "<h2 class=\"poptitle\">Buy Play Credits</h2>\n" +
                            "<br><br>\n" +
                            "You can buy Play Credits: \n" +
                            "<br>\n" +
                            "<ul >\n" +
                            "\t<li> <strong>" + PLAYCREDITSPRICE + " - 2500 Play Credits  </strong>\n" +
                            "</ul>\n" +
                            "<br><br>\n" +
                            "<div align=\"center\">\n" +
                            "<form action=\"https://www.paypal.com/cgi-bin/webscr\" method=\"post\" target=\"_top\">\n" +
                            "<input type=\"hidden\" name=\"cmd\" value=\"_s-xclick\">\n" +
                            "<input name=\"custom\" type=\"hidden\" value=\"" + User.getInstance().getPlayerId() + "\" />\n" +
                            "<input type=\"hidden\" name=\"hosted_button_id\" value=\"YOUR_PLAY_CREDITS_BUTTON_ID\">\n" +
                            "<input type=\"image\" src=\"https://www.paypalobjects.com/en_US/i/btn/btn_paynowCC_LG.gif\" border=\"0\" name=\"submit\" alt=\"PayPal - The safer, easier way to pay online!\">\n" +
                            "<img alt=\"\" border=\"0\" src=\"https://www.paypalobjects.com/en_US/i/scr/pixel.gif\" width=\"1\" height=\"1\">\n" +
                            "</form></div>\n" +
                            "</div>\n" +
                            "</div>\n" +
                            "</body>\n" +
                            "</html>";
        }

        /**
         * Three offers, each with its own form and button id. The page's stated rate of 100 Real
         * credits per 1.00 USD matches the 500, 1000 and 2000 credit amounts listed.
         */
        static String buyRealCreditsPopUp() {
            return
                    "<head>\n" +
                            "                    <title>Buy Real Credits</title>\n" +
                            "                    <link rel=\"stylesheet\" href=\"http://www.quizarena.example/download/content/pop-upstyle.css\" type=\"text/css\">\n" +
                            "                    </head>\n" +
                            "                    <div class=\"popwrapper\">\n" +
                            "                    <div class=\"popimage-outer\">\n" +
                            "                    <img src=\"http://www.quizarena.example/download/content/header3.jpg\" class=\"popimage\" alt=\"Image\">\n" +
                            "                    </div>\n" +
                            "                    <div class=\"popcontent\">\n" +
                            "                    <h2 class=\"poptitle\">Buy Real Credits</h2>\n" +
                            "                    <br><br>\n" +
                            "                    With Real Credits you can play in cash tournaments and win money. 100 Real credits are equivalent to 1.00 USD. You can purchase: \n" +
                            "                    <br>\n" +
                            "                    <ul >\n" +
                            "                    \t<li> <strong>" + REALCREDITSPRICE5 + " = 500 Real Credits  </strong>\n" +
                            "                    </ul>\n" +
                            "                    \n" +
                            "                    <div align=\"center\">\n" +
                            "                     <form action=\"https://www.paypal.com/cgi-bin/webscr\" method=\"post\" target=\"_top\">\n" +
                            "                         <input type=\"hidden\" name=\"cmd\" value=\"_s-xclick\">\n" +
                            "                         <input type=\"hidden\" name=\"hosted_button_id\" value=\"YOUR_REAL_CREDITS_5_BUTTON_ID\">\n" +
                            "                         <input name=\"custom\" type=\"hidden\" value=\"" + User.getInstance().getPlayerId() + "\" />\n" +
                            "                         <input type=\"image\" src=\"https://www.paypalobjects.com/en_US/i/btn/btn_paynowCC_LG.gif\" border=\"0\" name=\"submit\" alt=\"PayPal - The safer, easier way to pay online!\">\n" +
                            "                         <img alt=\"\" border=\"0\" src=\"https://www.paypalobjects.com/en_US/i/scr/pixel.gif\" width=\"1\" height=\"1\">\n" +
                            "                     </form>" +
                            "\t\t\t\t\t</div>\n" +
                            "\t\t\t\t\t<br>\n" +
                            "                    <ul >\n" +
                            "                    \t<li> <strong>" + REALCREDITSPRICE10 + " = 1000 Real Credits  </strong>\n" +
                            "                    </ul>\n" +
                            "                    \n" +
                            "                    <div align=\"center\">\n" +
                            "                     <form action=\"https://www.paypal.com/cgi-bin/webscr\" method=\"post\" target=\"_top\">\n" +
                            "                         <input type=\"hidden\" name=\"cmd\" value=\"_s-xclick\">\n" +
                            "                         <input type=\"hidden\" name=\"hosted_button_id\" value=\"YOUR_REAL_CREDITS_10_BUTTON_ID\">\n" +
                            "                         <input name=\"custom\" type=\"hidden\" value=\"" + User.getInstance().getPlayerId() + "\" />\n" +
                            "                         <input type=\"image\" src=\"https://www.paypalobjects.com/en_US/i/btn/btn_paynowCC_LG.gif\" border=\"0\" name=\"submit\" alt=\"PayPal - The safer, easier way to pay online!\">\n" +
                            "                         <img alt=\"\" border=\"0\" src=\"https://www.paypalobjects.com/en_US/i/scr/pixel.gif\" width=\"1\" height=\"1\">\n" +
                            "                     </form>" +
                            "\t\t\t\t\t</div>\n" +
                            "\t\t\t\t\t<br>\n" +
                            "                    <ul >\n" +
                            "                    \t<li> <strong>" + REALCREDITSPRICE20 + " = 2000 Real Credits  </strong>\n" +
                            "                    </ul>\n" +
                            "                    \n" +
                            "                    <div align=\"center\">\n" +
                            "                     <form action=\"https://www.paypal.com/cgi-bin/webscr\" method=\"post\" target=\"_top\">\n" +
                            "                         <input type=\"hidden\" name=\"cmd\" value=\"_s-xclick\">\n" +
                            "                         <input type=\"hidden\" name=\"hosted_button_id\" value=\"YOUR_REAL_CREDITS_20_BUTTON_ID\">\n" +
                            "                         <input name=\"custom\" type=\"hidden\" value=\"" + User.getInstance().getPlayerId() + "\" />\n" +
                            "                         <input type=\"image\" src=\"https://www.paypalobjects.com/en_US/i/btn/btn_paynowCC_LG.gif\" border=\"0\" name=\"submit\" alt=\"PayPal - The safer, easier way to pay online!\">\n" +
                            "                         <img alt=\"\" border=\"0\" src=\"https://www.paypalobjects.com/en_US/i/scr/pixel.gif\" width=\"1\" height=\"1\">\n" +
                            "                     </form>" +
                            "                    </div>\n" +
                            "                    </div>\n" +
                            "                    </div>\n" +
                            "                    </body>\n" +
                            "                    </html>";
        }

    }

}
