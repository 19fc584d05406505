package net.dalvitia.iqwarsclient.service.to;

/**
 * A login by nickname and password, or by a Facebook auth token alone.
 */
public class LoginRequest {

	private String username;
	private String password;
	private String authToken;

	public LoginRequest(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public LoginRequest(String authToken) {
		this.authToken = authToken;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getAuthToken() {
		return authToken;
	}

}
