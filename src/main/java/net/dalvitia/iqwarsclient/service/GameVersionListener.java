/*
 * Callback receiving the game version string from a version check.
 */
package net.dalvitia.iqwarsclient.service;

public interface GameVersionListener {

    void gameVersionReceived(String gameVersion);

}
