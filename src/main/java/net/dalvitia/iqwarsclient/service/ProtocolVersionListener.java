package net.dalvitia.iqwarsclient.service;

import com.telvetra.firebase.io.protocol.VersionPacket;

/**
 * Listener for returning the protocol version
 */
public interface ProtocolVersionListener {
	 /**
     * Received version data
     * @param packet The packet information
     */
    public void handleVersion(VersionPacket packet);
}
