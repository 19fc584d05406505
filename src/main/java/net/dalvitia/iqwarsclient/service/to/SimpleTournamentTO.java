/*
 * Flat, JAXB-serializable summary of a tournament. The full constructor turns the start Calendar
 * into epoch milliseconds, so the object holds only plain fields. The no-argument constructor and
 * the setters let JAXB build an instance and then fill it.
 */
package net.dalvitia.iqwarsclient.service.to;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlRootElement;

import net.dalvitia.iqwarsclient.model.TournamentType;

@XmlRootElement
public class SimpleTournamentTO {

	private long id;
	private String name;
	/**
	 * Start time in milliseconds since the epoch; 0 when no start time was given.
	 */
	private long time;
	private int minPlayers;
	private int numberOfQuestions;
	private TournamentType type;
	private double buyin;
	private String description;

	/**
	 * JAXB needs this to create instances before calling the setters.
	 */
	public SimpleTournamentTO() {

	}

	public SimpleTournamentTO(long id, String name, Calendar startingTime,
			int minPlayers, int numberOfQuestions, TournamentType type,
			double buyin, String description) {
		this.id = id;
		this.name = name;
		// A null Calendar becomes 0 rather than throwing; a start 1000 ms past the epoch stores
		// 1000.
		this.time = startingTime != null ? startingTime.getTimeInMillis() : 0;
		this.minPlayers = minPlayers;
		this.numberOfQuestions = numberOfQuestions;
		this.type = type;
		this.buyin = buyin;
		this.description = description;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Takes epoch milliseconds directly, bypassing the Calendar conversion.
	 */
	public void setTime(long time) {
		this.time = time;
	}

	public int getMinPlayers() {
		return minPlayers;
	}

	public void setMinPlayers(int minPlayers) {
		this.minPlayers = minPlayers;
	}

	public int getNumberOfQuestions() {
		return numberOfQuestions;
	}

	public void setNumberOfQuestions(int numberOfQuestions) {
		this.numberOfQuestions = numberOfQuestions;
	}

	public TournamentType getType() {
		return type;
	}

	public void setType(TournamentType type) {
		this.type = type;
	}

	public void setBuyin(double buyin) {
		this.buyin = buyin;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getBuyin() {
		return buyin;
	}

	public String getDescription() {
		return description;
	}

}
