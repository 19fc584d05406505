/*
 * Kinds of in-game payload that PacketHandler dispatches on for game transport packets.
 */
package net.dalvitia.iqwarsclient.service;

public enum PacketType {
	NEW_QUESTION,
	TOURNAMENT_RESULT,
	BREAK,
	TOURNAMENT_CANCEL,
	NUM_PLAYERS_ANSWERED,
	ANSWER_CONFIRMATION,
	UNREGISTERED,
	CURRENT_STANDINGS,
	QUESTION_HINT,
	TOURNAMENT_END,
	UPDATE_PLAYER_INFO
}
