/*
 * init adds one three-line entry per answer of the given result to the list, and close removes the
 * root from its parent pane; the stage is only stored and returned, and showOnStage does nothing.
 */
package net.dalvitia.iqwarsclient.gui;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ListView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import net.dalvitia.iqwarsclient.model.TournamentResult;

/**
 * Lists the questions of a finished tournament with the correct and the player's answer. It is
 * stacked onto the result screen and removes itself when closed.
 */
public class TournamentAnswersScreenController implements Controller {

    @FXML
    private AnchorPane root;

    @FXML
    private ListView<String> answersListView;

    private Stage stage;

    public void init(TournamentResult result) {
        for (TournamentResult.Answer answer : result.getAnswers()) {
            // %n inserts the platform line separator between the question, the correct answer and
            // the player's answer, which shows as a dash when null.
            answersListView.getItems().add(String.format("%s%nCorrect answer: %s%nYour answer: %s",
                    answer.getQuestion(), answer.getCorrectAnswer(),
                    answer.getPlayerAnswer() == null ? "-" : answer.getPlayerAnswer()));
        }
    }

    /**
     * Assumes the root sits inside a Pane, as the cast requires.
     */
    @FXML
    private void close(ActionEvent event) {
        ((Pane) root.getParent()).getChildren().remove(root);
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
    }
}
