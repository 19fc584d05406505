/*
 * Callback that PacketHandler invokes for every received ping packet.
 */
package net.dalvitia.iqwarsclient.service;

import com.telvetra.firebase.io.protocol.PingPacket;

public interface PingListener {
	void handlePing(PingPacket p);
}
