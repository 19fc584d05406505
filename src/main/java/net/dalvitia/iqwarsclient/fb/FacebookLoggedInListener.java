/*
 * Callback notified once when a Facebook login is reported.
 */
package net.dalvitia.iqwarsclient.fb;

public interface FacebookLoggedInListener {
    public void onFacebookLoggedIn();
}
