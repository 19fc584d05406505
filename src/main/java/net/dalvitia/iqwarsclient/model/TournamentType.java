package net.dalvitia.iqwarsclient.model;

/**
 * Types of tournaments: regular tournaments and SnG (sit and go) tournaments.
 */
public enum TournamentType {
	
	REGULAR("regular"),
	SNG("sng");

	/**
	 * Lowercase key for each type, as returned by getLobbyDomain.
	 */
	private String lobbyDomain;
	
	private TournamentType(String lobbyDomain)
	{
		this.lobbyDomain = lobbyDomain;
	}
	
    public String getLobbyDomain() {
		return lobbyDomain;
	}	
}
