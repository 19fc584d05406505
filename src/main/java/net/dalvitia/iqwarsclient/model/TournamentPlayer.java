/*
 * Holds one player's entry for standings or results. Nickname, points and time saved are fixed at
 * construction, and winnings and credit type can be set later.
 */
package net.dalvitia.iqwarsclient.model;

public class TournamentPlayer {
	private final String nickname;
	private final int pointsNumber;
	private final int timeSaved;
	private int currentWinnings;
	private CreditType creditType;

	
	/**
	 * This constructor leaves currentWinnings at 0 and creditType null until their setters are
	 * called.
	 */
	public TournamentPlayer(String nickname, int pointsNumber, int timeSaved)
	{
		this.nickname=nickname;
		this.pointsNumber = pointsNumber;
		this.timeSaved = timeSaved;
	}
	
	/**
	 * Sets all five values at once, so no setter call is needed before reading winnings or credit
	 * type.
	 */
	public TournamentPlayer(String nickname, int pointsNumber, int timeSaved,
                            int currentWinnings, CreditType creditType) {
		this.nickname=nickname;
		this.pointsNumber = pointsNumber;
		this.timeSaved = timeSaved;
		this.currentWinnings = currentWinnings;
		this.creditType = creditType;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPointsNumber() {
		return pointsNumber;
	}
	
	public int getTimeSaved() {
		return timeSaved;
	}

    public int getCurrentWinnings() {
        return currentWinnings;
    }

    public void setCurrentWinnings(int currentWinnings) {
        this.currentWinnings = currentWinnings;
    }

	public CreditType getCreditType() {
		return creditType;
	}

	public void setCreditType(CreditType creditType) {
		this.creditType = creditType;
	}



}
