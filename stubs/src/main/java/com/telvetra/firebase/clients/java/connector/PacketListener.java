// Stand-in for the game-server client library (see README).
package com.telvetra.firebase.clients.java.connector;

import com.telvetra.firebase.io.ProtocolObject;

public interface PacketListener {

    void packetRecieved(ProtocolObject packet);
}
