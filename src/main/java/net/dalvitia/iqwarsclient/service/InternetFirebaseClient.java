/*
 * Implements the game-server client: each request method builds a protocol packet and sends it
 * over the shared Connection. Incoming packets reach listeners through the single PacketHandler
 * created in the constructor. connect() must run before any request, because it creates the
 * connection and registers this object as ping and protocol-version listener. The optional status
 * monitor sends a VersionPacket every ten seconds and treats the version reply, via handleVersion,
 * as the keep-alive answer. Too many unanswered pings close the session.
 */
package net.dalvitia.iqwarsclient.service;

import com.telvetra.firebase.api.defined.Parameter;
import com.telvetra.firebase.api.util.ParameterUtil;
import com.telvetra.firebase.io.protocol.CreateTableRequestPacket;
import com.telvetra.firebase.io.protocol.Enums;
import com.telvetra.firebase.io.protocol.GameTransportPacket;
import com.telvetra.firebase.io.protocol.GameVersionPacket;
import com.telvetra.firebase.io.protocol.JoinRequestPacket;
import com.telvetra.firebase.io.protocol.LobbySubscribePacket;
import com.telvetra.firebase.io.protocol.LoginRequestPacket;
import com.telvetra.firebase.io.protocol.LogoutPacket;
import com.telvetra.firebase.io.protocol.Param;
import com.telvetra.firebase.io.protocol.PingPacket;
import com.telvetra.firebase.io.protocol.PlayerQueryRequestPacket;
import com.telvetra.firebase.io.protocol.VersionPacket;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;

import net.dalvitia.iqwarsclient.gui.ConnectingToServerPopUpController;
import net.dalvitia.iqwarsclient.gui.ScreenLoader;
import net.dalvitia.iqwarsclient.model.CreditType;
import net.dalvitia.iqwarsclient.model.TournamentType;

import org.apache.log4j.Logger;

public class InternetFirebaseClient implements FirebaseClient, PingListener, ProtocolVersionListener {

    private static final Logger logger = Logger.getLogger(InternetFirebaseClient.class);

    public static final int GAME_ID = 1;
    public static final int OPERATOR_ID = 1;
    public static final int PROTOCOL_ID = 8559;

    private final PacketHandler packetHandler;
    private Connection connection;

    /**
     * Delay between monitor runs; with MAX_PING_ATTEMPTS of 3, the fourth run without a version
     * reply disconnects, about 30 seconds after the first unanswered ping.
     */
    private static final int PING_TIMEOUT_IN_MILLIS = 10 * 1000;
    private static final int MAX_PING_ATTEMPTS = 3;
    /**
     * Counts monitor runs since the last version reply; it is updated from both the scheduler
     * thread and the thread delivering handleVersion.
     */
    private AtomicInteger pingAttempt = new AtomicInteger(0);
    ScheduledExecutorService executorService;
    ConnectingToServerPopUpController connectingToServerPopUpController;
    /**
     * Trace from 0: runs one to three each send a ping, and run two (counter now 2) also shows the
     * connecting pop-up. Run four (counter 3 before incrementing) hides the pop-up, stops the
     * scheduler and disconnects.
     */
    private final Runnable task = new Runnable() {

        @Override
        public void run() {

            if (pingAttempt.getAndIncrement() < MAX_PING_ATTEMPTS) {
                if (pingAttempt.get() == (MAX_PING_ATTEMPTS - 1)) {
                    // The pop-up is reached only on the JavaFX thread, so the controller field is
                    // assigned later, not within this run.
                    Platform.runLater(() -> {
                        connectingToServerPopUpController = ScreenLoader.getInstance().getConnectingToServerPopUpController();
                        connectingToServerPopUpController.showMessage();
                    });
                }
                // send ping packet
                connection.send(new VersionPacket(GAME_ID, OPERATOR_ID, PROTOCOL_ID));
            } else {
                if (connectingToServerPopUpController != null) {
                    Platform.runLater(() -> {
                        connectingToServerPopUpController.hideMessage();
                    });

                }
                // Resetting the counter after shutdown leaves it at zero, so a late handleVersion
                // does not hide the pop-up again.
                executorService.shutdown();
                pingAttempt.set(0);
                System.err.println("Disconnecting after ping timeout");
                disconnect();
            }
        }
    };

    protected InternetFirebaseClient() {

        packetHandler = new PacketHandler();

    }

    @Override
    public void enableConnectionStatusMonitor(boolean startMonitor) {

        // An earlier scheduler is stopped first so repeated calls do not stack monitors; passing
        // false therefore only stops monitoring.
        if (executorService != null) {
            executorService.shutdown();
        }

        if (startMonitor) {

            pingAttempt.set(0);
            executorService = Executors.newScheduledThreadPool(1);
            // Initial delay 0 sends the first ping at once; with a fixed delay, each run starts
            // ten seconds after the previous one ends.
            executorService.scheduleWithFixedDelay(task, 0, PING_TIMEOUT_IN_MILLIS, TimeUnit.MILLISECONDS);
        }

    }

    @Override
    public void handleVersion(VersionPacket versionPacket) {

        // A counter above 1 means at least two runs went unanswered, when the pop-up may be
        // showing; any reply resets the count, restarting the countdown.
        if (pingAttempt.get() > 1) {
            if (connectingToServerPopUpController != null) {
                Platform.runLater(() -> {
                    connectingToServerPopUpController.hideMessage();
                });
            }
        }

        pingAttempt.set(0);

    }

    @Override
    public void handlePing(PingPacket pp) {

        // Server pings are echoed back unchanged as the answer.
        connection.send(pp);

    }

    @Override
    public boolean isConnected() {
        // Connection is null before the first connect(), so this reports false instead of failing.
        if (connection == null) {
            return false;
        }
        return connection.isConnected();
    }

    @Override
    public void setTournamentListener(int tableId, TournamentListener listener) {
        packetHandler.addTournamentListener(tableId, listener);
    }

    @Override
    public boolean isTournamentListener(int tableId) {
        return packetHandler.isTournamentListener(tableId);
    }

    @Override
    public void removeTournamentListener(int tableId) {
        packetHandler.removeTournamentListener(tableId);
    }

    @Override
    public synchronized void connect() throws IOException, GeneralSecurityException {
        // A new Connection replaces any earlier one; the listener registrations then route ping
        // and version packets back to this object.
        connection = new Connection(packetHandler);
        if (connection == null) {
            throw new RuntimeException("Connection problem");
        }

        packetHandler.setPingListener(this);
        packetHandler.setProtocolVersionListener(this);

    }

    @Override
    public void login(String username, String password, LoginListener listener) {
        // Only the username is checked; the listener is set before sending so the server's answer
        // finds it in place.
        if (username == null || username.isEmpty()) {
            throw new RuntimeException();
        }
        packetHandler.setLoginListener(listener);

        LoginRequestPacket packet = new LoginRequestPacket();
        packet.user = username;
        packet.password = password;
        packet.operatorid = OPERATOR_ID;
        connection.send(packet);
    }

    @Override
    public void registerForTournament(int tableId, String nickname, CreditType type) {
        JoinRequestPacket packet = new JoinRequestPacket();
        packet.tableid = tableId;
        packet.seat = -1;
        List<Param> params = new ArrayList<>(1);
        // The credit type is sent as its enum ordinal, so reordering CreditType constants changes
        // what the server receives.
        params.add(ParameterUtil.convert(new Parameter("creditType", type.ordinal(), Parameter.Type.INT)));
        packet.params = params;
        connection.send(packet);
    }

    @Override
    public void createNewTournamentRequest(int tournamentId) {
        CreateTableRequestPacket packet = new CreateTableRequestPacket();
        packet.gameid = GAME_ID;
        packet.seats = 1;
        List params = new ArrayList<>();
        params.add(ParameterUtil.createParam("tournametId", tournamentId));
        packet.params = params;
        connection.send(packet);
    }

    @Override
    public void selectAnswer(int tableId, long questionId, int answer) {
        GameTransportPacket packet = new GameTransportPacket();
        packet.tableid = tableId;
        packet.gamedata = Protocol.answerToByteArray(questionId, answer);
        connection.send(packet);
    }

    @Override
    public void selectAnswer(int tableId, long questionId, String answer) {
        GameTransportPacket packet = new GameTransportPacket();
        packet.tableid = tableId;
        packet.gamedata = Protocol.answerToByteArray(questionId, answer);
        connection.send(packet);
    }

    @Override
    public void setLobbyListener(LobbyListener listener) {
        packetHandler.setLobbyListener(listener);

        // Subscribes to two lobby domains, one per TournamentType, both with lobby type REGULAR;
        // the listener is set before subscribing so the first updates are handled.
        LobbySubscribePacket packet = new LobbySubscribePacket(Enums.LobbyType.REGULAR, GAME_ID, TournamentType.REGULAR.getLobbyDomain());
        connection.send(packet);
        
        packet = new LobbySubscribePacket(Enums.LobbyType.REGULAR, GAME_ID, TournamentType.SNG.getLobbyDomain());
        connection.send(packet);
    }

    @Override
    public void getPlayerInfo(int playerId, PlayerInfoListener listener) {
        packetHandler.setPlayerInfoListener(listener);
        connection.send(new PlayerQueryRequestPacket(playerId));
    }

    @Override
    public void setTopPlayersListener(TopPlayersListener listener) {
        packetHandler.setTopPlayersListener(listener);
    }

    @Override
    public void disconnect() {
        if (connection == null) {
            return;
        }
        // Logout is sent before the connection closes; calling this before connect() does nothing.
        connection.send(new LogoutPacket(true));
        connection.disconnect();
    }

    @Override
    public void unregister(int tableId) {
        GameTransportPacket packet = new GameTransportPacket();
        packet.tableid = tableId;
        // Unregister, like give-up and answers, travels as game data inside a GameTransportPacket
        // addressed to the table.
        packet.gamedata = Protocol.unregisterToByteArray();
        connection.send(packet);
    }

    @Override
    public void giveUp(int tableId) {
        GameTransportPacket packet = new GameTransportPacket();
        packet.tableid = tableId;
        packet.gamedata = Protocol.giveupToByteArray();
        connection.send(packet);
    }

    @Override
    public void checkGameVersion(int gameId, int operatorId, String gameVersion, GameVersionListener gameVersionListener) {
        // Unlike other requests, the game and operator ids come from the caller rather than
        // GAME_ID and OPERATOR_ID.
        GameVersionPacket packet = new GameVersionPacket();
        packet.game = gameId;
        packet.operatorid = operatorId;
        packet.version = gameVersion;
        packetHandler.setGameVersionListener(gameVersionListener);
        connection.send(packet);
    }

}
