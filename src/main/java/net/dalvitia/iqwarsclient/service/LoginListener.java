/*
 * Callback receiving the server's login result, either acceptance or rejection.
 */
package net.dalvitia.iqwarsclient.service;

public interface LoginListener {
    void accepted(int playerId, String nickname, boolean showOffer);
    void rejected(int reason);
}
