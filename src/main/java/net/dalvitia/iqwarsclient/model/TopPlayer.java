/*
 * Immutable pair of a user name and an integer IQ score, both set once in the constructor and only
 * read afterward.
 */
package net.dalvitia.iqwarsclient.model;

public class TopPlayer {

    private final String userName;
    private final int iqScore;

    public TopPlayer(String userName, int iqScore) {

        this.userName = userName;
        this.iqScore = iqScore;
    }

    public String getUserName() {

        return userName;
    }

    public int getIqScore() {

        return iqScore;
    }
}
