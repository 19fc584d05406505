/*
 * String keys naming tournament attributes, such as id, buy-in, start time, question count, break
 * point, registered and minimum players, credit type, type, status, and the finished and featured
 * flags.
 */
package net.dalvitia.iqwarsclient.service;

public class Constants {

	public static final String TOURNAMENT_ID_ATTRIBUTE = "id";
	public static final String BUYIN_ATTRIBUTE = "buyin";
	public static final String START_TIME_ATTRIBUTE = "time";
	public static final String DESCRIPTION_ATTRIBUTE = "description";
	public static final String NUM_QUESTIONS_ATTRIBUTE = "numQuestions";
	public static final String BREAK_AFTER_ATTRIBUTE = "breakAfter";
	public static final String NUM_REGISTERED_ATTRIBUTE = "numRegistered";
	public static final String CREDIT_TYPE_ATTRIBUTE = "creditType";
	public static final String MIN_PLAYERS = "minPlayers";
	public static final String TYPE = "type";
	public static final String STATUS = "status";
	public static final String TOURNAMENT_FINISHED = "finished";
	public static final String TOURNAMENT_FEATURED = "featured";

}
