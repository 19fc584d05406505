/*
 * Immutable pair of a question number and the time saved on it, both set once in the constructor.
 */
package net.dalvitia.iqwarsclient.model;

public class AnswerConfirmation {
	
	private final int question;
	private final int timeSaved;
	
	public AnswerConfirmation(int question, int timeSaved) {
		this.question = question;
		this.timeSaved = timeSaved;
	}

	public int getQuestion() {
		return question;
	}

	public int getTimeSaved() {
		return timeSaved;
	}
}
