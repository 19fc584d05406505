package net.dalvitia.iqwarsclient.service;

/*
 message produced by server with format "<code><parameters>" where:
 TOURNAMENT_START: code = 's', parameters = 'tableId;numPlayers;prizePool;firstQuestionDelay'
 TOP_PLAYERS: code = 't', parameters = 'nick;iq;nick;iq...' (list of top players with IQ score)
 
*/

public enum SystemMessageType {TOURNAMENT_START, TOP_PLAYERS}
