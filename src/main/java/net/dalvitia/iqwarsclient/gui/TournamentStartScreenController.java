/*
 * Shows the countdown screen before a tournament's first question: init fills the title, player
 * count, buy-in and prize pool and starts runTimer, which ticks once per second on its own
 * single-thread scheduler and posts every label change to the FX thread.
 */
package net.dalvitia.iqwarsclient.gui;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import net.dalvitia.iqwarsclient.model.Tournament;
import net.dalvitia.iqwarsclient.model.TournamentStart;

public class TournamentStartScreenController implements Controller {

	@FXML
    private AnchorPane rootPane;
    
    @FXML
    private Label tournamentTitleLabel;

    @FXML
    private Label timerLabel;

    @FXML
    private Label numPlayersLabel;

    @FXML
    private Label buyinLabel;

    @FXML
    private Label prizePoolLabel;

    public void init(Tournament tournament, TournamentStart tournamentStart) {
    	// The name carried by the start event wins over the tournament's own name, as for the
    	// reconnect message set by the lobby.
    	if (tournamentStart.getTournamentName() != null) {
    		tournamentTitleLabel.setText(tournamentStart.getTournamentName());
    	} else {
    		tournamentTitleLabel.setText(tournament.getName());
    	}
    	// The delay is divided by 1000 and truncated, so 10500 gives a 10 second countdown.
    	runTimer((int)(tournamentStart.getFirstQuestionDelay() / 1000));
    	numPlayersLabel.setText(String.valueOf(tournamentStart.getNumPlayers()));
    	buyinLabel.setText(String.valueOf((int)tournament.getBuyin()));
    	// The prize pool is grouped by thousands, 12500 showing as 12,500.
    	prizePoolLabel.setText(String.format("%,d", tournament.getPrizePool()));
    }
    
    public void runTimer(int duration) {
        final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        scheduler.schedule(new Runnable() {
        	
        	private int i;

			@Override
			public void run() {
				// With duration 3 the label shows 0:03, 0:02, 0:01 and 0:00, then the scheduler
				// shuts down; 75 seconds would show as 1:15.
				final int remaining = duration - i;
				
				Platform.runLater(new Runnable() {
					
					@Override
					public void run() {
						timerLabel.setText(String.format("%d:%02d", remaining / 60, remaining % 60));
					}
				});
				// The task reschedules itself until remaining has reached 0, then stops its executor.
				if (++i <= duration) {
					scheduler.schedule(this, 1, TimeUnit.SECONDS);
				} else {
					scheduler.shutdown();
				}
			}
		}, 0, TimeUnit.SECONDS);
    }
    
    @Override
	public Pane getRoot() {
		return rootPane;
	}

	@Override
	public void setStage(Stage stage) {
	}

	@Override
	public Stage getStage() {
		return null;
	}

	@Override
	public void showOnStage() {
	}
}
