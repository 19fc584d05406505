// Stand-in for the game-server client library (see README): one packet type.
package com.telvetra.firebase.io.protocol;

import com.telvetra.firebase.io.ProtocolObject;

public class JoinResponsePacket extends ProtocolObject {

    private static final long serialVersionUID = 1L;

    public int tableid;
    public Enums.JoinResponseStatus status;
    public int code;

    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visit(this);
    }
}
