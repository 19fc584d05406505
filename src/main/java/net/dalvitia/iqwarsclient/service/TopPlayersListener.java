/*
 * Callback that receives a list of top players with scores.
 */
package net.dalvitia.iqwarsclient.service;

import java.util.List;

import net.dalvitia.iqwarsclient.model.TopPlayer;

public interface TopPlayersListener {
	
	public void topPlayersReceived(List<TopPlayer> topPlayers);

}
