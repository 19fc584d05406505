// Stand-in for the game-server client library (see README): one packet type.
package com.telvetra.firebase.io.protocol;

import com.telvetra.firebase.io.ProtocolObject;

public class PlayerQueryRequestPacket extends ProtocolObject {

    private static final long serialVersionUID = 1L;

    public int pid;

    public PlayerQueryRequestPacket() {
    }

    public PlayerQueryRequestPacket(int pid) {
        this.pid = pid;
    }

    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visit(this);
    }
}
