// Stand-in for the game-server client library (see README): the packets' enums.
package com.telvetra.firebase.io.protocol;

public final class Enums {

    private Enums() {
    }

    public enum ResponseStatus { OK, FAILED, DENIED }

    public enum JoinResponseStatus { OK, FAILED, DENIED }

    public enum LobbyType { REGULAR, MTT }
}
