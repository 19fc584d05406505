/*
 * Drives a demo lobby screen. On FXML initialisation it installs cell renderers and selection
 * listeners for three tournament lists and a top-player list, binds them to the controller's own
 * observable lists, and fills those lists with live tournaments from the admin service plus fixed
 * sample entries. Selecting an item fills that tab's preview fields, several with random figures;
 * for scheduled tournaments it also starts a one-second timeline that rewrites the time-to-start
 * field. A button press scrolls a list, returns to the login screen, or shows a demo notice, and a
 * few buttons also open an external page through the host services. showOnStage must run after
 * setStage; it shows the cached scene and, on the first show, wires the scroll buttons to the
 * lists' skin scroll bars.
 */
package net.dalvitia.iqwarsclient.gui;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ThreadLocalRandom;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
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
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.util.Callback;
import javafx.util.Duration;

import net.dalvitia.iqwarsclient.GameContext;
import net.dalvitia.iqwarsclient.model.ReplayTournament;
import net.dalvitia.iqwarsclient.model.TopPlayer;
import net.dalvitia.iqwarsclient.model.TournamentType;
import net.dalvitia.iqwarsclient.model.User;
import net.dalvitia.iqwarsclient.service.AdminServerCommunication;
import net.dalvitia.iqwarsclient.service.to.SimpleTournamentTO;

import org.apache.log4j.Logger;

public class LobbyScreenDemoController implements Initializable, Controller{

    private final static Logger logger = Logger.getLogger(LobbyScreenDemoController.class);

    /**
     * Backing lists owned by this controller. initialize binds each one to its ListView and
     * initTournaments fills them, so adding to a list updates its view directly.
     */
    private final ObservableList<SimpleTournamentTO> scheduledTournamentsList = FXCollections.observableArrayList();
    private final ObservableList<SimpleTournamentTO> sngTournamentsList = FXCollections.observableArrayList();
    private final ObservableList<ReplayTournament> replayTournamentsList = FXCollections.observableArrayList();
    private final ObservableList<TopPlayer> topPlayersList = FXCollections.observableArrayList();

    /**
     * Injected by the FXML loader; each field name must match an fx:id in the layout.
     */
    @FXML private ListView<SimpleTournamentTO> tournamentsListView;
    @FXML private ListView<SimpleTournamentTO> sngTournamentsListView;
    @FXML private ListView<ReplayTournament> replayTournamentsListView;
    @FXML private ListView<TopPlayer> topPlayersListView;
    @FXML private Label userNameLabel;
    @FXML private Label gameCreditLabel;
    @FXML private Label creditLabel;
    @FXML private Label iqScoreLabel;
    @FXML private Label creditsWonRealLbl;
    @FXML private Label creditsWonPlayLbl;
    @FXML private Label highestPlaceLbl;
    @FXML private Label gamesPlayedLbl;
    @FXML private Button registerButton;
    @FXML private Button sngRegisterButton;
    @FXML private Button replayRegisterButton;
    @FXML private Button helpBtn;
    @FXML private Button howToPlayButton;
    @FXML private Button faqButton;
    @FXML private Button aboutUsButton;
    @FXML private Button depositButton;
    @FXML private Button withdrawButton;
    @FXML private Button logoutButton;
    @FXML private Button editAccountButton;
    @FXML private TextField startsInTextField;
    @FXML private TextField sngPlayersNeededTextField;
    @FXML private TextField replayPlayersNeededTextField;
    @FXML private TextField buyInTextField;
    @FXML private TextField sngBuyInTextField;
    @FXML private TextField replayBuyInTextField;
    @FXML private TextField registeredTextField;
    @FXML private TextField sngRegisteredTextField;
    @FXML private TextField replayRegisteredTextField;
    @FXML private TextArea tournamentDescriptionTextArea;
    @FXML private TextArea sngTournamentDescriptionTextArea;
    @FXML private TextArea replayTournamentDescriptionTextArea;

    @FXML private WebView adWebView;

    @FXML private TabPane lobbyTabPane;

    @FXML private AnchorPane root;

    @FXML private Label statusLbl;

    /**
     * The countdown for the selected scheduled tournament. It is replaced on each selection and
     * stopped on clear, so at most one timeline started here writes startsInTextField.
     */
    private Timeline countdownTimeline;

    /**
     * Set in initialize. Every localized text lookup below depends on it, so none of those methods
     * may run before initialization.
     */
    private ResourceBundle languageBundle;

    private Stage stage;
    /**
     * Built on the first showOnStage and reused for later shows.
     */
    private Scene scene;

    /**
     * Must be injected through setHostServices before the help, about, how-to-play or FAQ buttons
     * are pressed.
     */
    private HostServices hostServices;

    private final GameContext gameCtx = GameContext.getInstance();

    /**
     * Queried only once, in initTournaments, for the live tournament list.
     */
    private AdminServerCommunication adminService = AdminServerCommunication.getInstance();

    /**
     * One handler serves every button and matches the event source by identity. Scroll and
     * navigation buttons return early, so only the remaining buttons reach the demo notice.
     */
    @FXML
    private void buttonActionHandle(final ActionEvent event) {
        final Object source = event.getSource();
        // Up passes a positive step, which changeScrollValue subtracts, so the list moves toward
        // its top by 0.05 of the bar's value.
        if (source == highScoreUpButton) {
            changeScrollValue(highScoreBar, 0.05);
            return;
        }
        if (source == highScoreDownButton) {
            changeScrollValue(highScoreBar, -0.05);
            return;
        }
        if (source == tournamentsUpButton) {
            changeScrollValue(tournamentsBar, 0.05);
            return;
        }
        if (source == tournamentsDownButton) {
            changeScrollValue(tournamentsBar, -0.05);
            return;
        }
        // Logout and withdraw both leave the lobby for the login screen without showing the demo
        // notice.
        if (source == logoutButton) {
            ScreenLoader.getInstance().getController("LoginScreen.fxml").showOnStage();
            return;
        }
        if (source == withdrawButton) {
            ScreenLoader.getInstance().getController("LoginScreen.fxml").showOnStage();
            return;
        }
        // Every other button first shows the demo notice. In the chain below, only the four
        // information buttons do anything further: each opens its page through the host services.
        ScreenLoader.getInstance().showInfo("Demo window", languageBundle.getString("demoPlayer"), stage, null, true);
        if (source == registerButton) {
        } else if (source == sngRegisterButton) {
        } else if (source == replayRegisterButton) {
        } else if (source == editAccountButton) {
        } else if (source == withdrawButton) {
        } else if (source == helpBtn) {
            hostServices.showDocument("http://www.trivia-arena.example/help");
        } else if (source == aboutUsButton) {
            hostServices.showDocument("http://www.trivia-arena.example");
        } else if (source == howToPlayButton) {
            hostServices.showDocument("http://www.trivia-arena.example/how-to-play");
        } else if (source == faqButton) {
            hostServices.showDocument("http://www.trivia-arena.example/faq");
        }
    }

    /**
     * Besides toggling the enabled state, this resets the replay button to the play-now label and
     * the registerButton style. Removing both classes first keeps repeated calls from stacking
     * duplicates, which matters because every replay cell render calls this.
     */
    public void setReplayButtonDisable(final boolean disable) {
        replayRegisterButton.setDisable(disable);
        replayRegisterButton.setText(languageBundle.getString("playNowBtn"));
        replayRegisterButton.getStyleClass().removeAll("unregisterButton", "registerButton");
        replayRegisterButton.getStyleClass().add("registerButton");
    }
    
    /**
     * Toggles only the enabled state; the label and style stay as the selection listener last set
     * them.
     */
    public void registerButtonDisable(final boolean disable) {
    	registerButton.setDisable(disable);
    }
    
    /**
     * Requires a stage that already has a scene, that is, showOnStage has run.
     */
    public void setDefaultCursor() {
        getStage().getScene().setCursor(Cursor.DEFAULT);
    }

    /**
     * Re-applies each list's items and selection so the cells redraw and the selection listeners
     * fire again, refreshing the preview panes. A non-empty list with nothing selected falls back
     * to its first row; for example, three items and no selection give index 0.
     */
    public void refreshSelections() {
        int index = tournamentsListView.getSelectionModel().getSelectedIndex();
        final ObservableList<SimpleTournamentTO> liveTournaments = tournamentsListView.getItems();
        if (liveTournaments.size() > 0 && index < 0) {
            index = 0;
        }
        // Clearing and then restoring the same list makes the ListView rebuild its cells, which
        // reruns every updateItem.
        tournamentsListView.setItems(null);
        tournamentsListView.setItems(liveTournaments);
        // Clearing first sends the selected item through null. The listener therefore fires even
        // when the same row is reselected, and the random demo figures are rolled again.
        tournamentsListView.getSelectionModel().clearSelection();
        tournamentsListView.getSelectionModel().select(index);

        index = sngTournamentsListView.getSelectionModel().getSelectedIndex();
        final ObservableList<SimpleTournamentTO> sngTournaments = sngTournamentsListView.getItems();
        if (sngTournaments.size() > 0 && index < 0) {
            index = 0;
        }
        sngTournamentsListView.setItems(null);
        sngTournamentsListView.setItems(sngTournaments);
        sngTournamentsListView.getSelectionModel().clearSelection();
        sngTournamentsListView.getSelectionModel().select(index);

        index = replayTournamentsListView.getSelectionModel().getSelectedIndex();
        final ObservableList<ReplayTournament> replayTournaments = replayTournamentsListView.getItems();
        if (replayTournaments.size() > 0 && index < 0) {
            index = 0;
        }
        replayTournamentsListView.setItems(null);
        replayTournamentsListView.setItems(replayTournaments);
        replayTournamentsListView.getSelectionModel().clearSelection();
        replayTournamentsListView.getSelectionModel().select(index);
    }

    /**
     * Order matters. Renderers and listeners are installed before any items exist, so the final
     * refreshSelections fires the listeners and fills the preview panes for the first rows.
     */
    @Override
    public void initialize(final URL location, final ResourceBundle resources) {
        languageBundle = resources;
        initListViewCells();
        initListViewListeners();
        initTabStyles();

        // Binds the views to the controller's lists, replacing the temporary lists set in
        // initListViewCells.
        setTournaments(scheduledTournamentsList);
        setSngTournaments(sngTournamentsList);
        setReplayTournaments(replayTournamentsList);
        setTopPlayers(topPlayersList);

        initTournaments();
        refreshSelections();

        adWebView.getEngine().load("http://trivia-arena.example/demo/test5D.jpg");
    }

    /**
     * Assumes the tab pane holds at least three tabs, in scheduled, sit-and-go, replay order; with
     * fewer tabs get throws IndexOutOfBoundsException.
     */
    private void initTabStyles() {
        lobbyTabPane.getTabs().get(0).getStyleClass().add("tournTab");
        lobbyTabPane.getTabs().get(1).getStyleClass().add("sngTab");
        lobbyTabPane.getTabs().get(2).getStyleClass().add("replayTab");
    }

    /**
     * Cells are reused as a list scrolls. Each updateItem therefore strips the state classes it
     * manages before adding the right one, so a cell does not carry classes from an earlier item.
     */
    private void initListViewCells() {
        //Tournaments on live events
        tournamentsListView.setItems(FXCollections.<SimpleTournamentTO>observableList(new ArrayList<SimpleTournamentTO>()));
        tournamentsListView.setCellFactory(new Callback<ListView<SimpleTournamentTO>, ListCell<SimpleTournamentTO>>() {
            @Override
            public ListCell<SimpleTournamentTO> call(final ListView<SimpleTournamentTO> listView) {
                return new ListCell<SimpleTournamentTO>() {

                    @Override
                    protected void updateItem(final SimpleTournamentTO tournament,
                                              final boolean empty) {
                        super.updateItem(tournament, empty);
                        getStyleClass().removeAll("registeredCell", "regularCell");
                        if (!empty) {
                            // Runs only for non-empty cells, so tournament is non-null here;
                            // getName must not return null.
                            setText(tournament.getName().toString());
                            getStyleClass().add("regularCell");
                        } else {
                            setText(null);
                            getStyleClass().add("regularCell");
                        }
                    }
                };
            }
        });

        //Sit'n'go tournaments
        sngTournamentsListView.setItems(FXCollections.<SimpleTournamentTO>observableList(new ArrayList<SimpleTournamentTO>()));
        sngTournamentsListView.setCellFactory(new Callback<ListView<SimpleTournamentTO>, ListCell<SimpleTournamentTO>>() {
            @Override
            public ListCell<SimpleTournamentTO> call(final ListView<SimpleTournamentTO> listView) {
                return new ListCell<SimpleTournamentTO>() {

                    @Override
                    protected void updateItem(final SimpleTournamentTO tournament,
                                              final boolean empty) {
                        super.updateItem(tournament, empty);
                        getStyleClass().removeAll("registeredCell", "regularCell");
                        if (!empty) {
                            setText(tournament.getName().toString());
                            getStyleClass().add("regularCell");
                            getStyleClass().add("regularCell");
                        } else {
                            setText(null);
                            getStyleClass().add("regularCell");
                        }
                    }
                };
            }
        });

        //Tournaments on demand (replays)
        replayTournamentsListView.setItems(FXCollections.<ReplayTournament>observableList(new ArrayList<ReplayTournament>()));
        replayTournamentsListView.setCellFactory(new Callback<ListView<ReplayTournament>, ListCell<ReplayTournament>>() {
            @Override
            public ListCell<ReplayTournament> call(final ListView<ReplayTournament> listView) {
                return new ListCell<ReplayTournament>() {
                    @Override
                    protected void updateItem(final ReplayTournament tournament,
                                              final boolean empty) {
                        super.updateItem(tournament, empty);
                        getStyleClass().removeAll("registeredCell", "regularCell");
                        if (!empty) {
                            // Rendering any non-empty replay row re-enables the replay button and
                            // resets its label. This is how the button comes back after the replay
                            // listener disables it on a cleared selection.
                            final String text = tournament.toString();
                            setReplayButtonDisable(false);
                            setText(text);
                            getStyleClass().add("regularCell");
                        } else {
                            setText(null);
                            getStyleClass().add("regularCell");
                        }
                    }
                };
            }
        });

        //Top 10 players
        topPlayersListView.setCellFactory(new Callback<ListView<TopPlayer>, ListCell<TopPlayer>>() {
            @Override
            public ListCell<TopPlayer> call(ListView<TopPlayer> listView) {

                // Text is never set on these cells; the name and score are shown through a graphic
                // HBox instead.
                return new ListCell<TopPlayer>() {

                    @Override
                    protected void updateItem(final TopPlayer topPlayer,
                                              final boolean empty) {

                        super.updateItem(topPlayer, empty);
                        getStyleClass().add("topPlayerCellBck");

                        if (!empty) {
                            // The name label sits left, a zero-size pane set to grow takes all
                            // spare width in the middle, and the score label ends up flush right
                            // within the fixed 250-pixel row.
                            HBox tempBox = new HBox(0d);
                            tempBox.setAlignment(Pos.CENTER_LEFT);

                            Label leftLabel = new Label(topPlayer.getUserName());
                            // The index binding is evaluated once with get(), so this is a plain
                            // check for rows 0 to 2, which get the top-three label styles.
                            leftLabel.getStyleClass().add(indexProperty().lessThan(3).get()? "topThreeLabelsStyleLeft":"topLabelsStyleLeft");

                            Label rightLabel = new Label(String.valueOf(topPlayer.getIqScore()));
                            rightLabel.getStyleClass().add(indexProperty().lessThan(3).get()? "topThreeLabelsStyleRight":"topLabelsStyleRight");

                            Pane tempPane = new Pane();
                            tempPane.setPrefHeight(0d);
                            tempPane.setPrefWidth(0d);
                            HBox.setHgrow(tempPane, Priority.ALWAYS);

                            tempBox.getChildren().add(leftLabel);
                            tempBox.getChildren().add(tempPane);
                            tempBox.getChildren().add(rightLabel);
                            tempBox.getStyleClass().add("topPlayerHBox");
                            tempBox.setPrefWidth(250d);
                            tempBox.setMinWidth(250d);
                            tempBox.setMaxWidth(250d);

                            setGraphic(tempBox);

                            setAlignment(Pos.CENTER_LEFT);
                            setPrefWidth(250d);
                            setMinWidth(250d);
                            setMaxWidth(250d);
                        }
                        // Medal classes are cleared before any is added, since the cell may have
                        // shown another row before. Row 0 gets gold, row 1 silver, row 2 bronze,
                        // and any other row none.
                        getStyleClass().removeAll("topPlayerCellGold", "topPlayerCellSilver", "topPlayerCellBronze");
                        if (indexProperty().isEqualTo(0).get()) {
                            getStyleClass().add("topPlayerCellGold");
                        } else if (indexProperty().isEqualTo(1).get()) {
                            getStyleClass().add("topPlayerCellSilver");
                        } else if (indexProperty().isEqualTo(2).get()) {
                            getStyleClass().add("topPlayerCellBronze");
                        }
                    }
                };
            }
        });
    }

    /**
     * Each listener clears its tab's preview first, so a null selection leaves empty fields and a
     * disabled action button.
     */
    private void initListViewListeners() {

        tournamentsListView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<SimpleTournamentTO>() {

            @Override
            public void changed(final ObservableValue<? extends SimpleTournamentTO> ov,
                                final SimpleTournamentTO oldValue,
                                final SimpleTournamentTO newValue) {
                clearPreviewLabels();
                if (newValue != null) {
                    setPreviewLabels(newValue);
                    registerButton.setDisable(false);
                    // Fixed at false, so the button always shows registerBtn with the
                    // registerButton style, and the highlight class on startsInTextField is only
                    // ever removed here.
                    boolean registeredOrSeated = false;
                    registerButton.setText(registeredOrSeated ?
                            languageBundle.getString("unregisterBtn") :
                            languageBundle.getString("registerBtn"));
                    registerButton.getStyleClass().removeAll("unregisterButton", "registerButton");
                    registerButton.getStyleClass().add(registeredOrSeated ? "unregisterButton" : "registerButton");
                    startsInTextField.getStyleClass().removeAll("startsInTextFieldReg");
                    if (registeredOrSeated) {
                        startsInTextField.getStyleClass().add("startsInTextFieldReg");
                    }
                } else {
                    registerButton.setDisable(true);
                }
            }
        });

        sngTournamentsListView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<SimpleTournamentTO>() {

            @Override
            public void changed(final ObservableValue<? extends SimpleTournamentTO> ov,
                                final SimpleTournamentTO oldValue,
                                final SimpleTournamentTO newValue) {
                clearSngPreviewLabels();
                if (newValue != null) {
                    setSngPreviewLabels(newValue);
                    sngRegisterButton.setDisable(false);
                    boolean registeredOrSeated = false;
                    sngRegisterButton.setText(registeredOrSeated ?
                            languageBundle.getString("unregisterBtn") :
                            languageBundle.getString("registerBtn"));
                    sngRegisterButton.getStyleClass().removeAll("unregisterButton", "registerButton");
                    sngRegisterButton.getStyleClass().add(registeredOrSeated ? "unregisterButton" : "registerButton");

                    // Reads the seat count that setSngPreviewLabels wrote just above, so it must
                    // come after that call. This check runs last and decides the highlight: with 3
                    // seats the class added earlier is removed and not re-added, while with 2
                    // seats it stays.
                    int seatsAvailable = Integer.parseInt(sngPlayersNeededTextField.getText());
                    sngPlayersNeededTextField.getStyleClass().removeAll("startsInTextFieldReg");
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
            public void changed(final ObservableValue<? extends ReplayTournament> ov,
                                final ReplayTournament oldValue,
                                final ReplayTournament newValue) {
                clearReplayPreviewLabels();
                if (newValue != null) {
                    // The replay button is not enabled here; it becomes enabled again when a
                    // replay cell renders and calls setReplayButtonDisable.
                    setReplayPreviewLabels(newValue);
                } else {
                    replayRegisterButton.setDisable(true);
                }
            }
        });
    }

    /**
     * Not injected from FXML. initScrollBars finds it at runtime in the list's skin, and it stays
     * null until the screen has been shown once.
     */
    private ScrollBar highScoreBar;

    /**
     * Besides holding the bar, this field tells showOnStage whether the scroll buttons are already
     * wired.
     */
    private ScrollBar tournamentsBar;

    @FXML
    private Button highScoreUpButton;

    @FXML
    private Button highScoreDownButton;

    @FXML
    private Button tournamentsUpButton;

    @FXML
    private Button tournamentsDownButton;

    /**
     * Subtracts the step and clamps the result to 0 through 1. For example, value 0.03 with step
     * 0.05 gives -0.02, which is clamped to 0, the top.
     */
    private void changeScrollValue(final ScrollBar scrollBar,
                                   final double displacement) {

        double val = scrollBar.getValue() - displacement;
        val = val > 1 ? 1 : val;
        val = val < 0 ? 0 : val;
        scrollBar.setValue(val);
    }

    /**
     * Needs the list skins to exist, which is why showOnStage calls this only after stage.show().
     * If no vertical scroll bar is found, the field stays null and the listener registration below
     * throws NullPointerException.
     */
    private void initScrollBars() {

        //High score scroll bar buttons init
        for (final Node node : topPlayersListView.lookupAll(".scroll-bar")) {

            if (node instanceof ScrollBar) {

                // A list skin can hold both a horizontal and a vertical bar; only vertical ones
                // are kept, and the last match wins.
                if (((ScrollBar)node).getOrientation() == Orientation.VERTICAL) {
                    highScoreBar = (ScrollBar)node;
                }
            }
        }

        highScoreBar.valueProperty().addListener(new ChangeListener<Number>() {

            @Override
            public void changed(final ObservableValue<? extends Number> observable,
                                final Number oldValue,
                                final Number newValue) {
                // Disables each button at the end it can no longer move toward: up at 0, down at
                // 1.
                highScoreUpButton.setDisable(newValue.doubleValue() == 0);
                highScoreDownButton.setDisable(newValue.doubleValue() == 1);
            }
        });

        //Tournaments on live scroll bar buttons init
        for (final Node node : tournamentsListView.lookupAll(".scroll-bar")) {

            if (node instanceof ScrollBar) {
                if (((ScrollBar) node).getOrientation() == Orientation.VERTICAL) {
                    tournamentsBar = (ScrollBar)node;
                }
            }
        }

        tournamentsBar.valueProperty().addListener(new ChangeListener<Number>() {

            @Override
            public void changed(final ObservableValue<? extends Number> observable,
                                final Number oldValue,
                                final Number newValue) {
                tournamentsUpButton.setDisable(newValue.doubleValue() == 0);
                tournamentsDownButton.setDisable(newValue.doubleValue() == 1);
            }
        });

        // The listeners react only to later changes, so the up buttons are set once here for the
        // current position. The down buttons keep their FXML state until the bar first moves.
        tournamentsUpButton.setDisable(tournamentsBar.getValue() == 0);
        highScoreUpButton.setDisable(highScoreBar.getValue() == 0);
    }

    /**
     * Shows a random registered count from 0 to minPlayers - 2, because nextInt excludes its upper
     * bound, along with the remaining seats. For example, minPlayers 5 gives 0 to 3 registered and
     * 2 to 5 seats. A minPlayers below 2 makes nextInt throw IllegalArgumentException.
     */
    private void setSngPreviewLabels(final SimpleTournamentTO tournament) {

        sngTournamentDescriptionTextArea.setText(tournament.getDescription());
        // The cast truncates the buy-in for display, so 100.0 shows as 100 and 99.9 as 99.
        sngBuyInTextField.setText(String.valueOf((int)tournament.getBuyin()));
        final int registeredNum = ThreadLocalRandom.current().nextInt(0, tournament.getMinPlayers()-1);
        sngRegisteredTextField.setText(String.valueOf(registeredNum));
        final int seatsAvailable = tournament.getMinPlayers() - registeredNum;
        sngPlayersNeededTextField.setText(String.valueOf(seatsAvailable));
        // The selection listener that calls this method strips and re-evaluates this class right
        // afterwards with its own threshold.
        if (seatsAvailable <= 3) {
            sngPlayersNeededTextField.getStyleClass().add("startsInTextFieldReg");
        }
    }

    private void setReplayPreviewLabels(final ReplayTournament tournament) {

        replayTournamentDescriptionTextArea.setText(tournament.getDescription());
        replayBuyInTextField.setText(String.valueOf((int)tournament.getBuyin()));
        // A demo figure: a random count from 30 to 200 inclusive.
        replayRegisteredTextField.setText(String.valueOf(ThreadLocalRandom.current().nextInt(30, 201)));
    }

    /**
     * Starts a fresh countdown for this tournament and stops any earlier one first, so two
     * timelines never write the same field.
     */
    private void setPreviewLabels(final SimpleTournamentTO tournament) {

        tournamentDescriptionTextArea.setText(tournament.getDescription());

        if (countdownTimeline != null) {
            countdownTimeline.stop();
        }

        countdownTimeline = new Timeline();
        final EventHandler<ActionEvent> secondPassed = new EventHandler<ActionEvent>() {

            @Override
            public void handle(final ActionEvent event) {
                // Only counts down while the start time is still ahead
                if (User.getInstance().serverTimeToClient(tournament.getTime()) >= System.currentTimeMillis()) {
                    countdownLabelsRefresh(tournament);
                }
            }

        };
        final KeyFrame kf = new KeyFrame(Duration.seconds(1), secondPassed);

        // Refreshes at once so the field is not blank for the first second. If the start time has
        // passed, the field stays as clearPreviewLabels left it.
        if (User.getInstance().serverTimeToClient(tournament.getTime()) >= System.currentTimeMillis()) {
            countdownLabelsRefresh(tournament);
        }

        countdownTimeline.getKeyFrames().add(kf);
        // Integer.MAX_VALUE one-second cycles keep the timeline running until the next selection
        // or clear stops it.
        countdownTimeline.setCycleCount(Integer.MAX_VALUE);
        countdownTimeline.play();

        registeredTextField.setText(String.valueOf(ThreadLocalRandom.current().nextInt(30, 201)));
        final int buyInInt = (int)tournament.getBuyin();

        // Zero and negative buy-ins show the localized free text in green. This includes values
        // below 1, which the cast turns into 0; for example, 0.5 shows as free.
        if (buyInInt <= 0) {
            buyInTextField.setText(languageBundle.getString("free"));
            buyInTextField.getStyleClass().add("greenText");
        } else {
            buyInTextField.setText(String.valueOf((int)tournament.getBuyin()));
            buyInTextField.getStyleClass().removeAll("greenText");
        }
    }

    /**
     * Stopping the timeline keeps the previous tournament's countdown from writing into
     * startsInTextField after the field is cleared.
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
     * Splits the whole seconds until start into days, hours, minutes and seconds, skipping any
     * zero unit except seconds. For example, 90061 s gives 1 d 1 h 1 min 1 sec, and 3605 s gives 1
     * h 5 sec because zero minutes are skipped. The unit words come from the bundle keys d, h, min
     * and sec.
     */
    private void countdownLabelsRefresh(final SimpleTournamentTO tournament) {

        // Integer division drops the partial second, so 1999 ms left counts as 1 s.
        long difference = (User.getInstance().serverTimeToClient(tournament.getTime()) -
                System.currentTimeMillis()) / 1000;
        final long days = difference / (24 * 60 * 60);
        difference %= 24 * 60 * 60;
        final long hours = difference / (60 * 60);
        difference %= 60 * 60;
        final long minutes = difference / 60;
        final long seconds = difference % 60;
        final StringBuilder stringBuilder = new StringBuilder();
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
    public void setStage(final Stage stage) {
        this.stage = stage;
    }

    @Override
    public Stage getStage() {
        return stage;
    }

    /**
     * Defers the work to the FX application thread, so callers on other threads can use this
     * method; setStage must have been called first.
     */
    @Override
    public void showOnStage() {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                User.getInstance().refreshView();
                // A root node can belong to only one scene, so the scene is built once and reused
                // on later shows.
                if (scene == null) {
                    scene = new Scene(root);
                }
                stage.setScene(scene);
                stage.centerOnScreen();
                stage.show();
                // Runs only on the first show, after stage.show() has created the list skins whose
                // scroll bars initScrollBars looks up.
                if (tournamentsBar == null) {
                    initScrollBars();
                }
            }
        });
    }

    public void setStatus(final String status) {
        this.statusLbl.setText(status);
    }

    public void setUserName(final String userName) {
        this.userNameLabel.setText(userName);
    }

    /**
     * Replaces the view's list. With the list passed in initialize, later changes to that list
     * appear in the view.
     */
    public void setTournaments(final ObservableList<SimpleTournamentTO> tournaments) {
        tournamentsListView.setItems(tournaments);
    }

    public void setSngTournaments(final ObservableList<SimpleTournamentTO> tournaments) {
        sngTournamentsListView.setItems(tournaments);
    }

    public void setReplayTournaments(final ObservableList<ReplayTournament> tournaments) {
        replayTournamentsListView.setItems(tournaments);
    }

    public void setTopPlayers(final ObservableList<TopPlayer> topPlayers) {
        topPlayersListView.setItems(topPlayers);
    }

    public void setHostServices(final HostServices hostServices) {
        this.hostServices = hostServices;
    }

    /**
     * Sorts the service's list in place by start time, earliest first, and copies it into the
     * scheduled list; if the service returns null, the scheduled list keeps its previous contents.
     * The sample sit-and-go, replay and top-player entries are then appended regardless, so a
     * second call would add them again.
     */
    private void initTournaments() {
        final List<SimpleTournamentTO> liveTournaments = adminService.getLiveTournaments();
        if(null != liveTournaments) {
            Collections.sort(liveTournaments, new Comparator<SimpleTournamentTO>() {

                @Override
                public int compare(final SimpleTournamentTO o1, final SimpleTournamentTO o2) {
                    // Long.compare avoids the overflow that a subtraction-based comparator could
                    // hit on large time gaps.
                    return Long.compare(o1.getTime(), o2.getTime());
                }
            });
            scheduledTournamentsList.clear();
            for (final SimpleTournamentTO nextTournamentTO : liveTournaments) {
                scheduledTournamentsList.add(nextTournamentTO);
            }
        }
        // Fixed sample sit-and-go entries; setSngPreviewLabels generates their registered counts
        // randomly on each selection.
        sngTournamentsList.add(
                new SimpleTournamentTO(
                        -1L,
                        "1vs1 Turbo Fast",
                        null,
                        2,
                        1,
                        TournamentType.SNG,
                        100d,
                        "Turbo fast tournament where two players have to answer just one question. The fastest correct answer wins."
                )
        );
        sngTournamentsList.add(
                new SimpleTournamentTO(
                        -1L,
                        "Turbo Fast 1 question tournament",
                        null,
                        5,
                        1,
                        TournamentType.SNG,
                        50d,
                        "Turbo fast five players SNG tournament with only one question displayed."
                )
        );
        sngTournamentsList.add(
                new SimpleTournamentTO(
                        -1L,
                        "SNG tournament 5PLR10Q",
                        null,
                        5,
                        10,
                        TournamentType.SNG,
                        100d,
                        "Five players \"Sit'nGo\" tournament that consists of 10 questions."
                )
        );
        sngTournamentsList.add(
                new SimpleTournamentTO(
                        -1L,
                        "SNG tournament 5PLR20Q",
                        null,
                        5,
                        20,
                        TournamentType.SNG,
                        100d,
                        "Five players \"Sit'n'Go\" tournament with 20 questions."
                )
        );

        // Replay entries are built through setters while reusing one variable. Each is a new
        // object, so the list holds four distinct entries.
        ReplayTournament rTourn = new ReplayTournament();
        rTourn.setBuyin(50d);
        rTourn.setType(TournamentType.REGULAR);
        rTourn.setName("History and Science. 10Q");
        rTourn.setDescription("Tournament of 10 questions. History. Science. General knowledge.");
        replayTournamentsList.add(rTourn);

        rTourn = new ReplayTournament();
        rTourn.setBuyin(50d);
        rTourn.setType(TournamentType.REGULAR);
        rTourn.setName("Smarter than 5th grader?");
        rTourn.setDescription("15 questions that most 5th graders know. Some questions might be hard for people outside US. Difficulty level: Easy. ");
        replayTournamentsList.add(rTourn);

        rTourn = new ReplayTournament();
        rTourn.setBuyin(50d);
        rTourn.setType(TournamentType.REGULAR);
        rTourn.setName("Tournament of the day");
        rTourn.setDescription("20 questions tournament. Mixed content. General knowledge. IQ. Math. Logic. You might need a pen and paper.");
        replayTournamentsList.add(rTourn);

        rTourn = new ReplayTournament();
        rTourn.setBuyin(50d);
        rTourn.setType(TournamentType.REGULAR);
        rTourn.setName("Hints tournament. 10Q");
        rTourn.setDescription("Hints tournament of ten questions. Questions are made up of three hints. One hint gives three, two hints give two and three hints give one point. General knowledge.");
        replayTournamentsList.add(rTourn);

        // Added in descending score order. The list is never sorted, so this order decides which
        // rows get the gold, silver and bronze styles.
        topPlayersList.add(new TopPlayer("MasterMind", 86));
        topPlayersList.add(new TopPlayer("owlwise", 81));
        topPlayersList.add(new TopPlayer("quickfox", 71));
        topPlayersList.add(new TopPlayer("galileo", 65));
        topPlayersList.add(new TopPlayer("Nemesis", 64));
        topPlayersList.add(new TopPlayer("puzzler", 60));
        topPlayersList.add(new TopPlayer("kestrel", 53));
        topPlayersList.add(new TopPlayer("zeta42", 49));
        topPlayersList.add(new TopPlayer("RiddleRex", 47));
        topPlayersList.add(new TopPlayer("Trivia_x", 45));
    }
}
