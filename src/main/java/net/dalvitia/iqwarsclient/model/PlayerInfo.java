/*
 * Holds one snapshot of a player's stats, credit balances and winnings per CreditType, and
 * registered tournament ids, with a clock offset to the server computed when the snapshot is
 * built. The fields are final; the credit balances are changed through setCredits.
 */
package net.dalvitia.iqwarsclient.model;

import java.util.List;
import java.util.Map;

public class PlayerInfo {

	private final int iqScore;
	private final int highestPlace;
	private final int gamesPlayed;
	/**
	 * Both maps are stored as given, so setCredits writes into the caller's map; a credit type
	 * missing from a map reads as 0.
	 */
	private final Map<CreditType, Integer> credits;
	private final Map<CreditType, Integer> creditsWon;
	private final List<Long> registeredIn;
	private final long timeCorrection;
    private final String playerStatus;

	
	public PlayerInfo(int iqScore, int highestPlace, int gamesPlayed,
			Map<CreditType, Integer> credits, Map<CreditType, Integer> creditsWon, 
			List<Long> registeredIn, long serverTime, String playerStatus) {
		
		this.iqScore = iqScore;
		this.highestPlace = highestPlace;
		this.gamesPlayed = gamesPlayed;
		this.credits = credits;
		this.creditsWon = creditsWon;
		this.registeredIn = registeredIn;
		// Server time minus local time at construction: a server time of 1,000,500 read when the
		// local clock shows 1,000,000 gives 500, which added to local time approximates server
		// time.
		this.timeCorrection = serverTime - System.currentTimeMillis();
        this.playerStatus = playerStatus;
	}
	
	public int getCredits(CreditType creditType) {
		Integer result = credits.get(creditType);
		return result == null ? 0 : result;
	}
	
	public void setCredits(CreditType creditType, int amount) {
		credits.put(creditType, amount);
	}
	
	public int getCreditsWon(CreditType creditType) {
		Integer result = creditsWon.get(creditType);
		return result == null ? 0 : result;
	}
	
	public int getIqScore() {
		return iqScore;
	}
	
	public int getHighestPlace() {
		return highestPlace;
	}

	public int getGamesPlayed() {
		return gamesPlayed;
	}

	public List<Long> getRegisteredIn() {
		return registeredIn;
	}
	
	public long getTimeCorrection() {
		return timeCorrection;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		// A negative highest place prints as N/A; each CreditType gets one balance line and one
		// won line, and tournament ids are appended as "id; ".
		builder.append(String.format("IQ Score: %d\n", iqScore))
			.append(highestPlace < 0 ? "Highest place: N/A\n" : String.format("Highest place: %d\n", highestPlace))
			.append(String.format("Games played: %d\n", gamesPlayed));
		for (CreditType creditType : CreditType.values()) {
			builder.append(String.format("%s: %d\n", creditType.toString(), getCredits(creditType)));
		}
		
		for (CreditType creditType : CreditType.values()) {
			builder.append(String.format("%s won: %d\n", creditType.toString(), getCreditsWon(creditType)));
		}
		
		builder.append(registeredIn.isEmpty() ? "Not registered in any tournaments\n" : "Registered in tournaments: ");
		for (long tournament : registeredIn) {
			builder.append(String.format("%d; ", tournament));
		}
		
		return builder.toString();
	}

    public String getPlayerStatus() {
        return playerStatus;
    }
}
