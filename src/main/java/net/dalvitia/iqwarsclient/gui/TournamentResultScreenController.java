/*
 * Fills a result screen from one TournamentResult: init formats place, score, time, IQ change and
 * winnings into the FXML labels, and decides whether to congratulate the player or to strike the
 * winnings through. The stage given through setStage is passed to the popup in init and used by
 * the answers overlay and the cancel handler, so it is set before init. The answers button stacks
 * the answers screen's root on this root pane, reusing the same result.
 */
package net.dalvitia.iqwarsclient.gui;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import net.dalvitia.iqwarsclient.model.CreditType;
import net.dalvitia.iqwarsclient.model.TournamentResult;
import net.dalvitia.iqwarsclient.service.InternetFirebaseClient;
import net.dalvitia.iqwarsclient.utils.StringFormater;

import org.apache.log4j.Logger;

public class TournamentResultScreenController implements Controller {

    @FXML
    private AnchorPane rootPane;

    @FXML
    private Label placeLabel;

    @FXML
    private Label numCorrectAnswersLabel;

    @FXML
    private Label timeSavedLabel;

    @FXML
    private Label previousIqScoreLabel;

    @FXML
    private Label newIqScoreLabel;

    @FXML
    private Label winningsLabel;

    @FXML
    private Label creditTypeLabel;

    @FXML
    private Label winningsIfRealCreditsLabel;

    @FXML
    private Label predictedWinLbl;

    @FXML
    private Label notRewardLabel;

    private TournamentResult result;

    private Stage stage;

    private static final Logger logger = Logger.getLogger(TournamentResultScreenController.class);

    public void init(TournamentResult result) {

        InternetFirebaseClient.INSTANCE.enableConnectionStatusMonitor(false);

        this.result = result;
        // A single place shows as "3 place"; a shared range from 3 to 5 shows as "3-5 place".
        placeLabel.setText(String.format("%s place", result.isSinglePlace()
                ? String.format("%d", result.getPlaceFrom())
                : String.format("%d-%d", result.getPlaceFrom(), result.getPlaceTo())));
        numCorrectAnswersLabel.setText(String.format("%d/%d", result.getNumCorrectAnswers(), result.getNumQuestions()));
        timeSavedLabel.setText(String.format("%d s", result.getTimeSaved()));
        previousIqScoreLabel.setText(String.valueOf(result.getPreviousIqScore()));
        newIqScoreLabel.setText(String.valueOf(result.getNewIqScore()));
        winningsLabel.setText(String.valueOf(result.getWinnings()));
        final boolean isRealWinning = result.getCreditType() == CreditType.REAL;
        // isReplay is true exactly when getFinished returns true; it suppresses the popup below
        // and triggers the strikethrough.
        final boolean isReplay = result.getFinished();
        creditTypeLabel.setText(String.format("Won %s Credits", isRealWinning ? "Real" : "Play"));
        String cashAmount = "$" + StringFormater.convertCreditsToUSD(result.getWinnings());
        // The popup and the "Cash won" relabel appear only for a result that is not a replay, is
        // in REAL credits and has positive winnings; a PLAY win of 100 credits shows neither.
        if(!isReplay && isRealWinning && result.getWinnings() > 0){
            ScreenLoader.getInstance().showInfo("Congratulations", String.format("Congratulations! You have won %s ",cashAmount), stage, null, true);
            predictedWinLbl.setText("Cash won");
        }
        // The USD amount is shown whatever the credit type.
        winningsIfRealCreditsLabel.setText(cashAmount);
        // For a replay with non-zero winnings, the notice is shown and both amounts get the
        // strikethrough stylesheet; zero winnings stay plain.
        if (isReplay && 0 != result.getWinnings()) {
            notRewardLabel.setVisible(true);
            winningsLabel.getStylesheets().addAll(getClass().getResource("Strikethrough.css").toExternalForm());
            winningsIfRealCreditsLabel.getStylesheets().addAll(getClass().getResource("Strikethrough.css").toExternalForm());
        }
        winningsIfRealCreditsLabel.setStyle("-fx-text-fill: darkgreen");
    }

    @FXML
    private void onShowAnswersClicked(ActionEvent event) {

        // The answers controller receives the same stage and result, and its root is added over
        // this screen inside the same root pane rather than on a new stage.
        TournamentAnswersScreenController controller = (TournamentAnswersScreenController) ScreenLoader
                .getInstance().getController("TournamentAnswersScreen.fxml");
        controller.setStage(stage);
        controller.init(result);
        getRoot().getChildren().add(controller.getRoot());
    }

    @FXML
    private void onCancelClicked(ActionEvent event) {
        stage.close();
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
    }
}
