/*
 * Keeps the client's view of tournaments as a singleton: init builds it and registers the
 * top-players listener, and subscribeToLobby registers the lobby listener whose callbacks come
 * from FirebaseClient. Every known tournament lives in a synchronized full list, while the
 * scheduled, SNG, replay and top-player observable lists are bound to the lobby screen and are
 * changed on the FX thread through Platform.runLater in the callbacks. Created events add to the
 * full list at once and to the screen later; in-progress tournaments leave the screen but stay in
 * the full list, so startTournament and the find methods still reach them.
 */
package net.dalvitia.iqwarsclient.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.dalvitia.iqwarsclient.GameContext;
import net.dalvitia.iqwarsclient.gui.LobbyScreenController;
import net.dalvitia.iqwarsclient.gui.ScreenLoader;
import net.dalvitia.iqwarsclient.service.AdminServerCommunication;
import net.dalvitia.iqwarsclient.service.FirebaseClient;
import net.dalvitia.iqwarsclient.service.LobbyListener;
import net.dalvitia.iqwarsclient.service.TopPlayersListener;

import org.apache.log4j.Logger;

public class Lobby {
	
	private static final Logger logger = Logger.getLogger(Lobby.class);
	
	/**
	 * Reason codes sent with a cancellation, mapped to messages by cancelReasonToString.
	 */
	private static final byte REASON_NOT_ENOUGH_PLAYERS_CODE = 0;
	public static final byte REASON_DELETED_BY_ADMIN = 1;
	
	private final ObservableList<TopPlayer> topPlayersList;
	/**
	 * Holds every known tournament, including those hidden from the screen once in progress.
	 * Lookups by table id and by tournament id use this list. The listener thread reads and adds
	 * to it while the FX thread removes from it, so it is synchronized.
	 */
	private final List<Tournament> tournamentsList;
	private final ObservableList<Tournament> scheduledTournamentsList;
	private final ObservableList<Tournament> sngTournamentsList;
	private final ObservableList<ReplayTournament> replayTournamentsList;
	private final LobbyScreenController lobbyScreenController;
	private static Lobby instance;

	public int requestedReplayTournamentId;
	/**
	 * Set true when a tournament start event is handled and false again when a tournament is
	 * deleted, alongside the replay button's disable state.
	 */
	public boolean replayInProgress;
	private final AdminServerCommunication adminService=AdminServerCommunication.getInstance();

	
	/**
	 * The lobby screen controller must already exist, since the constructor binds the four
	 * observable lists to it before anything is added.
	 */
	private Lobby() {
		logger.debug(String.format("Initializing Lobby"));
		
		lobbyScreenController = ScreenLoader.getInstance().getLobbyController();
		lobbyScreenController.setTournaments(scheduledTournamentsList = FXCollections.<Tournament> observableArrayList());
		lobbyScreenController.setTopPlayers(topPlayersList = FXCollections.<TopPlayer> observableArrayList());
		lobbyScreenController.setSngTournaments(sngTournamentsList = FXCollections.<Tournament> observableArrayList());
		lobbyScreenController.setReplayTournaments(replayTournamentsList = FXCollections.<ReplayTournament>observableArrayList());
		tournamentsList = Collections.synchronizedList(new ArrayList<>());
		requestedReplayTournamentId = -1;
		replayInProgress = false;
	}
	
	public void addReplayTournaments(){
		long player_id = User.getInstance().getPlayerId();
		logger.debug(String.format("Replay tournaments retrieved for the player %d", player_id));

		List<ReplayTournament> replayTournaments;
		// Players with country code LT get the LT replay list; the list is cleared first, so a
		// null response leaves it empty rather than stale.
		replayTournaments=GameContext.getInstance().getCountryCode().equals("LT")? adminService.getReplayTournamentsLt():adminService.getReplayTournaments();
		replayTournamentsList.clear();
		if(replayTournaments != null) {
			replayTournamentsList.addAll(replayTournaments);
		}
	}
	
	/**
	 * The whole top-players list is replaced on the FX thread with each update.
	 */
	private void setUpListeners() {
		FirebaseClient.INSTANCE.setTopPlayersListener(new TopPlayersListener() {
			
			@Override
			public void topPlayersReceived(final List<TopPlayer> topPlayers) {
				Platform.runLater(new Runnable() {
					
					@Override
					public void run() {
						topPlayersList.clear();
						topPlayersList.addAll(topPlayers);
					}
				});
			}
		});
	}
	
	public void subscribeToLobby() {
		FirebaseClient.INSTANCE.setLobbyListener(new LobbyListener() {
			
			@Override
			public void tournamentCreated(final Tournament tournament) {
				logger.debug(String.format("Tournament created: tournament status %s", tournament.getStatus()));
				logger.debug(String.format("Tournament created event received %d table %d", tournament.getTournamentId(), tournament.getTableId()));
				// A repeated created event for a table already in the full list is ignored.
				if (findTournament(tournament.getTableId()) != null) {
					return;
				}
                // Tournaments whose names start with LT are skipped unless the country code is LT.
                if(tournament.getName().startsWith("LT")
                        && !GameContext.getInstance().getCountryCode().equals("LT")){
                    return;
                }
				// Added here, on the listener thread, so a repeated created event that arrives
				// before the queued screen update finds it.
				tournamentsList.add(tournament);

				// Finished tournaments get their listeners set up and are registered with PLAY
				// credits further down, whether or not the user registered before.
				if (tournament.isFinished()) {
					tournament.initListeners();
				}
				Platform.runLater(new Runnable() {

					@Override
					public void run() {
						// In progress, it stays out of the visible lists, as updateGameState keeps it.
						if (tournament.getStatus() != GameStatus.IN_PROGRESS) {
							addTournament(tournament);
						}
					}
				});
				if (tournament.isFinished()) { 
					// register for finished tournament
					FirebaseClient.INSTANCE.registerForTournament(tournament.getTableId(), User.getInstance().getUserName(), CreditType.PLAY);
				}
				// An in-progress table is rejoined only by a registered user. The tournament is
				// already in the full list, so startTournament can find it. The return skips the
				// REGISTERING branch.
				if (tournament.getStatus() == GameStatus.IN_PROGRESS) {
					if (User.getInstance().isRegistered(tournament)) {
						FirebaseClient.INSTANCE.registerForTournament(tournament.getTableId(), User.getInstance().getUserName(), CreditType.PLAY);
						tournament.initListeners();
						User user = User.getInstance();
						user.refreshUserInfo();
						user.addSeatedTableId(tournament.getTableId(), tournament.getTournamentId());
						// The reconnect start goes through tournamentStarted, so it is handled on
						// the FX thread like a server start event.
						TournamentStart tournamentStart = new TournamentStart(tournament.getTableId(), tournament.getNumRegistered(), tournament.getPrizePool(), 10);
						tournamentStart.setTournamentName("Reconnecting to tournament...");
						tournamentStarted(tournamentStart);
					}
					return;
				} else if (tournament.getStatus() == GameStatus.REGISTERING
						&& User.getInstance().isRegistered(tournament)) {

					logger.debug(String.format("User is registered  to %d table %d", tournament.getTournamentId(), tournament.getTableId()));
					tournament.initListeners();
					logger.debug(String.format("Re-registering for tournament %d table %d", tournament.getTournamentId(), tournament.getTableId()));
					FirebaseClient.INSTANCE.registerForTournament(tournament.getTableId(), User.getInstance().getUserName(), CreditType.PLAY);
				}
			}

			@Override
			public void tournamentDeleted(final int tableId) {
				// Deletion drops the tournament from every list, re-enables the replay button and
				// clears replayInProgress before refreshing the user.
				Platform.runLater(new Runnable() {

					@Override
					public void run() {
						removeTournament(tableId);
						lobbyScreenController.setReplayButtonDisable(false);
                        replayInProgress = false;
                        User.getInstance().refreshUserInfo();
                        User.getInstance().refreshView();
					}
				});
			}

			@Override
			public void tournamentStarted(final TournamentStart tournamentStart) {
				Platform.runLater(new Runnable() {
					
					@Override
					public void run() {
						logger.debug(String.format("tournamentStarted called for tournament with table id %d", tournamentStart.getTableId()));
						// The replay flag and button are set before startTournament, so the replay
						// button is disabled even when the user is not seated.
						replayInProgress = true;
						lobbyScreenController.setReplayButtonDisable(true);
						startTournament(tournamentStart);
						lobbyScreenController.setDefaultCursor();
					}
				});
			}

			@Override
			public void tournamentCancelled(final int tableId, final int reasonCode) {
				Platform.runLater(new Runnable() {
					
					@Override
					public void run() {
						// The error shows the localized reason; an unexpected code such as 7 shows
						// the unknown-reason text.
						removeTournament(tableId);
						User.getInstance().refreshUserInfo();
						ScreenLoader.getInstance().showErrorMessage(ScreenLoader.getInstance().getBundle().getString("tournamentCancelledError"), 
								cancelReasonToString(reasonCode), null);
					}
				});
			}

			@Override
			public void updateGameState(final int tableId, final int numRegistered, final GameStatus gameStatus) {
				// IN_PROGRESS only hides the tournament from the screen; other statuses update the
				// tournament in the full list on the listener thread, and a table not found is
				// ignored.
				if (gameStatus==GameStatus.IN_PROGRESS) {
					Platform.runLater(new Runnable() {

						@Override
						public void run() {
							removeTournamentFromGui(tableId);
						}
					});
				} else {
					Tournament tournament = findTournament(tableId);
					if (tournament != null) {
						// A count of -1 or a null status means that field is left as it was.
						if(numRegistered != -1) tournament.setNumRegistered(numRegistered);
						if (gameStatus != null) tournament.setStatus(gameStatus); 						
						Platform.runLater(new Runnable() {
							
							@Override
							public void run() {
								ScreenLoader.getInstance().getLobbyController().refreshSelections();
							}
						});
					}
				}
			}
		});
	}
	
	private String cancelReasonToString(int reasonCode) {
		ResourceBundle resourceBundle = ScreenLoader.getInstance().getBundle();
		switch (reasonCode) {
		case REASON_NOT_ENOUGH_PLAYERS_CODE:
			return resourceBundle.getString("cancelReasonNotEnoughPlayers");
		case REASON_DELETED_BY_ADMIN:
			return resourceBundle.getString("cancelReasonDeletedByAdmin");
		default:
			return resourceBundle.getString("cancelReasonUnknown");
		}
	}

	/**
	 * Runs on the FX thread; tournamentCreated has already put the tournament into the full list.
	 * Types other than REGULAR and SNG go only into the full list.
	 */
	private void addTournament(Tournament tournament) {
		switch (tournament.getType()) {
		case REGULAR:
			scheduledTournamentsList.add(tournament);
			break;
		case SNG:
			sngTournamentsList.add(tournament);
			break;

		default:
			break;
		}
		// Sorting after each add uses Tournament's natural ordering for both tournament lists and
		// also re-sorts the replay list.
		sortTournaments();
		ScreenLoader.getInstance().getLobbyController().refreshSelections();
	}

	/**
	 * Removes from the full list and both screen lists; an unknown table id gives null, which the
	 * list removals leave unchanged and which is returned to the caller. The replay list is then
	 * reloaded from the admin service.
	 */
	private Tournament removeTournament(int tableId) {
		Tournament tournament = null;
		tournament = findTournament(tableId);

		tournamentsList.remove(tournament);
		scheduledTournamentsList.remove(tournament);
		sngTournamentsList.remove(tournament);

		addReplayTournaments();
		ScreenLoader.getInstance().getLobbyController().refreshSelections();
		return tournament;
	}
	
	/**
	 * Unlike removeTournament, keeps the tournament in the full list so a later start event can
	 * still find it by table id.
	 */
	private Tournament removeTournamentFromGui(int tableId){
		logger.debug("removeTournamentFromGui : "+tableId);
		Tournament tournament = null;
		tournament = findTournament(tableId);
		logger.debug("remove from gui : "+tournament);
		scheduledTournamentsList.remove(tournament);
		sngTournamentsList.remove(tournament);

		addReplayTournaments();

		ScreenLoader.getInstance().getLobbyController().refreshSelections();
		return tournament;
	}

	private void sortTournaments() {
		Collections.sort(scheduledTournamentsList);
		Collections.sort(sngTournamentsList);
		Collections.sort(replayTournamentsList);
	}

	/**
	 * Player count and prize pool from the start event overwrite the tournament's values; the game
	 * controller is obtained only when the user is seated, and an IOException there ends the
	 * process with status -1.
	 */
	public void startTournament(TournamentStart tournamentStart) {
		Tournament tournament = findTournament(tournamentStart.getTableId());
		logger.debug("tournamentStart.getTableId()= "+tournamentStart.getTableId()+" tournament.getName() "+tournament.getName());
		logger.debug("User.getInstance().isSeated() "+User.getInstance().isSeated(tournament));
		tournament.setNumRegistered(tournamentStart.getNumPlayers());
		tournament.setPrizePool(tournamentStart.getPrizePool());
		if (User.getInstance().isSeated(tournament)) {
			try {
				tournament.obtainGameController(tournamentStart);
			} catch (IOException ex) {
				ex.printStackTrace(System.err);
				System.exit(-1);
			}
		}
	}
	
	private Tournament findTournament(int tableId) {
		// Iterating a synchronized list needs a lock on the list itself; the first tournament with
		// a matching table id is returned, null if none.
		synchronized (tournamentsList) {
			for (Tournament tournament : tournamentsList) {
				if (tournament.getTableId() == tableId) {
					return tournament;
				}
			}
		}
		return null;
	}

	public Tournament findTournamentById(int tournamentId) {
		synchronized (tournamentsList) {
			for (Tournament tournament : tournamentsList) {
				if (tournament.getTournamentId() == tournamentId) {
					return tournament;
				}
			}
		}
		return null;
	}
	
	/**
	 * Throws until init has been called, and again after reset.
	 */
	public static Lobby getInstance() {
		if (instance == null) {
			throw new RuntimeException("Not yet initialized");
		}
		return instance;
	}
	
	/**
	 * A repeated call keeps the existing instance but sets the top-players listener again.
	 */
	public static void init() {
		if (instance == null) {
			instance = new Lobby();
		}
		instance.setUpListeners();
	}
	
	public static void reset() {
		instance = null;
	}
	
	/**
	 * Returns the synchronized list itself, so callers that iterate must lock on it as
	 * findTournament does.
	 */
	public List<Tournament> getTournamentsList() {
		return tournamentsList;
	}
	
}
