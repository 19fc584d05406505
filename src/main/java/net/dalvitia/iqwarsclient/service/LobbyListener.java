/*
 * Callback interface through which lobby events reach the client: tournament creation, deletion,
 * start and cancellation, plus per-table registration counts and status.
 */
package net.dalvitia.iqwarsclient.service;

import net.dalvitia.iqwarsclient.model.GameStatus;
import net.dalvitia.iqwarsclient.model.Tournament;
import net.dalvitia.iqwarsclient.model.TournamentStart;

public interface LobbyListener {
    void tournamentCreated(Tournament tournament);
    void tournamentDeleted(int id);
    void tournamentStarted(TournamentStart tournamentStart);
    void tournamentCancelled(int id, int reason);
    void updateGameState(int tableId, int numRegistered, GameStatus gameStatus);
}
