// Stand-in for the game-server client library (see README): one packet type.
package com.telvetra.firebase.io.protocol;

import com.telvetra.firebase.io.ProtocolObject;

public class LobbySubscribePacket extends ProtocolObject {

    private static final long serialVersionUID = 1L;

    public Enums.LobbyType type;
    public int gameid;
    public String address;

    public LobbySubscribePacket() {
    }

    public LobbySubscribePacket(Enums.LobbyType type, int gameid, String address) {
        this.type = type;
        this.gameid = gameid;
        this.address = address;
    }

    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visit(this);
    }
}
