package net.dalvitia.iqwarsclient;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import standin.StandIns;

/**
 * Starts the stand-ins and then the program in this JVM, with the options javafx:run gives it, and
 * drives its screens through their nodes.
 */
public abstract class ClientFixture {

    protected static StandIns standIns;

    protected static void startProgram(String... standInOptions) throws Exception {
        // Each test class starts with no stored preferences.
        new File(".myprefs").delete();
        standIns = StandIns.start(standInOptions);
        Thread program = new Thread(() -> Application.launch(DalviTiaClient.class), "program");
        program.setDaemon(true);
        program.start();
        waitFor(() -> find("#loginButton") != null);
    }

    /** Runs the code on the FX thread and returns its result. */
    protected static <T> T fx(Callable<T> code) throws Exception {
        FutureTask<T> task = new FutureTask<>(code);
        Platform.runLater(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    /** Waits up to 30 s for the condition, tested on the FX thread. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                if (fx(condition)) {
                    return;
                }
            } catch (IllegalStateException e) {
                // the FX toolkit is not up yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(100);
        }
    }

    /** The first visible node matching the CSS selector in a showing window; FX thread only. */
    @SuppressWarnings("unchecked")
    protected static <T extends Node> T find(String selector) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w.getScene() != null) {
                for (Node n : w.getScene().getRoot().lookupAll(selector)) {
                    if (n.isVisible()) {
                        return (T) n;
                    }
                }
            }
        }
        return null;
    }

    protected static void click(String selector) throws Exception {
        waitFor(() -> find(selector) != null);
        fx(() -> {
            Node n = find(selector);
            if (n instanceof ButtonBase) {
                ((ButtonBase) n).fire();
            } else {
                Event.fireEvent(n, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                        false, false, false, false, true, false, false, false, false, false, null));
            }
            return null;
        });
    }

    protected static void type(String selector, String text) throws Exception {
        fx(() -> {
            ((TextInputControl) find(selector)).setText(text);
            return null;
        });
    }

    /** The text of the labeled or text control, or null when it is not showing. */
    protected static String text(String selector) throws Exception {
        return fx(() -> {
            Node n = find(selector);
            return n == null ? null : n instanceof Labeled ? ((Labeled) n).getText() : ((TextInputControl) n).getText();
        });
    }

    /** Fires the visible button or link that shows the text. */
    protected static void clickText(String text) throws Exception {
        Callable<ButtonBase> button = () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w.getScene() != null) {
                    for (Node n : w.getScene().getRoot().lookupAll("*")) {
                        if (n.isVisible() && n instanceof ButtonBase b && text.equals(b.getText())) {
                            return b;
                        }
                    }
                }
            }
            return null;
        };
        waitFor(() -> button.call() != null);
        fx(() -> {
            button.call().fire();
            return null;
        });
    }

    /** Waits for the overlay message and returns it. */
    protected static String overlay() throws Exception {
        waitFor(() -> find("#messageLabel") != null);
        return text("#messageLabel");
    }
}
