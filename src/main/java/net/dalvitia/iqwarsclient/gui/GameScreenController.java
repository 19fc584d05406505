/*
 * Drives the in-game screen of a quiz tournament: it shows each question and its answer inputs,
 * runs a countdown for it, sends the player's answer through FirebaseClient and keeps the
 * standings panel current. setStage and then setUpGame must run before any question arrives,
 * because setUpGame reads the stage and installs the angle property that the flip Timeline is
 * later built on. For each question after the first, refreshQuestion turns the question card with
 * a perspective flip. The back face of the card says whether the last answer earned points, using
 * the standings stored by refreshStandings and the baseline kept in savedPoints. A per-frame
 * AnimationTimer pulses the points label. The screen ends either through showResults, which lays
 * the result screen over it, or through giveUp, which leaves the tournament and closes the window.
 */
package net.dalvitia.iqwarsclient.gui;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.animation.AnimationTimer;
import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.effect.PerspectiveTransform;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.media.AudioClip;
import javafx.scene.paint.Color;
import javafx.scene.shape.Arc;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

import net.dalvitia.iqwarsclient.model.Question;
import net.dalvitia.iqwarsclient.model.Standings;
import net.dalvitia.iqwarsclient.model.Tournament;
import net.dalvitia.iqwarsclient.model.TournamentPlayer;
import net.dalvitia.iqwarsclient.model.TournamentResult;
import net.dalvitia.iqwarsclient.model.User;
import net.dalvitia.iqwarsclient.service.FirebaseClient;
import net.dalvitia.iqwarsclient.service.InternetFirebaseClient;
import net.dalvitia.iqwarsclient.utils.StringFormater;

public class GameScreenController implements Initializable, Controller {

    @FXML
    private AnchorPane rootPane;

    @FXML
    private Label tournamentNameLabel;

    @FXML
    private Label questionNumberLabel;

    @FXML
    private Label numPlayersAnsweredLabel;

    @FXML
    private Label breakAfterLabel;

    @FXML
    private Label currentWinningsLabel;

    @FXML
    private Label currentWinningsLabelCopy;

    @FXML
    private Label prizePoolLabel;

    @FXML
    private Label numPlayersLabel;

    @FXML
    private Label nicknameLabel;

    @FXML
    private Label placeLabel;

    @FXML
    private Label numCorrectAnswersLabel;

    @FXML
    private Label timeSavedLabel;

    @FXML
    private Label placeLabelCopy;

    @FXML
    private Label nicknameLabel0;

    @FXML
    private Label numCorrectAnswersLabel0;

    @FXML
    private Label timeSavedLabel0;

    @FXML
    private Label winningLabel0;

    @FXML
    private Label nicknameLabel1;

    @FXML
    private Label numCorrectAnswersLabel1;

    @FXML
    private Label timeSavedLabel1;

    @FXML
    private Label winningLabel1;

    @FXML
    private Label nicknameLabel2;

    @FXML
    private Label numCorrectAnswersLabel2;

    @FXML
    private Label timeSavedLabel2;

    @FXML
    private Label winningLabel2;

    @FXML
    private Label nicknameLabel3;

    @FXML
    private Label numCorrectAnswersLabel3;

    @FXML
    private Label timeSavedLabel3;

    @FXML
    private Label winningLabel3;

    @FXML
    private Label nicknameLabel4;

    @FXML
    private Label numCorrectAnswersLabel4;

    @FXML
    private Label timeSavedLabel4;

    @FXML
    private Label winningLabel4;

    @FXML
    private Label nicknameLabel5;

    @FXML
    private Label numCorrectAnswersLabel5;

    @FXML
    private Label timeSavedLabel5;

    @FXML
    private Label winningLabel5;

    @FXML
    private Label nicknameLabel6;

    @FXML
    private Label numCorrectAnswersLabel6;

    @FXML
    private Label timeSavedLabel6;

    @FXML
    private Label winningLabel6;

    @FXML
    private Label nicknameLabel7;

    @FXML
    private Label numCorrectAnswersLabel7;

    @FXML
    private Label timeSavedLabel7;

    @FXML
    private Label winningLabel7;

    @FXML
    private Label nicknameLabel8;

    @FXML
    private Label numCorrectAnswersLabel8;

    @FXML
    private Label timeSavedLabel8;

    @FXML
    private Label winningLabel8;

    @FXML
    private Label nicknameLabel9;

    @FXML
    private Label numCorrectAnswersLabel9;

    @FXML
    private Label timeSavedLabel9;

    @FXML
    private Label winningLabel9;

    @FXML
    private Label hintsPoints;

    @FXML
    private GridPane grid0;

    @FXML
    private GridPane grid1;

    @FXML
    private GridPane grid2;

    @FXML
    private GridPane grid3;

    @FXML
    private GridPane grid4;

    @FXML
    private GridPane grid5;

    @FXML
    private GridPane grid6;

    @FXML
    private GridPane grid7;

    @FXML
    private GridPane grid8;

    @FXML
    private GridPane grid9;

    @FXML
    private ImageView imageView;

    @FXML
    private TextArea questionTextArea;

    @FXML
    private VBox answersVBox;

    @FXML
    private VBox questionContentArea;

    @FXML
    private VBox questionContentAreaBack;

    @FXML
    private Button submitButton;

    @FXML
    private Arc timerArc;

    @FXML
    private Arc timeSavedArc;

    @FXML
    private Pane timerPane;

    @FXML
    private Label timerLabel;

    @FXML
    private Label answerSubmittedLabel;

    @FXML
    private Text backText;

    @FXML
    private Text extraMessageText;

    @FXML
    private Text extraMessageValue;

    /**
     * Single-thread executor that drives the once-a-second countdown of the current question; each
     * runDigitalTimer call replaces it, and giveUp stops it.
     */
    private ScheduledExecutorService scheduler;
    private ResourceBundle languageBundle;
    private OverlayController overlayController;
    private Stage stage;
    private Scene scene;
    private Tournament tournament;
    /**
     * Question on screen; refreshQuestion sets it, and the answer, submit and time-saved code read
     * it.
     */
    private Question currentQuestion;
    /**
     * refreshAnswers replaces this for each multiple-choice question, so listeners from earlier
     * questions stay on the old group.
     */
    private ToggleGroup answerToggleGroup = new ToggleGroup();
    /**
     * refreshAnswers replaces this for each free-text question, together with its text listener.
     */
    private LimitedTextField answerTextField = new LimitedTextField();
    private AudioClip beepSound = new AudioClip(GameScreenController.class.getResource("resources/sounds/beep.wav").toString());
    /**
     * showResults sets this; while it is false, closing the window gives up the tournament.
     */
    private boolean finished = false;
    /**
     * True when the tournament was already finished at setup; it is passed on to the results as
     * their finished flag.
     */
    private boolean isReplay;

    /**
     * Maximum number of characters a free-text answer accepts.
     */
    private static final int ANSWER_TEXT_LIMIT = 50;
    private double hintsScale = 1;
    private int currentQuestionIndex;
    /**
     * Hint-question label steps: prepareQuestion sets THREE_POINTS, and each appendHint moves the
     * label on to TWO_POINTS, then ONE_POINT.
     */
    private static final String THREE_POINTS = "1st hint - 3 Points";
    private static final String TWO_POINTS = "2nd hint - 2 Points";
    private static final String ONE_POINT = "3rd hint - 1 Point";
    /**
     * Flip angles in radians: HALF_PIE draws the card face-on, while 0 and PIE draw it edge-on,
     * tilted opposite ways.
     */
    private static final Double PIE = Math.PI;
    private static final Double HALF_PIE = Math.PI * 0.5;
    /**
     * Flip Timeline length in milliseconds; at ANIMATION_RATE 10, one play lasts 1 second.
     */
    private static final double ANIMATION_DURATION = 10000.0;
    private static final double ANIMATION_RATE = 10.0;
    private Timeline animation;
    /**
     * setUpGame replaces this with a property whose listener redraws the transform; the flip
     * Timeline animates whichever property is in this field when it is first built.
     */
    private SimpleDoubleProperty angle = new SimpleDoubleProperty(HALF_PIE);
    /**
     * Shared by the front and back faces, so both are drawn with the same skew.
     */
    private PerspectiveTransform transform = new PerspectiveTransform();
    /**
     * True while the front (questionContentArea) shows; the two faces' visibility is bound to this
     * value and to its negation.
     */
    private SimpleBooleanProperty flippedProperty = new SimpleBooleanProperty(true);
    /**
     * Player's point total when the previous question began; flipCard subtracts it from the
     * current total to get the points earned.
     */
    private int savedPoints = 0;
    /**
     * Latest standings from refreshStandings; flipCard and refreshQuestion read them, so they must
     * arrive before any question after the first.
     */
    private Standings standings;

    /**
     * Keeps the language bundle passed in by the FXML loader and looks up the shared overlay
     * controller, which refreshQuestion uses to hide messages.
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        this.languageBundle = resourceBundle;
        this.overlayController = (OverlayController) ScreenLoader.getInstance().getController("Overlay.fxml");
    }

    @Override
    public Pane getRoot() {
        return rootPane;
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
        stage.toFront();
    }

    /**
     * Fills the tournament labels and prepares the flip effect; it needs setStage first because it
     * installs the window's close handler on the stage.
     */
    public void setUpGame(Tournament tournament, String nickname) {
        this.tournament = tournament;
        tournamentNameLabel.setText(tournament.getName());

        prizePoolLabel.setText("$" + StringFormater.convertCreditsToUSD(tournament.getPrizePool()));
        prizePoolLabel.setTextFill(Color.DARKGREEN);

        numPlayersLabel.setText(String.valueOf(tournament.getNumRegistered()));
        nicknameLabel.setText(nickname);

        isReplay = tournament.isFinished();

        // The new angle property must be in place before the flip Timeline is built; otherwise the
        // Timeline would animate a property with no listener and the card would never move.
        angle = createAngleProperty();
        questionContentArea.setEffect(transform);
        questionContentArea.visibleProperty().bind(flippedProperty);
        questionContentAreaBack.setEffect(transform);
        questionContentAreaBack.visibleProperty().bind(flippedProperty.not());

        // Angle HALF_PIE gives sin 1 and cos 0, so the corners match the area's own rectangle and
        // the card starts unskewed.
        recalculateTransformation(angle.doubleValue());

        // Closing the window always asks the lobby to show its popup, and leaves the tournament
        // only when results have not yet come in.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent t) {
                LobbyScreenController lobbyController = ScreenLoader.getInstance().getLobbyController();
                lobbyController.showLikePopup();
                if (!finished) {
                    giveUp(null);
                }
            }
        });
    }

    /**
     * Trims the hint and puts a bullet in front of it, so "  Paris " becomes "• Paris".
     */
    private String formatHint(String hint) {
        String txt = "\u2022 ";
        txt += hint.trim();
        return txt;
    }

    /**
     * Adds one more hint below the text with a blank line between, lowers the points label one
     * step and pulses it once. Any label other than THREE_POINTS moves to ONE_POINT, so a third
     * hint keeps it there.
     */
    public synchronized void appendHint(String hint) {
        String formattedHint = formatHint(hint);
        questionTextArea.appendText("\n\n" + formattedHint);
        if (hintsPoints.getText().equals(THREE_POINTS)) {
            hintsPoints.setText(TWO_POINTS);
        } else {
            hintsPoints.setText(ONE_POINT);
        }
        new HintsAnimation().start();
    }

    /**
     * Shows the question at a zero-based index with new answers, a fresh timer and a reset
     * answered count. For index 0 the card is filled at once. Later questions start a flip, and
     * the card's text and image change only once the back face shows, while the answers and timer
     * change right away.
     */
    public synchronized void refreshQuestion(int currentQuestionIndex, Question question) {
        hintsPoints.setVisible(false);
        overlayController.hideMessage(stage);
        currentQuestion = question;

        this.currentQuestionIndex = currentQuestionIndex;

        if (currentQuestionIndex != 0) {
            // flipCard receives the old baseline before savedPoints moves to the current total,
            // which becomes the baseline for the next question.
            flipCard(savedPoints);
            savedPoints = standings.getPlayer().getPointsNumber();
        } else {
            prepareQuestion();
        }
        refreshAnswers(currentQuestion);

        // Index 0 of 10 questions reads "1/10".
        questionNumberLabel.setText(String.format("%d/%d", currentQuestionIndex + 1, tournament.getNumQuestions()));
        refreshNumPlayersAnswered(0);
        // A breakAfter of 0 means no break. Otherwise a breakAfter of 5 at index 3 shows 2, and
        // from index 5 on the count reaches 0 and the breakPassed text shows.
        if (tournament.getBreakAfter() == 0) {
            breakAfterLabel.setText(languageBundle.getString("n/a"));
        } else {
            int tillBreak = tournament.getBreakAfter() - currentQuestionIndex;
            breakAfterLabel.setText(tillBreak > 0 ? Integer.toString(tillBreak) : languageBundle.getString("breakPassed"));
        }
        // Submit stays off until an answer is picked or typed; the listeners added by
        // refreshAnswers turn it back on.
        submitButton.setDisable(true);
        timeSavedArc.setLength(0);
        answerSubmittedLabel.setVisible(false);
        runTimer(currentQuestion.getTimeLimit());
    }

    /**
     * Loads the current question's image and text into the front of the card.
     */
    private void prepareQuestion() {
        WritableImage wi = currentQuestion.getImage() == null ? null : SwingFXUtils.toFXImage(currentQuestion.getImage(), null);
        if (wi != null) {
            VBox.setMargin(imageView, new Insets(20, 0, 0, 0));
            double h = wi.getHeight();
            double w = wi.getWidth();
            // Landscape images are limited by width, and all others, square ones included, by
            // height. An 800x600 image gets fit width 400, and a 300x500 image gets fit height
            // 300. Smaller images keep their own size on that side, and a fit of 0 leaves that
            // side unconstrained.
            if (w > h) {
                if (w > 400) {
                    w = 400;
                }
                imageView.setFitWidth(w);
                imageView.setFitHeight(0);
            } else {
                if (h > 300) {
                    h = 300;
                }
                imageView.setFitWidth(0);
                imageView.setFitHeight(h);
            }
        } else {
            VBox.setMargin(imageView, new Insets(0, 0, 0, 0));
            imageView.setFitWidth(0);
            imageView.setFitHeight(0);
        }

        imageView.setImage(wi);
        String text = currentQuestion.getQuestionText();

        // Hint questions start at three points with one pulse. Other questions show their point
        // value, and only those worth more than 1 show the label, in bold, with three pulses.
        if (currentQuestion.isHintQuestion()) {
            text = formatHint(text);
            hintsPoints.setText(THREE_POINTS);
            hintsPoints.setVisible(true);
            new HintsAnimation().start();
        } else {
            int points = currentQuestion.getPoints();
            String Points = (points == 1) ? " point question" : " points question";
            hintsPoints.setText(currentQuestion.getPoints() + Points);
            if (points > 1) {
                hintsPoints.setVisible(true);
                hintsPoints.setFont(Font.font(hintsPoints.getFont().getFamily(), FontWeight.BOLD, hintsPoints.getFont().getSize()));

                new HintsAnimation(3, 1.0, true).start();
            } else {
                hintsPoints.setVisible(false);
                hintsPoints.setFont(Font.font(hintsPoints.getFont().getFamily(), FontWeight.NORMAL, hintsPoints.getFont().getSize()));
            }
        }

        questionTextArea.setText(text);
        // Makes the text area's content ignore the mouse, so clicks pass through it.
        questionTextArea.lookup(".content").setMouseTransparent(true);
    }

    /**
     * A hint question takes a single submission, which submitAnswer marks. Other questions may be
     * submitted again, which is why their confirmation says the answer can be changed.
     */
    private boolean canSubmitAnswer() {
        if (currentQuestion.isHintQuestion()) {
            return !currentQuestion.isSubmitted();
        }
        return true;
    }

    private void disableAnswers() {
        ObservableList<Node> children = answersVBox.getChildren();
        for (Node n : children) {
            n.setDisable(true);
        }
    }

    /**
     * Rebuilds the answer inputs. The choices are shuffled in a copy, so the question's own list
     * keeps its order and submitAnswer can map the chosen text back to its index there.
     */
    private void refreshAnswers(Question question) {
        ObservableList<Node> children = answersVBox.getChildren();
        children.clear();
        if (question.isMultipleChoices()) {
            List<String> shuffledAnswers = new ArrayList<>(question.getAnswers());
            Collections.shuffle(shuffledAnswers);
            answerToggleGroup = new ToggleGroup();
            for (String answer : shuffledAnswers) {
                RadioButton radioButton = new RadioButton(answer);
                radioButton.setToggleGroup(answerToggleGroup);
                children.add(radioButton);
            }
            answerToggleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
                @Override
                public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
                    if (canSubmitAnswer()) {
                        submitButton.setDisable(false);
                    }
                }
            });
        } else {
            // Text answers are capped at ANSWER_TEXT_LIMIT, and submit is enabled only while the
            // field is non-empty.
            answerTextField = new LimitedTextField();
            answerTextField.setMaxLength(ANSWER_TEXT_LIMIT);
            answerTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    if (canSubmitAnswer()) {
                        submitButton.setDisable(newValue.isEmpty());
                    }
                }
            });
            children.add(answerTextField);
        }
    }

    /**
     * Starts the second-by-second label countdown and the smooth arc together, for the same number
     * of seconds.
     */
    private void runTimer(int duration) {
        runDigitalTimer(duration);
        runAnalogTimer(duration);
    }

    /**
     * Counts down from duration to 0 once per second on a background executor, passing each label
     * update to the FX thread through Platform.runLater.
     */
    public void runDigitalTimer(int duration) {
        // This stops the previous question's countdown, its pending tick included, so two tickers
        // never drive the label.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        // Blinks the label from the 10-second mark until the countdown ends.
        FadeTransition ft = new FadeTransition(Duration.millis(500), timerLabel);
        ft.setFromValue(1.0);
        ft.setToValue(0.1);
        ft.setCycleCount(Timeline.INDEFINITE);
        ft.setAutoReverse(true);

        // The tick captures its own executor in ticker, so it keeps rescheduling there even after
        // the field points at a newer one.
        final ScheduledExecutorService ticker = scheduler = Executors.newScheduledThreadPool(1);
        scheduler.schedule(new Runnable() {
            // Ticks done so far; the same Runnable instance reschedules itself, so this counter
            // carries over from tick to tick.
            private int i;

            @Override
            public void run() {
                // With duration 30, the first tick shows 0:30, the tick with i at 20 shows 0:10
                // and starts the beep and blink, and the tick with i at 30 shows 0:00. Then i
                // becomes 31, so no tick follows and submit is disabled.
                final int remaining = duration - i;
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        // A remaining time of 75 seconds reads "1:15".
                        timerLabel.setText(String.format("%d:%02d", remaining / 60, remaining % 60));
                    }
                });
                if (++i <= duration) {
                    ticker.schedule(this, 1, TimeUnit.SECONDS);
                    if (remaining == 10) {
                        beepSound.play();
                        ft.play();
                    }
                } else {
                    ft.stop();
                    ticker.shutdown();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            submitButton.setDisable(true);
                        }
                    });
                }
            }
        }, 0, TimeUnit.SECONDS);

    }

    /**
     * Shrinks the arc from a full circle to nothing over duration seconds while the arc and the
     * label shift from blue to red, using the KeyValue's default linear interpolation.
     */
    public void runAnalogTimer(int duration) {
        timerArc.setLength(360);
        Color blue = Color.web("#50a9b1");
        timerArc.setStroke(blue);
        timerLabel.setTextFill(blue);

        Timeline timeline = new Timeline();
        Color red = Color.web("#ed1f24");
        timeline.getKeyFrames().add(
                new KeyFrame(
                        Duration.seconds(duration),
                        new KeyValue(timerArc.lengthProperty(), 0),
                        new KeyValue(timerArc.strokeProperty(), red),
                        new KeyValue(timerLabel.textFillProperty(), red)
                )
        );
        timeline.playFromStart();
    }

    /**
     * Shows the players who answered out of those registered, e.g. "3/12".
     */
    public void refreshNumPlayersAnswered(int numPlayersAnswered) {
        numPlayersAnsweredLabel.setText(String.format("%d/%d", numPlayersAnswered, tournament.getNumRegistered()));
    }

    /**
     * Stores the standings for flipCard and fills the player's own row; place is zero-based, so
     * place 0 shows as 1.
     */
    public void refreshStandings(Standings standings) {
        this.standings = standings;
        TournamentPlayer player = standings.getPlayer();
        nicknameLabel.setText(player.getNickname());
        placeLabel.setText(String.valueOf(standings.getPlace() + 1));
        placeLabelCopy.setText(String.valueOf(standings.getPlace() + 1));
        numCorrectAnswersLabel.setText(String.valueOf(player.getPointsNumber()));
        timeSavedLabel.setText(player.getTimeSaved() + " s");
        // currentWinningsLabel shows the raw credit count, while the copy shows it converted to
        // dollars.
        String currentWinning = String.valueOf(standings.getWinnings());
        currentWinningsLabel.setText(currentWinning);
        currentWinningsLabelCopy.setText("$" + StringFormater.convertCreditsToUSD(standings.getWinnings()));
        refreshPlayersList(standings.getOtherPlayers());
    }

    /**
     * Fills up to ten leaderboard rows from the list; a list of 14 fills rows 0 to 9 and ignores
     * the rest.
     */
    private void refreshPlayersList(List<TournamentPlayer> players) {
        Label[] nicknameLabels = {nicknameLabel0, nicknameLabel1, nicknameLabel2, nicknameLabel3, nicknameLabel4, nicknameLabel5, nicknameLabel6, nicknameLabel7, nicknameLabel8, nicknameLabel9};
        Label[] winningLabels = {winningLabel0, winningLabel1, winningLabel2, winningLabel3, winningLabel4, winningLabel5, winningLabel6, winningLabel7, winningLabel8, winningLabel9};
        Label[] numCorrectAnswersLabels = {numCorrectAnswersLabel0, numCorrectAnswersLabel1, numCorrectAnswersLabel2, numCorrectAnswersLabel3, numCorrectAnswersLabel4, numCorrectAnswersLabel5, numCorrectAnswersLabel6, numCorrectAnswersLabel7, numCorrectAnswersLabel8, numCorrectAnswersLabel9};
        Label[] timeSavedLabels = {timeSavedLabel0, timeSavedLabel1, timeSavedLabel2, timeSavedLabel3, timeSavedLabel4, timeSavedLabel5, timeSavedLabel6, timeSavedLabel7, timeSavedLabel8, timeSavedLabel9};
        GridPane[] gridPanes = {grid0, grid1, grid2, grid3, grid4, grid5, grid6, grid7, grid8, grid9};
        int n = Math.min(10, players.size());

        for (int i = 0; i < n; i++) {
            TournamentPlayer player = players.get(i);
            nicknameLabels[i].setText(player.getNickname());

            // The row whose nickname equals the player's own, set by refreshStandings just before,
            // gets the darker background.
            if (nicknameLabel.getText().equals(player.getNickname())) {
                gridPanes[i].setStyle("-fx-background-color: #1b1c1d");
            } else {
                gridPanes[i].setStyle("-fx-background-color: #252628");
            }

            winningLabels[i].setText("$" + StringFormater.convertCreditsToUSD(player.getCurrentWinnings()));
            winningLabels[i].setTextFill(Color.web("#72ff66"));
            numCorrectAnswersLabels[i].setText(String.valueOf(player.getPointsNumber()));
            timeSavedLabels[i].setText(player.getTimeSaved() + " s");
        }
    }

    /**
     * Draws the used part of the time limit and shows the submitted note. With a 30-second limit
     * and 20 seconds saved, the length is 360 × (1 − 20/30) = 120 and the start angle is 60, so
     * the arc always ends at 180 degrees.
     */
    public void setTimeSaved(int timeSaved) {
        double length = 360 * (1 - (double) timeSaved / currentQuestion.getTimeLimit());
        timeSavedArc.setStartAngle(180 - length);
        timeSavedArc.setLength(length);
        answerSubmittedLabel.setVisible(true);

        // Only non-hint questions say the answer can still be changed, which matches
        // canSubmitAnswer.
        if (!currentQuestion.isHintQuestion()) {
            answerSubmittedLabel.setText(languageBundle.getString("answerSubmittedLabel") + "\n" + languageBundle.getString("youCanChangeAnswer"));
        }
    }

    /**
     * Ends the game: it marks the game finished so that closing no longer gives up, drops the
     * table and tournament from the user's records, and lays the result screen over this screen's
     * root on the same stage.
     */
    public void showResults(TournamentResult results) {
        finished = true;
        User user = User.getInstance();
        user.removeSeatedTableId(tournament.getTableId());
        user.getInfo().getRegisteredIn().remove(Long.valueOf(tournament.getTournamentId()));
        results.setName(tournament.getName());
        results.setFinished(isReplay);
        TournamentResultScreenController controller = (TournamentResultScreenController) ScreenLoader.getInstance().getController("TournamentResultScreen.fxml");
        // Once the window is hidden, the connection status monitor is turned back on.
        stage.setOnHidden((event) -> {
            InternetFirebaseClient.INSTANCE.enableConnectionStatusMonitor(true);
        });
        controller.setStage(stage);
        controller.init(results);
        getRoot().getChildren().add(controller.getRoot());
    }

    /**
     * Leaves the tournament: it stops the countdown, removes the tournament listener, brings the
     * lobby forward, reports the give-up, removes the table and registration from the user and
     * closes the window. The close handler calls it with a null event.
     */
    @FXML
    private void giveUp(ActionEvent event) {
        if (scheduler != null) {
            scheduler.shutdown();
        }
        FirebaseClient.INSTANCE.removeTournamentListener(tournament.getTableId());
        ScreenLoader.getInstance().getLobbyController().showOnStage();
        FirebaseClient.INSTANCE.giveUp(tournament.getTableId());
        User user = User.getInstance();
        user.removeSeatedTableId(tournament.getTableId());
        user.getInfo().getRegisteredIn().remove(Long.valueOf(tournament.getTournamentId()));
        stage.close();
    }

    /**
     * Sends the selected answer for the current question. A hint question is locked first, so its
     * button and inputs go inactive after one submission, while other questions can be sent again.
     */
    @FXML
    private synchronized void submitAnswer(ActionEvent event) {
        if (currentQuestion.isHintQuestion()) {
            currentQuestion.setSubmitted(true);
            submitButton.setDisable(true);
            disableAnswers();
        }
        if (currentQuestion.isMultipleChoices()) {
            // The shown text is mapped back to its index in the unshuffled list, so the index
            // follows the question's own order; with duplicate texts, indexOf gives the first. The
            // button is enabled only after a choice, so a toggle is selected here.
            FirebaseClient.INSTANCE.selectAnswer(tournament.getTableId(), currentQuestion.getId(), currentQuestion.getAnswers().indexOf((((RadioButton) answerToggleGroup.getSelectedToggle()).getText())));
        } else {
            FirebaseClient.INSTANCE.selectAnswer(tournament.getTableId(), currentQuestion.getId(), answerTextField.getText());
        }
    }

    /**
     * Plays one turn of the card, from the face that shows to the other, after writing the result
     * of the previous question on the back.
     */
    private void flipCard(int sPoints) {
        if (animation == null) {
            animation = createAnimation();
        }

        // Earned points are the current total minus the baseline: 7 now and 5 before gives 2,
        // shown as CORRECT, while 0 shows NOT CORRECT.
        int currentPoints = standings.getPlayer().getPointsNumber();
        int earnedPoints = currentPoints - sPoints;

        extraMessageText.setVisible(false);
        extraMessageValue.setVisible(false);

        if (earnedPoints > 0) {
            backText.setText("CORRECT");
            backText.setFill(Color.GREEN);
        } else {
            backText.setText("NOT CORRECT");
            backText.setFill(Color.RED);
        }

        boolean onePlaceAway = false;
        int trailingPlayerWinning = 0;
        // The one-place-behind note shows when the player is not first, has no winnings, and the
        // entry at index place − 1 of getOtherPlayers() has winnings. At place 3 this is the entry
        // at index 2, and its winnings are shown in dollars. Otherwise, more than 1 earned point
        // gets a congratulations line.
        if (standings.getPlace() != 0 && standings.getWinnings() == 0 && standings.getOtherPlayers().get(standings.getPlace() - 1).getCurrentWinnings() > 0) {
            onePlaceAway = true;
            trailingPlayerWinning = standings.getOtherPlayers().get(standings.getPlace() - 1).getCurrentWinnings();

            extraMessageText.setText("You are one place behind");
            extraMessageValue.setText("$" + StringFormater.convertCreditsToUSD(trailingPlayerWinning));
            extraMessageText.setVisible(true);
            extraMessageValue.setVisible(true);
        } else if (earnedPoints > 1) {
            extraMessageText.setText("Congratulations!");
            extraMessageValue.setText(earnedPoints + " points earned");
            extraMessageText.setVisible(true);
            extraMessageValue.setVisible(true);
        }

        // The rate ends up positive, so each play runs the keyframes forward from HALF_PIE.
        animation.setRate(flippedProperty.get() ? ANIMATION_RATE : -ANIMATION_RATE);
        animation.setRate(ANIMATION_RATE);
        // After the first turn the back shows, so the front is refilled with the new question
        // while hidden and a second turn brings it forward. When that turn ends the front shows,
        // and nothing more runs.
        animation.setOnFinished(event -> {
            if (!flippedProperty.get()) {
                prepareQuestion();
                flipCard(sPoints);
            }
        });
        animation.play();
    }

    /**
     * Builds the angle property whose listener redraws the shared transform on each change.
     */
    private SimpleDoubleProperty createAngleProperty() {
        SimpleDoubleProperty angle = new SimpleDoubleProperty(HALF_PIE);

        angle.addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> obsValue, Number oldValue, Number newValue) {
                recalculateTransformation(newValue.doubleValue());
            }
        });

        return angle;
    }

    /**
     * One turn: the angle eases from HALF_PIE to 0 over the first half, and the faces swap at the
     * midpoint, where the card is edge-on. The angle then jumps to PIE, which is also edge-on, and
     * eases back to HALF_PIE, so the other face ends up face-on.
     */
    private Timeline createAnimation() {
        return new Timeline(
                new KeyFrame(
                        Duration.millis(0.0),
                        new KeyValue(angle, HALF_PIE)
                ),
                new KeyFrame(
                        Duration.millis(ANIMATION_DURATION / 2),
                        new KeyValue(angle, 0, Interpolator.EASE_IN)
                ),
                new KeyFrame(
                        Duration.millis(ANIMATION_DURATION / 2),
                        new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent arg0) {
                                flippedProperty.set(flippedProperty.not().get());
                            }
                        }
                ),
                new KeyFrame(
                        Duration.millis(ANIMATION_DURATION / 2),
                        new KeyValue(angle, PIE)
                ),
                new KeyFrame(
                        Duration.millis(ANIMATION_DURATION),
                        new KeyValue(angle, HALF_PIE, Interpolator.EASE_OUT)
                )
        );
    }

    /**
     * Sets the four corners of the perspective from the angle: sin scales the half-width around
     * the centre, and cos tilts the top and bottom edges by up to a tenth of the height. For a
     * 400x300 area at angle 0, all corners sit at x 200, with the left edge spanning −30 to 330
     * and the right edge 30 to 270, so the card is an edge-on line.
     */
    private void recalculateTransformation(double angle) {

        final double radius = questionContentArea.widthProperty().divide(2).doubleValue();
        final double height = questionContentArea.heightProperty().doubleValue();
        final double back = height / 10;

        transform.setUlx(radius - (Math.sin(angle) * radius));
        transform.setUly(0 - (Math.cos(angle) * back));
        transform.setUrx(radius + (Math.sin(angle) * radius));
        transform.setUry(0 + (Math.cos(angle) * back));
        transform.setLrx(radius + (Math.sin(angle) * radius));
        transform.setLry(height - (Math.cos(angle) * back));
        transform.setLlx(radius - (Math.sin(angle) * radius));
        transform.setLly(height + (Math.cos(angle) * back));
    }

    /**
     * Per-frame pulse of hintsPoints: the scale rises by 0.02 a frame to 1.2, falls back to 1, and
     * repeats for the given number of pulses before stopping.
     */
    private class HintsAnimation extends AnimationTimer {

        private double hintsScale = 1;
        boolean scaleUp = true;
        int times = 1;
        int counter = 1;

        public HintsAnimation() {
        }

        /**
         * The three-pulse form is used for questions worth more than one point.
         */
        public HintsAnimation(int times, double hintsScale, boolean scaleUp) {
            this.times = times;
            this.hintsScale = hintsScale;
            this.scaleUp = scaleUp;
        }

        @Override
        public void handle(long now) {
            doHandle();
        }

        /**
         * Going up from scale 1, about ten frames reach 1.2 and about ten more bring it back to 1
         * or below. counter counts those returns: with times at 3, the first two send the scale
         * upward again and the third stops the timer.
         */
        private void doHandle() {
            if (scaleUp) {
                hintsScale += 0.02;
            } else {
                hintsScale -= 0.02;
            }

            if (hintsScale <= 1) {
                if (counter++ == times) {
                    stop();
                } else {
                    scaleUp = true;
                }
            } else if (hintsScale >= 1.2) {
                scaleUp = false;
            }

            // The scale is applied after the checks, so the last frame leaves it at about 1.
            hintsPoints.setScaleX(hintsScale);
            hintsPoints.setScaleY(hintsScale);
        }
    }
}
