/*
 * Wraps a socket connector to the game server. The constructor takes the host from the
 * iqwars.gameserver system property, falling back to the built-in host, and opens an SSL
 * connection on the fixed port. Each received packet is dispatched to the given PacketHandler
 * through packet.accept, and send, disconnect and isConnected delegate to the connector.
 */
package net.dalvitia.iqwarsclient.service;

import com.telvetra.firebase.clients.java.connector.Connector;
import com.telvetra.firebase.clients.java.connector.Encryption;
import com.telvetra.firebase.clients.java.connector.PacketListener;
import com.telvetra.firebase.io.ProtocolObject;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class Connection {

    private static final String HOST = "203.0.113.10";
    private static final int PORT = 4123;
    private static final Encryption ENCRYPTION = Encryption.SSL;

    private final Connector connector;

    public Connection(final PacketHandler handler) throws IOException, GeneralSecurityException {

        String host = System.getProperty("iqwars.gameserver", HOST);
        connector = new HandledSocketConnector(host, PORT, new PacketListener() {

            @Override
            public void packetRecieved(ProtocolObject packet) {
                try {
                    // An exception thrown while handling a packet is printed here and is not
                    // passed back to the connector.
                    packet.accept(handler);
                } catch (Exception ex) {
                    ex.printStackTrace(System.err);
                }

            }
        },
                ENCRYPTION,
                false,
                0);
        // The connection is opened inside the constructor, so a constructed Connection has already
        // attempted to connect.
        connector.connect();
    }

    public void send(ProtocolObject packet) {
        connector.send(packet);
    }

    public void disconnect() {
        connector.disconnect();
    }

    public boolean isConnected() {
        return connector.isConnected();
    }
}
