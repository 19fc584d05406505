// Stand-in for the game-server client library (see README): one packet type.
package com.telvetra.firebase.io.protocol;

import com.telvetra.firebase.io.ProtocolObject;

public class LoginResponsePacket extends ProtocolObject {

    private static final long serialVersionUID = 1L;

    public String screenname;
    public int pid;
    public Enums.ResponseStatus status;
    public int code;
    public byte[] credentials;

    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visit(this);
    }
}
