// Stand-in for the game-server client library (see README): one packet type.
package com.telvetra.firebase.io.protocol;

import com.telvetra.firebase.io.ProtocolObject;

public class MttUnregisterResponsePacket extends ProtocolObject {

    private static final long serialVersionUID = 1L;

    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visit(this);
    }
}
