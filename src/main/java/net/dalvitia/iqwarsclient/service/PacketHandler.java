/*
 * Receives each decoded protocol packet through the PacketVisitor callbacks and forwards the few
 * kinds that matter to listeners set through the setters below; most other kinds are only logged
 * or ignored. Lobby-wide events (table snapshots and updates, table removal, tournament start and
 * cancel) go to the single lobby listener, login results and top-player lists go to their own
 * listeners, and in-game traffic is routed by table id to the map of per-table tournament
 * listeners. Payload decoding is left to the static parsers in Protocol, so each handler only
 * picks the parser and the target. No call order is enforced: handlers that test for null drop
 * packets arriving before their listener is set, while the version and ping handlers expect their
 * listeners to be set first.
 */
package net.dalvitia.iqwarsclient.service;

import com.telvetra.firebase.io.protocol.Attribute;
import com.telvetra.firebase.io.protocol.BadPacket;
import com.telvetra.firebase.io.protocol.ChannelChatPacket;
import com.telvetra.firebase.io.protocol.CreateTableRequestPacket;
import com.telvetra.firebase.io.protocol.CreateTableResponsePacket;
import com.telvetra.firebase.io.protocol.EncryptedTransportPacket;
import com.telvetra.firebase.io.protocol.Enums;
import com.telvetra.firebase.io.protocol.FilteredJoinCancelRequestPacket;
import com.telvetra.firebase.io.protocol.FilteredJoinCancelResponsePacket;
import com.telvetra.firebase.io.protocol.FilteredJoinTableAvailablePacket;
import com.telvetra.firebase.io.protocol.FilteredJoinTableRequestPacket;
import com.telvetra.firebase.io.protocol.FilteredJoinTableResponsePacket;
import com.telvetra.firebase.io.protocol.ForcedLogoutPacket;
import com.telvetra.firebase.io.protocol.GameTransportPacket;
import com.telvetra.firebase.io.protocol.GameVersionPacket;
import com.telvetra.firebase.io.protocol.GoodPacket;
import com.telvetra.firebase.io.protocol.InvitePlayersRequestPacket;
import com.telvetra.firebase.io.protocol.JoinChatChannelRequestPacket;
import com.telvetra.firebase.io.protocol.JoinChatChannelResponsePacket;
import com.telvetra.firebase.io.protocol.JoinRequestPacket;
import com.telvetra.firebase.io.protocol.JoinResponsePacket;
import com.telvetra.firebase.io.protocol.KickPlayerPacket;
import com.telvetra.firebase.io.protocol.LeaveChatChannelPacket;
import com.telvetra.firebase.io.protocol.LeaveRequestPacket;
import com.telvetra.firebase.io.protocol.LeaveResponsePacket;
import com.telvetra.firebase.io.protocol.LobbyObjectSubscribePacket;
import com.telvetra.firebase.io.protocol.LobbyObjectUnsubscribePacket;
import com.telvetra.firebase.io.protocol.LobbyQueryPacket;
import com.telvetra.firebase.io.protocol.LobbySubscribePacket;
import com.telvetra.firebase.io.protocol.LobbyUnsubscribePacket;
import com.telvetra.firebase.io.protocol.LocalServiceTransportPacket;
import com.telvetra.firebase.io.protocol.LoginRequestPacket;
import com.telvetra.firebase.io.protocol.LoginResponsePacket;
import com.telvetra.firebase.io.protocol.LogoutPacket;
import com.telvetra.firebase.io.protocol.MttPickedUpPacket;
import com.telvetra.firebase.io.protocol.MttRegisterRequestPacket;
import com.telvetra.firebase.io.protocol.MttRegisterResponsePacket;
import com.telvetra.firebase.io.protocol.MttSeatedPacket;
import com.telvetra.firebase.io.protocol.MttTransportPacket;
import com.telvetra.firebase.io.protocol.MttUnregisterRequestPacket;
import com.telvetra.firebase.io.protocol.MttUnregisterResponsePacket;
import com.telvetra.firebase.io.protocol.NotifyChannelChatPacket;
import com.telvetra.firebase.io.protocol.NotifyInvitedPacket;
import com.telvetra.firebase.io.protocol.NotifyJoinPacket;
import com.telvetra.firebase.io.protocol.NotifyLeavePacket;
import com.telvetra.firebase.io.protocol.NotifyRegisteredPacket;
import com.telvetra.firebase.io.protocol.NotifySeatedPacket;
import com.telvetra.firebase.io.protocol.NotifyWatchingPacket;
import com.telvetra.firebase.io.protocol.PacketVisitor;
import com.telvetra.firebase.io.protocol.Param;
import com.telvetra.firebase.io.protocol.ParamFilter;
import com.telvetra.firebase.io.protocol.PingPacket;
import com.telvetra.firebase.io.protocol.PlayerInfoPacket;
import com.telvetra.firebase.io.protocol.PlayerQueryRequestPacket;
import com.telvetra.firebase.io.protocol.PlayerQueryResponsePacket;
import com.telvetra.firebase.io.protocol.ProbePacket;
import com.telvetra.firebase.io.protocol.ProbeStamp;
import com.telvetra.firebase.io.protocol.SeatInfoPacket;
import com.telvetra.firebase.io.protocol.ServiceTransportPacket;
import com.telvetra.firebase.io.protocol.SystemInfoRequestPacket;
import com.telvetra.firebase.io.protocol.SystemInfoResponsePacket;
import com.telvetra.firebase.io.protocol.SystemMessagePacket;
import com.telvetra.firebase.io.protocol.TableChatPacket;
import com.telvetra.firebase.io.protocol.TableQueryRequestPacket;
import com.telvetra.firebase.io.protocol.TableQueryResponsePacket;
import com.telvetra.firebase.io.protocol.TableRemovedPacket;
import com.telvetra.firebase.io.protocol.TableSnapshotListPacket;
import com.telvetra.firebase.io.protocol.TableSnapshotPacket;
import com.telvetra.firebase.io.protocol.TableUpdateListPacket;
import com.telvetra.firebase.io.protocol.TableUpdatePacket;
import com.telvetra.firebase.io.protocol.TournamentRemovedPacket;
import com.telvetra.firebase.io.protocol.TournamentSnapshotListPacket;
import com.telvetra.firebase.io.protocol.TournamentSnapshotPacket;
import com.telvetra.firebase.io.protocol.TournamentUpdateListPacket;
import com.telvetra.firebase.io.protocol.TournamentUpdatePacket;
import com.telvetra.firebase.io.protocol.UnwatchRequestPacket;
import com.telvetra.firebase.io.protocol.UnwatchResponsePacket;
import com.telvetra.firebase.io.protocol.VersionPacket;
import com.telvetra.firebase.io.protocol.WatchRequestPacket;
import com.telvetra.firebase.io.protocol.WatchResponsePacket;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import net.dalvitia.iqwarsclient.GameContext;
import net.dalvitia.iqwarsclient.model.Lobby;
import net.dalvitia.iqwarsclient.model.Tournament;
import net.dalvitia.iqwarsclient.model.TournamentStart;
import net.dalvitia.iqwarsclient.model.User;

import org.apache.log4j.Logger;

public class PacketHandler implements PacketVisitor {
	
	private static final Logger logger = Logger.getLogger(PacketHandler.class);
	/**
	 * Single-slot listeners: each setter replaces the previous one, and while a field is null the
	 * handlers that check it drop their packets.
	 */
	private LoginListener loginListener;
	private LobbyListener lobbyListener;
	private PlayerInfoListener playerInfoListener;
	private TopPlayersListener topPlayersListener;
	private PingListener pingListener;
	private GameVersionListener gameVersionListener;
	private ProtocolVersionListener protocolVersionListener;
	/**
	 * At most one tournament listener per table id, since putting a table id already present
	 * replaces the earlier listener; entries leave through removeTournamentListener or when a
	 * TableRemovedPacket for that table arrives.
	 */
	private final Map<Integer,TournamentListener> tournamentListeners = new HashMap<Integer,TournamentListener>();
	
	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}
	
	public void setPingListener(PingListener pingListener) {
		this.pingListener = pingListener;
	}
	
	public void setLobbyListener(LobbyListener lobbyListener) {
		this.lobbyListener = lobbyListener;
	}
	
	public void setPlayerInfoListener(PlayerInfoListener playerInfoListener) {
		this.playerInfoListener = playerInfoListener;
	}
	
	public void setTopPlayersListener(TopPlayersListener topPlayersListener) {
		this.topPlayersListener = topPlayersListener;
	}
	
	public void setGameVersionListener(GameVersionListener gameVersionListener) {
		this.gameVersionListener = gameVersionListener;
	}
	
	/**
	 * Registers the receiver of seating results and game-transport traffic for tableId.
	 */
	public void addTournamentListener(int tableId, TournamentListener listener) {
		tournamentListeners.put(tableId, listener);
	}
	
	public void removeTournamentListener(int tableId) {
		tournamentListeners.remove(tableId);				
	}
	
	/**
	 * True while game traffic and join responses for tableId have a receiver in the map.
	 */
	public boolean isTournamentListener(int tableId) {
		return tournamentListeners.containsKey(tableId);
	}
	
	public void setProtocolVersionListener(ProtocolVersionListener protocolVersionListener) {
		this.protocolVersionListener = protocolVersionListener;
	}

	@Override
	public void visit(VersionPacket packet) {
		logger.debug("VersionPacket :" + packet.toString());
		// Not null-checked, so the protocol version listener must be set before a VersionPacket
		// arrives, or this call throws NullPointerException.
		protocolVersionListener.handleVersion(packet);
	}

	@Override
	public void visit(GameVersionPacket packet) {
		logger.debug("GameVersionPacket :" + packet.toString());
		// A missing listener simply drops the game version instead of failing.
		if (gameVersionListener == null) {
			return;
		}
		gameVersionListener.gameVersionReceived(packet.version);
	}

	@Override
	public void visit(GoodPacket packet) {
		logger.debug("GoodPacket :" + packet.toString());
	}

	@Override
	public void visit(BadPacket packet) {
		logger.debug("BadPacket :" + packet.toString());
	}

	@Override
	public void visit(SystemMessagePacket packet) {
		logger.debug("SystemMessagePacket packet :" + packet.toString());
		// Only the tournament-start and top-players message types are acted on; any other type the
		// parser returns is ignored after the debug log above.
		switch (Protocol.getSystemMessageType(packet.message)) {
		case TOURNAMENT_START:
			if (lobbyListener != null) {
				// Parsing happens only when a lobby listener exists, so with no listener the
				// message is never decoded.
				TournamentStart ts = Protocol.parseTournamentStart(packet.message);
				logger.debug("tournament start message received from table: " + ts.getTableId());
				lobbyListener.tournamentStarted(ts);
			}
			break;
		case TOP_PLAYERS:
			if (topPlayersListener != null) {
				// Top players can also arrive inside a successful login response, so this listener
				// may be called from both paths.
				topPlayersListener.topPlayersReceived(Protocol.parseTopPlayers(packet.message));
			}
			break;
		}
	}

	@Override
	public void visit(Param packet) {
		logger.debug("Param packet :" + packet.toString());
	}

	@Override
	public void visit(ParamFilter packet) {
		logger.debug("ParamFilter packet :" + packet.toString());
	}

	@Override
	public void visit(PingPacket packet) {
		logger.debug("Ping packet :" + packet.toString());
		// Not null-checked, so the ping listener must be set before the first ping arrives.
		pingListener.handlePing(packet);
	}

	@Override
	public void visit(Attribute packet) {
		logger.debug("Attribute packet :" + packet.toString());
	}

	@Override
	public void visit(LoginRequestPacket packet) {
		logger.debug("LoginRequestPacket packet :" + packet.toString());
	}

	@Override
	public void visit(LoginResponsePacket packet) {
		// Without a login listener the whole response is dropped, including the award amount and
		// top-players text it carries.
		if (loginListener == null) {
			return;
		}
		if (packet.status == Enums.ResponseStatus.OK) {
			// The credentials array holds a 4-byte offer amount followed by UTF-8 text, and
			// ByteBuffer.wrap reads the int in its default big-endian order; for a 20-byte array,
			// getInt consumes bytes 0 to 3 and the other 16 bytes become the string, while an
			// array shorter than 4 bytes makes getInt throw BufferUnderflowException.
			ByteBuffer buf = ByteBuffer.wrap(packet.credentials);
			
			// leading int is the award offer amount
			int offerValue = buf.getInt();
			
			// remaining bytes are the top players string in utf-8
			int size = buf.remaining();
			// Copies exactly the bytes left after the int; with a 4-byte array the copy is empty
			// and the text is the empty string.
			byte[] arr = new byte[size];
			buf.get(arr);
			
			String topPlayersTxt = new String(arr, Charset.forName("UTF-8"));
			logger.debug(String.format("Received topPlayersStr [%s], arr length %d", topPlayersTxt, arr.length));
			
			// Top players are delivered before the login is reported as accepted, so that listener
			// already has the list when accepted runs.
			if(topPlayersListener != null){
				topPlayersListener.topPlayersReceived(Protocol.parseTopPlayers(topPlayersTxt));
			}
			
			// A zero offer turns the offer prompt off, yet the amount is still stored in
			// GameContext before accepted is called, replacing any earlier amount with 0.
			boolean showOffer = offerValue != 0;
			GameContext.getInstance().setAwardAmount(offerValue);
			loginListener.accepted(packet.pid, packet.screenname, showOffer);
		} else {
			// On any non-OK status only the server's code is passed on; the credentials are not
			// read.
			loginListener.rejected(packet.code);
		}
	}

	@Override
	public void visit(LogoutPacket packet) {
		
	}

	@Override
	public void visit(PlayerInfoPacket packet) {
		logger.debug("PlayerInfoPacket packet :" + packet.toString());
	}

	@Override
	public void visit(ForcedLogoutPacket packet) {
		
	}

	@Override
	public void visit(SeatInfoPacket packet) {
		logger.debug("SeatInfoPacket packet :" + packet.toString());
	}

	@Override
	public void visit(PlayerQueryRequestPacket packet) {
		logger.debug("PlayerQueryRequestPacket packet :" + packet.toString());
	}

	@Override
	public void visit(PlayerQueryResponsePacket packet) {
		logger.debug("PlayerQueryResponsePacket packet :" + packet.toString());
		if (playerInfoListener == null) {
			logger.warn("Player info listener not set yet");
			return;
		}
		// Decoding of the raw data is left to Protocol; a missing listener drops the response with
		// a warning.
		playerInfoListener.infoReceived(Protocol.parsePlayerInfo(packet.data));
	}

	@Override
	public void visit(SystemInfoRequestPacket packet) {
		logger.debug("SystemInfoRequestPacket packet :" + packet.toString());
	}

	@Override
	public void visit(SystemInfoResponsePacket packet) {
		logger.debug("SystemInfoResponsePacket packet :" + packet.toString());
	}

	@Override
	public void visit(JoinRequestPacket packet) {

		logger.debug("JoinRequestPacket packet :" + packet.toString());
	}

	@Override
	public void visit(JoinResponsePacket packet) {
	
		// Debug dump of every registered tournament listener; it has no effect on the lookup
		// below.
		for(Integer name: tournamentListeners.keySet()){
	            String key =name.toString();
	            String value = tournamentListeners.get(name).toString();  
	            logger.debug("Tournnament listeners "+key +" " + value);   
		} 
		logger.debug("Table id is "+packet.tableid+"packet Status is "+packet.status);
		// Join results for a table with no registered listener are dropped; seated gets true only
		// for JoinResponseStatus.OK, and the server code is passed through in both cases.
		TournamentListener listener = tournamentListeners.get(packet.tableid);
		
		if (listener != null) {
			listener.seated(packet.status == Enums.JoinResponseStatus.OK,packet.code);
		}
		
	}

	@Override
	public void visit(WatchRequestPacket packet) {
		
	}

	@Override
	public void visit(WatchResponsePacket packet) {
		
	}

	@Override
	public void visit(UnwatchRequestPacket packet) {
		
	}

	@Override
	public void visit(UnwatchResponsePacket packet) {
		
	}

	@Override
	public void visit(LeaveRequestPacket packet) {
		logger.debug("LeaveRequestPacket received :" + packet.toString());
	}

	@Override
	public void visit(LeaveResponsePacket packet) {
		logger.debug("LeaveResponsePacket received:" + packet.toString());
	}

	@Override
	public void visit(TableQueryRequestPacket packet) {
		logger.debug("TableQueryRequestPacket received:" + packet.toString());
	}

	@Override
	public void visit(TableQueryResponsePacket packet) {
		logger.debug("TableQueryResponsePacket received:" + packet.toString());
	}

	@Override
	public void visit(CreateTableRequestPacket packet) {
		logger.debug("CreateTableRequestPacket received: " + packet.toString());
		
	}

	@Override
	public void visit(CreateTableResponsePacket packet) {
		// Only an OK response is logged; any other status passes without a trace.
		if(packet.status == Enums.ResponseStatus.OK){
			logger.debug(String.format("CreateTableResponse received to tournament with table id %d and username %s",packet.tableid,User.getInstance().getUserName()));
		}
		

	}

	@Override
	public void visit(TableSnapshotListPacket packet) {
		// Without a lobby listener the whole snapshot list is dropped, not queued for later.
		if (lobbyListener == null) {
			logger.debug("Lobby listener not set yet");
			return;
		}
		
		for (TableSnapshotPacket tableSnapshot : packet.snapshots) {
			Tournament tournament = Protocol.getTournament(tableSnapshot);
			
			logger.debug("table snaphot for trnId: "+tournament.getTournamentId());
			// Snapshots whose tournament id equals Integer.MAX_VALUE are never forwarded.
			if(tournament.getTournamentId() != Integer.MAX_VALUE){
				// Unfinished tournaments always reach the lobby; a finished one is forwarded only
				// when its id equals the replay id held by Lobby. With requestedReplayTournamentId
				// 42, a finished snapshot for 42 is passed on and the field is reset to -1, so a
				// later finished snapshot for 42 is skipped.
				if (!tournament.isFinished()) {
					lobbyListener.tournamentCreated(tournament);
				}else if(tournament.getTournamentId() == Lobby.getInstance().requestedReplayTournamentId){
						lobbyListener.tournamentCreated(tournament);
						Lobby.getInstance().requestedReplayTournamentId = -1;
					}
			}
		}
	}
	
	@Override
	public void visit(TableUpdateListPacket packet) {
		logger.debug("Table Update List received " + packet.toString());
		
		// Each update goes through the single-update handler, so the lobby null check and the
		// parsing apply to every entry separately.
		for (TableUpdatePacket tableUpdatePacket : packet.updates) {
			visit(tableUpdatePacket);
		}
		
	}

	@Override
	public void visit(InvitePlayersRequestPacket packet) {
		logger.debug("InvitePlayersRequestPacket received " + packet.toString());

	}

	@Override
	public void visit(NotifyInvitedPacket packet) {
		logger.debug("NotifyInvitedPacket received " + packet.toString());

	}

	@Override
	public void visit(NotifyJoinPacket packet) {
		logger.debug("NotifyJoinPacket received " + packet.toString());
		
	}

	@Override
	public void visit(NotifyLeavePacket packet) {
		logger.debug("NotifyLeavePacket  " + packet.toString());
		
	}

	@Override
	public void visit(NotifyRegisteredPacket packet) {
		logger.debug("NotifyRegisteredPacket  " + packet.toString());
		
	}

	@Override
	public void visit(NotifyWatchingPacket packet) {
		logger.debug("NotifyWatchingPacket  received " + packet.toString());
		
	}

	@Override
	public void visit(KickPlayerPacket packet) {
		logger.debug("KickPlayerPacket received  " + packet.toString());
		
	}

	@Override
	public void visit(TableChatPacket packet) {
		
	}

	@Override
	public void visit(GameTransportPacket packet) {
		// Game traffic is routed by table id; with no listener for the table every kind is
		// ignored, including TOURNAMENT_CANCEL, even though that kind is sent to the lobby
		// listener rather than the table's.
		TournamentListener tournamentListener = tournamentListeners.get(packet.tableid);
		if(tournamentListener == null) {
			return;
		}
		
		// getPacketType reads the kind from the game data; a null result is reported on standard
		// error and the packet dropped.
		PacketType packetType = Protocol.getPacketType(packet.gamedata);
		if(packetType == null) {
			System.err.println("Unknown packet");
			return;
		}
		// Each of the eleven PacketType constants has a case; the ones with a payload decode
		// gamedata with the matching Protocol parser before calling the listener.
		switch(packetType) {
		case NEW_QUESTION:
			tournamentListener.newQuestion(Protocol.parseNewQuestion(packet.gamedata));
			break;
		case TOURNAMENT_RESULT:
			tournamentListener.tournamentEnded(Protocol.parseTournamentResult(packet.gamedata));
			break;
		case BREAK:
			tournamentListener.onBreak(Protocol.parseBreakDuration(packet.gamedata));
			break;
		case TOURNAMENT_CANCEL:
			// Cancellation goes to the lobby listener with the table id and the parsed reason
			// code, and is dropped when no lobby listener is set.
			if (lobbyListener != null) {
				lobbyListener.tournamentCancelled(packet.tableid, Protocol.parseCancelReasonCode(packet.gamedata));
			}
			break;
		case NUM_PLAYERS_ANSWERED:
			tournamentListener.playersAnswered(Protocol.parsePlayersAnswered(packet.gamedata));
			break;
		case ANSWER_CONFIRMATION:
			tournamentListener.answerConfirmed(Protocol.parseAnswerConfirmation(packet.gamedata));
			break;
		case UNREGISTERED:
			// Carries no payload, so gamedata is not parsed for this kind.
			tournamentListener.unseated();
			break;
		case CURRENT_STANDINGS:
			tournamentListener.playersListUpdated(Protocol.parseCurrentStandings(packet.gamedata));
			break;
		case QUESTION_HINT:
			tournamentListener.onHintArrived(Protocol.parserHint(packet.gamedata));
			break;
		case TOURNAMENT_END:
			logger.debug("Tournament end packet received");
			tournamentListener.onTournamentEnd();
			break;
		case UPDATE_PLAYER_INFO:
			logger.debug("Player update packet received");
			tournamentListener.onPlayerInfoUpdated();
			break;

		}
	}

	@Override
	public void visit(ServiceTransportPacket packet) {
		
	}

	@Override
	public void visit(LocalServiceTransportPacket packet) {
		
	}

	@Override
	public void visit(MttTransportPacket packet) {
		
	}

	@Override
	public void visit(EncryptedTransportPacket packet) {
		
	}

	@Override
	public void visit(JoinChatChannelRequestPacket packet) {
		
	}

	@Override
	public void visit(JoinChatChannelResponsePacket packet) {
		
		
	}

	@Override
	public void visit(LeaveChatChannelPacket packet) {
		
		
	}

	@Override
	public void visit(NotifyChannelChatPacket packet) {
		
		
	}

	@Override
	public void visit(ChannelChatPacket packet) {
		
		
	}

	@Override
	public void visit(LobbyQueryPacket packet) {
		logger.debug("LobbyQueryPacket received  " + packet.toString());

	}

	/**
	 * Snapshots are processed through the list handler, which iterates the list itself rather than
	 * calling this method.
	 */
	@Override
	public void visit(TableSnapshotPacket packet) {
		logger.debug("table snapshot");
		
	}
	
	@Override
	public void visit(TableUpdatePacket packet) {
		logger.debug("Table update packet table id " + packet.tableid);
		if (lobbyListener == null) {
			logger.debug("Lobby listener not set yet");
			return;
		}
		// Protocol.getNumRegistered decodes the registered-player count and status from the
		// update, which the lobby applies to the table with this id.
		Protocol.GameUpdate gu = Protocol.getNumRegistered(packet);
		lobbyListener.updateGameState(packet.tableid, gu.registered, gu.status);
		
	}

	@Override
	public void visit(LobbySubscribePacket packet) {
		logger.debug("LobbySubscribePacket received  " + packet.toString());
		
	}

	@Override
	public void visit(LobbyUnsubscribePacket packet) {
		logger.debug("LobbyUnsubscribePacket received  " + packet.toString());
		
	}
/**
 * Counts only removals that reached the lobby listener; it feeds the debug log below and is never
 * reset.
 */
int deletedTables = 0;
	@Override
	public void visit(TableRemovedPacket packet) {
		// The table's tournament listener is removed first, even without a lobby listener, so any
		// later game traffic or join response for that table id is ignored.
		tournamentListeners.remove(packet.tableid);
		if (lobbyListener == null) {
			logger.debug("Lobby listener not set yet");
			return;
		}
		deletedTables++;
		logger.debug("Deleted table event # " + deletedTables);
		logger.debug("Table removed packet tblId : " + packet.tableid);
		lobbyListener.tournamentDeleted(packet.tableid);
		
	}

	@Override
	public void visit(TournamentSnapshotPacket packet) {
		logger.debug("visit(TournamentSnapshotPacket packet) visited");
		
	}

	@Override
	public void visit(TournamentUpdatePacket packet) {
		
	}

	@Override
	public void visit(TournamentRemovedPacket packet) {
		
	}

	@Override
	public void visit(LobbyObjectSubscribePacket packet) {
		logger.debug("LobbyObjectSubscribePacket received  " + packet.toString());
		
	}

	@Override
	public void visit(LobbyObjectUnsubscribePacket packet) {
		logger.debug("LobbyObjectUnsubscribePacket received  " + packet.toString());
	}

	@Override
	public void visit(TournamentSnapshotListPacket packet) {
		
		
	}

	@Override
	public void visit(TournamentUpdateListPacket packet) {
		
		
	}

	@Override
	public void visit(FilteredJoinTableRequestPacket packet) {
		logger.debug("FilteredJoinTableRequestPacket received  " + packet.toString());
		
		
	}

	@Override
	public void visit(FilteredJoinTableResponsePacket packet) {
		logger.debug("FilteredJoinTableResponsePacket received  " + packet.toString());
		
		
	}

	@Override
	public void visit(FilteredJoinCancelRequestPacket packet) {
		logger.debug("FilteredJoinCancelRequestPacket received  " + packet.toString());
		
		
	}

	@Override
	public void visit(FilteredJoinCancelResponsePacket packet) {
		logger.debug("FilteredJoinCancelResponsePacket received  " + packet.toString());
		
		
	}

	@Override
	public void visit(FilteredJoinTableAvailablePacket packet) {
		logger.debug("FilteredJoinTableAvailablePacket received  " + packet.toString());
		
		
	}
	
	@Override
	public void visit(ProbeStamp packet) {
		logger.debug("ProbeStamp received : " + packet.toString());
		
	}
	
	@Override
	public void visit(ProbePacket packet) {
		logger.debug("ProbePacket received : " + packet.toString());
		
		
	}

	@Override
	public void visit(MttRegisterRequestPacket packet) {
	
	}
	
	@Override
	public void visit(MttRegisterResponsePacket packet) {
	
	}
	
	@Override
	public void visit(MttUnregisterRequestPacket packet) {
	
	}

	@Override
	public void visit(MttUnregisterResponsePacket packet) {
	
	}
	
	@Override
	public void visit(MttSeatedPacket packet) {
	
	}
	@Override
	public void visit(MttPickedUpPacket packet) {
	
	}
	
	@Override
	public void visit(NotifySeatedPacket packet) {
		logger.debug("NotifySeatedPacket received : " + packet.toString());
		
		
	}

}
