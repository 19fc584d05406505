package net.dalvitia.iqwarsclient.model;

/**
 * The player's relation to a tournament, from open to running.
 */
public enum TournamentStatus {
	OPEN, //Player can register to tournament
	REGISTERED, //Player is registered for tournament
	PLAYING; //Tournament is already running
}
