/*
 * Request body for AdminServerCommunication.setPassword, serialized through its two getters as
 * oldPassword and newPassword.
 */
package net.dalvitia.iqwarsclient.service.to;

public class ChangePasswordRequest {

	private String oldPassword;
	private String newPassword;

	public ChangePasswordRequest(String oldPassword, String newPassword) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

}
