/*
 * Immutable pair of a question number and the count of players who answered it, both fixed at
 * construction.
 */
package net.dalvitia.iqwarsclient.model;

public class PlayersAnswered {
    private final int question;
    private final int numAnswered;
    public PlayersAnswered(int question, int numAnswered) {
        this.question = question;
        this.numAnswered = numAnswered;
    }

    public int getQuestion() {
        return question;
    }

    public int getNumAnswered() {
        return numAnswered;
    }
}
