// Stand-in for the game-server client library (see README).
package com.telvetra.firebase.clients.java.connector;

import java.io.IOException;
import java.security.GeneralSecurityException;

import com.telvetra.firebase.io.ProtocolObject;

public interface Connector {

    void connect() throws IOException, GeneralSecurityException;

    void send(ProtocolObject packet);

    void disconnect();

    boolean isConnected();
}
