/*
 * Contract for screens: a root pane, a stage, and a way to show on it.
 */
package net.dalvitia.iqwarsclient.gui;

import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public interface Controller {
    Pane getRoot();
    void setStage(Stage stage);
    Stage getStage();
    void showOnStage();
}
