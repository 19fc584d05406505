package net.dalvitia.iqwarsclient.service.to;

/**
 * On success, the pair that logs the player in to the game server.
 */
public class LoginResponse extends BasicResponse {

	private String playerId;
	private String secret;

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

}
