package net.dalvitia.iqwarsclient.service.to;

/**
 * On success, the bonus offered for liking the page.
 */
public class RegisterPlayerResponse extends BasicResponse {

	private int awardAmount;

	public int getAwardAmount() {
		return awardAmount;
	}

	public void setAwardAmount(int awardAmount) {
		this.awardAmount = awardAmount;
	}

}
