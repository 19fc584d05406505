/*
 * Holds a nickname with three integer scores (total points, time saved and winnings) as a mutable
 * bean. Jackson can build it from JSON by calling the no-argument constructor and then the
 * setters. The two other constructors let code build it directly, with or without winnings.
 */
package net.dalvitia.iqwarsclient.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson skips JSON properties that have no matching field instead of failing, so extra fields in
 * the input do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerPosition {
    private String nickname;
    private int totalPoints;
    private int timeSaved;
    private int winnings;

    /**
     * Jackson uses this constructor to create an empty object before calling the setters.
     */
    public PlayerPosition() {
    }

    /**
     * Winnings stays at 0, the int default.
     */
    public PlayerPosition(String nickname, int totalPoints, int timeSaved) {
        this.nickname = nickname;
        this.totalPoints = totalPoints;
        this.timeSaved = timeSaved;
    }

    public PlayerPosition(String nickname, int totalPoints, int timeSaved, int winnings) {
        this.nickname = nickname;
        this.totalPoints = totalPoints;
        this.timeSaved = timeSaved;
        this.winnings = winnings;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public int getTimeSaved() {
        return timeSaved;
    }

    public void setTimeSaved(int timeSaved) {
        this.timeSaved = timeSaved;
    }

    public int getWinnings() {
        return winnings;
    }

    public void setWinnings(int winnings) {
        this.winnings = winnings;
    }
}
