/*
 * Tournament states that the lobby reacts to on each created event and state update.
 */
package net.dalvitia.iqwarsclient.model;

public enum GameStatus {
	REGISTERING,
	IN_PROGRESS,
	FINISHED
}
