package net.dalvitia.iqwarsclient.model;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A player's result of one tournament, read from the server's JSON, with the questions and
 * answers for the answers screen. Jackson fills the fields directly; unknown properties are
 * skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class TournamentResult {

	private int placeFrom;
	private int placeTo;
	private int numCorrectAnswers;
	private int numQuestions;
	private int timeSaved;
	private int previousIqScore;
	private int newIqScore;
	private int winnings;
	private CreditType creditType;
	private int awardAmount;
	private boolean finished;
	private String name;
	private List<Answer> answers;

	public boolean isSinglePlace() {
		return placeFrom == placeTo;
	}

	public int getPlaceFrom() {
		return placeFrom;
	}

	public int getPlaceTo() {
		return placeTo;
	}

	public int getNumCorrectAnswers() {
		return numCorrectAnswers;
	}

	public int getNumQuestions() {
		return numQuestions;
	}

	/**
	 * @return the seconds saved over the whole tournament
	 */
	public int getTimeSaved() {
		return timeSaved;
	}

	public int getPreviousIqScore() {
		return previousIqScore;
	}

	public int getNewIqScore() {
		return newIqScore;
	}

	/**
	 * @return the credits won, in cents for REAL credits
	 */
	public int getWinnings() {
		return winnings;
	}

	public CreditType getCreditType() {
		return creditType;
	}

	public int getAwardAmount() {
		return awardAmount;
	}

	public boolean getFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	/**
	 * One question with its correct answer and the player's answer (null when not answered).
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
	public static class Answer {

		private String question;
		private String correctAnswer;
		private String playerAnswer;

		public String getQuestion() {
			return question;
		}

		public String getCorrectAnswer() {
			return correctAnswer;
		}

		public String getPlayerAnswer() {
			return playerAnswer;
		}
	}
}
