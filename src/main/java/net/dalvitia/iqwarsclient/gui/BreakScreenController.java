/*
 * Shows a countdown on a label: runTimer ticks once a second on a background scheduler, hands each
 * formatted remaining time to the JavaFX thread, and shuts the scheduler down once the label
 * reaches zero. The stage methods do nothing, so callers use only the root pane.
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

public class BreakScreenController implements Controller {
    @FXML
    private AnchorPane rootPane;
    @FXML
    private Label timerLabel;
    
    public BreakScreenController() {
    }

    /**
     * Duration is in seconds, and the label gets duration + 1 updates, from the full time down to
     * 0:00.
     */
    public void runTimer(final int duration) {
        final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        scheduler.schedule(new Runnable() {
            private int elapsed = 0;
            @Override
            public void run() {
                // Captured per tick because elapsed is incremented before the queued label update
                // runs; 125 seconds shows as 2:05.
                final int remaining = duration - elapsed;
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        timerLabel.setText(String.format("%d:%02d", remaining / 60, remaining % 60));
                    }
                });
                ++ elapsed;
                // With duration 2 the ticks show 0:02, 0:01 and 0:00, then elapsed becomes 3 and
                // the scheduler is shut down so its thread ends.
                if (elapsed <= duration) {
                    scheduler.schedule(this, 1, TimeUnit.SECONDS);
                } else {
                    scheduler.shutdown();
                }
            }
        }, 0, TimeUnit.SECONDS);
    }
    

    @Override
    public void setStage(Stage stage) {
    }

    @Override
    public void showOnStage() {
    }

    @Override
    public Stage getStage() {
        return null;
    }

    @Override
    public Pane getRoot() {
        return rootPane;
    }    
}
