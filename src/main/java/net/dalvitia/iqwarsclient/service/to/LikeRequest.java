package net.dalvitia.iqwarsclient.service.to;

/**
 * true when the player liked the page, false when the offer is declined for good.
 */
public class LikeRequest {

	private boolean liked;

	public LikeRequest(boolean liked) {
		this.liked = liked;
	}

	public boolean isLiked() {
		return liked;
	}

}
