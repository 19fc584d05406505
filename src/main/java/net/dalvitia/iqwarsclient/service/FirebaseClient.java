/*
 * Declares the client's operations on the game server: connecting, login, lobby and per-table
 * tournament listeners, registration, answers, player info, top players and version checks.
 * Results are delivered to listener callbacks rather than returned. INSTANCE is the shared
 * implementation used by callers such as User, fixed to InternetFirebaseClient.
 */
package net.dalvitia.iqwarsclient.service;

import java.io.IOException;
import java.security.GeneralSecurityException;

import net.dalvitia.iqwarsclient.model.CreditType;

public interface FirebaseClient {

    /**
     * Interface fields are implicitly final, so INSTANCE is created once, when the interface is
     * initialised, and cannot be swapped.
     */
    public static FirebaseClient INSTANCE = new InternetFirebaseClient();

    void connect() throws IOException, GeneralSecurityException;

    void login(String nickname, String password, LoginListener loginListener);

    void disconnect();

    boolean isConnected();

    void setLobbyListener(LobbyListener listener);

    void setTournamentListener(int tableId, TournamentListener listener);

    void removeTournamentListener(int tableId);

    void registerForTournament(int tableId, String nickname, CreditType creditType);

    void createNewTournamentRequest(int tournamentId);

    void unregister(int tableId);

    void giveUp(int tableId);

    /**
     * Two answer forms are offered, one by option index and one by answer text.
     */
    void selectAnswer(int tableId, long questionId, int answerIndex);

    void selectAnswer(int tableId, long questionId, String answer);

    void getPlayerInfo(int playerId, PlayerInfoListener infoListener);

    void setTopPlayersListener(TopPlayersListener topPlayersListener);

    void checkGameVersion(int game_id, int operator_id, final String gameVersion, GameVersionListener listener);
    
    void enableConnectionStatusMonitor(boolean startMonitor);
    
    boolean isTournamentListener(int tableId);
}
