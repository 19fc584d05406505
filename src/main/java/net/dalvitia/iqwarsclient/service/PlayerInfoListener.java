/*
 * Receives player info that PacketHandler parses from player query responses.
 */
package net.dalvitia.iqwarsclient.service;

import net.dalvitia.iqwarsclient.model.PlayerInfo;

public interface PlayerInfoListener {
	void infoReceived(PlayerInfo info);
}
