// Stand-in for the game-server client library (see README). The values are accepted, but the
// transport of this stand-in is always plain TCP.
package com.telvetra.firebase.clients.java.connector;

public enum Encryption { NONE, SSL }
