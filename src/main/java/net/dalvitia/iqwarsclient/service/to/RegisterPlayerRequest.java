package net.dalvitia.iqwarsclient.service.to;

/**
 * A new player's profile with the password, the captcha answer and, when filled from Facebook,
 * the Facebook auth token.
 */
public class RegisterPlayerRequest extends PlayerProfile {

	private String password;
	private String securityCode;
	private String authToken;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

}
