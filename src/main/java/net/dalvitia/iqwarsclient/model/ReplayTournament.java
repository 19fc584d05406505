/*
 * Holds a tournament's settings as a mutable bean annotated for JAXB: name, buy-in, start time,
 * prize pool, break settings, question ids, player limits, type and credit type. The no-argument
 * constructor and the setters let it be filled field by field. The long constructor covers only
 * part of the fields and leaves id, type, player limits, question count, credit type and
 * prize-pool percentage at their defaults. Instances sort by name through compareTo.
 */
package net.dalvitia.iqwarsclient.model;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Marks the class as an XML root element for JAXB, which creates it through the no-argument
 * constructor.
 */
@XmlRootElement
public class ReplayTournament implements Comparable<ReplayTournament> {

    /**
     * Neither constructor sets the id, so it stays 0 until setId is called.
     */
    private long id;

    private String name;
    private double buyin;
    private long time;
    private boolean guaranteed;
    private double prizePool;
    private boolean hasBreak;
    private int breakAfter;
    /**
     * Holds question ids rather than Question objects, and the list is stored as passed in.
     */
    private List<Long> questions;

    private String description;
    private String comment;
    /**
     * Boxed so that it can be null when no profile is set.
     */
    private Long profileId;
    private TournamentType type;
    private int minPlayers;
    private int maxPlayers;
    private int numberOfQuestions;
    private CreditType creditType;
    /**
     * Boxed, so null means no percentage was given, unlike the int fields, which default to 0.
     */
    private Integer percentageOfPrizePool;

    public ReplayTournament() {
    }

    /**
     * Copies the eleven arguments without checking them, storing questionIds as the questions
     * field. The id stays 0 and the type, credit type and percentage stay null.
     */
    public ReplayTournament(String name, double buyin, long time, boolean guaranteed, double prizePool, boolean hasBreak,
            int breakAfter, List<Long> questionIds, String description, String comment, Long profileId) {

        this.name = name;
        this.buyin = buyin;
        this.time = time;
        this.hasBreak = hasBreak;
        this.guaranteed = guaranteed;
        this.prizePool = prizePool;
        this.breakAfter = breakAfter;
        this.questions = questionIds;
        this.description = description;

        this.comment = comment;

        this.profileId = profileId;
    }

    /**
     * Returns only the name, so a null name gives a null string.
     */
    @Override
    public String toString() {

        return name;
    }


    public void setQuestions(List<Long> questions) {

        this.questions = questions;
    }

    public void setTime(long time) {

        this.time = time;
    }

    public long getId() {

        return id;
    }

    public void setId(long id) {

        this.id = id;
    }

    public void setGuaranteed(boolean guaranteed) {

        this.guaranteed = guaranteed;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public void setComment(String comment) {

        this.comment = comment;
    }

    public void setHasBreak(boolean hasBreak) {

        this.hasBreak = hasBreak;
    }

    public void setProfileId(Long profileId) {

        this.profileId = profileId;
    }

    public boolean hasBreak() {

        return hasBreak;
    }

    public Long getProfileId() {

        return profileId;
    }

    public List<Long> getQuestions() {

        return questions;
    }

    public long getTime() {

        return time;
    }

    public double getBuyin() {

        return buyin;
    }

    public double getPrizePool() {

        return prizePool;
    }

    public boolean isGuaranteed() {

        return guaranteed;
    }

    public String getName() {

        return name;
    }

    public String getDescription() {

        return description;
    }

    public String getComment() {

        return comment;
    }

    /**
     * False for a null comment and for an empty one. A comment made only of spaces still counts as
     * present, because isEmpty checks only the length.
     */
    public boolean hasComment() {
        return comment != null && !comment.isEmpty();
    }


    public int getBreakAfter() {

        return breakAfter;
    }

    public void setBreakAfter(int breakAfter) {

        this.breakAfter = breakAfter;
    }

    public void setBuyin(double buyin) {

        this.buyin = buyin;
    }

    public void setPrizePool(double prizePool) {

        this.prizePool = prizePool;
    }

    public TournamentType getType() {

        return type;
    }

    public void setType(TournamentType type) {

        this.type = type;
    }

    public int getMinPlayers() {

        return minPlayers;
    }

    public void setMinPlayers(int minPlayers) {

        this.minPlayers = minPlayers;
    }

    public int getMaxPlayers() {

        return maxPlayers;
    }

    public void setMaxPlayers(int maxPlayers) {

        this.maxPlayers = maxPlayers;
    }

    public int getNumberOfQuestions() {

        return numberOfQuestions;
    }

    public void setNumberOfQuestions(int numberOfQuestions) {

        this.numberOfQuestions = numberOfQuestions;
    }

    public CreditType getCreditType() {

        return creditType;
    }

    public void setCreditType(CreditType creditType) {

        this.creditType = creditType;
    }

    public Integer getPercentageOfPrizePool() {

        return percentageOfPrizePool;
    }

    public void setPercentageOfPrizePool(Integer percentageOfPrizePool) {

        this.percentageOfPrizePool = percentageOfPrizePool;
    }

    /**
     * Orders by name with String.compareTo, which is case-sensitive, so "Zeta" sorts before
     * "alpha" because 'Z' is 90 and 'a' is 97. A null name on either tournament throws
     * NullPointerException.
     */
    @Override
    public int compareTo(ReplayTournament another) {

        return name.compareTo(another.getName());
    }


}
