// Stand-in for the game-server client library (see README): one packet type.
package com.telvetra.firebase.io.protocol;

import com.telvetra.firebase.io.ProtocolObject;

public class VersionPacket extends ProtocolObject {

    private static final long serialVersionUID = 1L;

    public int game;
    public int operatorid;
    public int protocol;

    public VersionPacket() {
    }

    public VersionPacket(int game, int operatorid, int protocol) {
        this.game = game;
        this.operatorid = operatorid;
        this.protocol = protocol;
    }

    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visit(this);
    }
}
