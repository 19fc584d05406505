/*
 * Carries the data of a tournament start that obtainGameController hands to the start screen.
 * Table, player count, prize pool and delay before the first question are final, and the name is
 * set afterwards.
 */
package net.dalvitia.iqwarsclient.model;

public class TournamentStart {
	
	private final int tableId;
	private final int numPlayers;
	private final int prizePool;
	private final long firstQuestionDelay;
	/**
	 * Not taken by the constructor, so it stays null until setTournamentName is called.
	 */
	private String tournamentName;
	
	public TournamentStart(int tableId, int numPlayers, int prizePool, long firstQuestionDelay)
	{
		this.tableId = tableId;
		this.numPlayers = numPlayers;
		this.prizePool = prizePool;
		this.firstQuestionDelay = firstQuestionDelay;
	}

	public int getTableId() {
		return tableId;
	}

	public int getNumPlayers() {
		return numPlayers;
	}

	public int getPrizePool() {
		return prizePool;
	}

	public long getFirstQuestionDelay() {
		return firstQuestionDelay;
	}

	public void setTournamentName(String tournamentName) {
		this.tournamentName = tournamentName;
	}

	public String getTournamentName() {
		return tournamentName;
	}

}
