/*
 * Callback set through which the client learns of events in a tournament it joined: seat changes,
 * questions and hints, progress of answering and standings, breaks, player info refreshes, and the
 * tournament's end with or without results.
 */
package net.dalvitia.iqwarsclient.service;

import net.dalvitia.iqwarsclient.model.AnswerConfirmation;
import net.dalvitia.iqwarsclient.model.PlayersAnswered;
import net.dalvitia.iqwarsclient.model.Question;
import net.dalvitia.iqwarsclient.model.Standings;
import net.dalvitia.iqwarsclient.model.TournamentResult;

public interface TournamentListener {
	
	/**
	 * Carries both an outcome flag and a response code, so a refused seat can still report why.
	 */
	void seated(boolean seatSuccessfull, int responseCode);
        
        void unseated();
	
	void newQuestion(Question question);
	
	void playersListUpdated(Standings standings);
        
        /**
         * The duration is a long, the same width parseBreakDuration reads.
         */
        void onBreak(long duration);
        
        void tournamentEnded(TournamentResult tournamentResult);
        
	void playersAnswered(PlayersAnswered players);

	void answerConfirmed(AnswerConfirmation answerConfirmation);

        void onHintArrived(String hint);

        /**
         * Unlike tournamentEnded this carries no result data.
         */
        void onTournamentEnd();
        
        void onPlayerInfoUpdated();
}
