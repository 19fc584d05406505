/*
 * Response that carries one player profile next to the result code held by its base class.
 */
package net.dalvitia.iqwarsclient.service.to;

public class GetProfileResponse extends BasicResponse {

	private PlayerProfile profile;

	/**
	 * Leaves the profile null until setProfile is called.
	 */
	public GetProfileResponse() {
	}

	/**
	 * Always marks the response Ok.
	 */
	public GetProfileResponse(PlayerProfile profile) {
		super(ErrorCode.Ok);
		this.profile = profile;
	}

	public PlayerProfile getProfile() {
		return profile;
	}

	public void setProfile(PlayerProfile profile) {
		this.profile = profile;
	}

}
