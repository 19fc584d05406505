/*
 * Extends the library socket connector so that a read failure also closes the game screen and
 * returns the user to the login screen with a disconnection error. Four constructors chain to the
 * full one, and the three shorter forms leave the packet listener null. The two shortest also turn
 * off the custom handshake with signature -1, and the two-argument one uses no encryption.
 * simulateReadException runs the same failure path on demand.
 */
package net.dalvitia.iqwarsclient.service;

import com.telvetra.firebase.clients.java.connector.Encryption;
import com.telvetra.firebase.clients.java.connector.PacketListener;
import com.telvetra.firebase.clients.java.connector.SocketConnector;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javafx.application.Platform;

import net.dalvitia.iqwarsclient.gui.ConnectingToServerPopUpController;
import net.dalvitia.iqwarsclient.gui.ScreenLoader;

public class HandledSocketConnector extends SocketConnector {

    public HandledSocketConnector(
            String host,
            int port,
            PacketListener packetListener,
            Encryption encryption,
            boolean enableCustomHandshake,
            int customHandshakeSignature
    ) throws IOException, GeneralSecurityException {
        super(host, port, packetListener, encryption, enableCustomHandshake, customHandshakeSignature);
    }

    public HandledSocketConnector(
            String host,
            int port,
            Encryption encryption,
            boolean enableCustomHandshake,
            int customHandshakeSignature
    ) throws IOException, GeneralSecurityException {
        this(
                host,
                port,
                null,
                encryption,
                enableCustomHandshake,
                customHandshakeSignature
        );
    }

    public HandledSocketConnector(
            String host,
            int port,
            Encryption encryption
    ) throws IOException, GeneralSecurityException {
        this(
                host,
                port,
                null,
                encryption,
                false,
                -1
        );
    }

    public HandledSocketConnector(
            String host,
            int port
    ) throws IOException, GeneralSecurityException {
        this(
                host,
                port,
                null,
                Encryption.NONE,
                false,
                -1
        );
    }

    public void simulateReadException() {
        handleReadException(new Exception());
    }

    @Override
    protected void handleReadException(Exception e) {
        // The superclass handling runs first, before any of the UI changes below.
        super.handleReadException(e);
        // The game stage is closed only when a game screen controller exists and its stage is
        // showing.
        if (ScreenLoader.getInstance().getGameScreenController() != null) {
            if (ScreenLoader.getInstance().getGameScreenController().getStage().isShowing()) {
                ScreenLoader.getInstance().closeStage(ScreenLoader.getInstance().getGameScreenController().getStage());
            }
        }
        // Hiding the connecting popup runs on the JavaFX thread; the error message below is called
        // without runLater.
        Platform.runLater(() -> {
            ConnectingToServerPopUpController connectingToServerPopUpController = ScreenLoader.getInstance().getConnectingToServerPopUpController();
            connectingToServerPopUpController.hideMessage();
        });
        // This is the same error call that User makes when connecting fails, naming
        // LoginScreen.fxml as the screen to go with the error.
        ScreenLoader.getInstance().showErrorMessage(
                ScreenLoader.getInstance().getBundle().getString("errorMsg"),
                ScreenLoader.getInstance().getBundle().getString("clientDisconnected"),
                ScreenLoader.getInstance().getPrimaryStage(),
                "LoginScreen.fxml");

    }

}
