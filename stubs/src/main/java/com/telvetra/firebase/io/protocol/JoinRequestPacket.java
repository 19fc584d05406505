// Stand-in for the game-server client library (see README): one packet type.
package com.telvetra.firebase.io.protocol;

import java.util.List;

import com.telvetra.firebase.io.ProtocolObject;

public class JoinRequestPacket extends ProtocolObject {

    private static final long serialVersionUID = 1L;

    public int tableid;
    public byte seat;
    public List<Param> params;

    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visit(this);
    }
}
