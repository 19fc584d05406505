// Stand-in for the game-server client library (see README): one packet type.
package com.telvetra.firebase.io.protocol;

import com.telvetra.firebase.io.ProtocolObject;

public class LogoutPacket extends ProtocolObject {

    private static final long serialVersionUID = 1L;

    public boolean leaveTables;

    public LogoutPacket() {
    }

    public LogoutPacket(boolean leaveTables) {
        this.leaveTables = leaveTables;
    }

    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visit(this);
    }
}
