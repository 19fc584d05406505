/*
 * Callback fired when a Facebook like or share submission is detected.
 */
package net.dalvitia.iqwarsclient.fb;

public interface FacebookLikedListener {
    public void onLikeButtonPressed();
}
