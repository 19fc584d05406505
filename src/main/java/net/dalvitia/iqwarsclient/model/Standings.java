/*
 * Immutable result for one player: the place, the winnings, the player's own TournamentPlayer
 * entry and a list of the other players. The list is kept as passed in, so a caller's later
 * changes to it show through.
 */
package net.dalvitia.iqwarsclient.model;

import java.util.List;

public class Standings {
    private final int place;
    private final int winnings;

    private final TournamentPlayer player;
    private final List<TournamentPlayer> otherPlayers;

    public Standings(int place, int winnings, TournamentPlayer player, List<TournamentPlayer> otherPlayers) {
        this.place = place;
        this.winnings = winnings;
        this.player = player;
        this.otherPlayers = otherPlayers;
    }

    public int getPlace() {
        return place;
    }

    public int getWinnings() {
        return winnings;
    }

    public TournamentPlayer getPlayer() {
        return player;
    }

    public List<TournamentPlayer> getOtherPlayers() {
        return otherPlayers;
    }
}
