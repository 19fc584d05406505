/*
 * Holds one tournament's lobby data and, once initListeners registers a listener for its tableId,
 * turns the server's tournament messages into lobby and game-screen changes. The listener
 * callbacks update currentQuestionIndex on the calling thread and pass their screen work to
 * Platform.runLater, so overlays are added and removed on the JavaFX thread. obtainGameController
 * has to run before any question, break, standings or result message arrives, because those
 * callbacks use gameScreenController without a null check. It also stacks the start screen that
 * the first question then removes. compareTo orders lobby lists with SNG tournaments last.
 */
package net.dalvitia.iqwarsclient.model;

import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import net.dalvitia.iqwarsclient.GameContext;
import net.dalvitia.iqwarsclient.gui.BreakScreenController;
import net.dalvitia.iqwarsclient.gui.CalculatingResultsPopUpController;
import net.dalvitia.iqwarsclient.gui.GameScreenController;
import net.dalvitia.iqwarsclient.gui.LobbyScreenController;
import net.dalvitia.iqwarsclient.gui.ScreenLoader;
import net.dalvitia.iqwarsclient.gui.TournamentStartScreenController;
import net.dalvitia.iqwarsclient.service.FirebaseClient;
import net.dalvitia.iqwarsclient.service.TournamentListener;

import org.apache.log4j.Logger;

public class Tournament implements Comparable<Tournament>{
	
	private final int tableId;
	private final long tournamentId;
	private final String name;
	private final double buyin;
	private final long time;
    private final String description;
    private final int numQuestions;
    /**
     * -1 means no question has arrived yet. The first newQuestion sees -1, drops the table from
     * the user's seated list and raises the index to 0. playersAnswered can also move it forward.
     */
    private int currentQuestionIndex = -1;
    private final int breakAfter;
    /**
     * Can be changed after construction through setNumRegistered, while the table, times and
     * question settings are final.
     */
    private int numRegistered;
    private int prizePool; //integer only
    /**
     * Set by obtainGameController and null before that. Every callback that draws on the game
     * screen dereferences it.
     */
    private GameScreenController gameScreenController;
    /**
     * Stacked on the game root by obtainGameController. The first newQuestion removes it and sets
     * this to null, so later questions skip the removal.
     */
    private TournamentStartScreenController tournamentStartScreenController;
    private TournamentType type;
    private int minPlayers;
    private GameStatus status;
    private CreditType creditType;
    private final boolean finished;
    
    private final boolean featured;

    

    private static final Logger logger = Logger.getLogger(Tournament.class);
    
    //response codes of a failed seating request
    public static final int GENERAL = 0;
    /**
     * In seated, SILVER_STATUS opens an upgrade window. GOLD_STATUS, ALREADY_STARTED and
     * DEMO_PLAYER each get their own localized message. Any other code, including
     * TOO_MANY_PLAYERS, NOT_ENOUGH_PLAYERS and NOT_ENOUGH_CREDITS, falls to the general message.
     */
    public static final int SILVER_STATUS = 1;
    public static final int GOLD_STATUS = 2;
    public static final int TOO_MANY_PLAYERS = 3;
    public static final int NOT_ENOUGH_PLAYERS = 4;
    public static final int ALREADY_STARTED = 5;
    public static final int NOT_ENOUGH_CREDITS = 6;
    public static final int DEMO_PLAYER = 9;

	/**
	 * Copies each argument into its field. prizePool starts at 0 and currentQuestionIndex at -1,
	 * and nothing listens for messages until initListeners is called.
	 */
	public Tournament(int tableId, long tournamentId, String name, double buyin, 
			long time, String description, int numQuestions, int breakAfter, int numRegistered, TournamentType type, int minPlayers, 
			GameStatus status, CreditType creditType, boolean finished, boolean featured)
	{
		this.tableId = tableId;
		this.tournamentId = tournamentId;
		this.name = name;
		this.buyin = buyin;
		this.time = time;
		this.description = description;
		this.numQuestions = numQuestions;
		this.breakAfter = breakAfter;
        this.numRegistered = numRegistered;
        this.type = type;
        this.minPlayers = minPlayers;
        this.status = status;
        this.creditType = creditType;
        this.finished = finished;
        this.featured = featured;
	}
	
    
	public int getTableId() {
		return tableId;
	}

	public long getTournamentId() {
		return tournamentId;
	}

	public String getName() {
		return name;
	}
	
	public double getBuyin() {
		return buyin;
	}
    
    public String getDescription()
    {
    	return description;
    }
    
    public boolean isFinished()
    {
    	return finished;
    }
    
    /**
     * Init firebase listeners that receive messages related to this tournament.
     */
    public void initListeners()
    {
    	// Only exceptions thrown while registering reach the catch below. The callbacks run later,
    	// outside this try.
    	try {
            logger.debug("Init listener for Table with id " + tableId );
            // The anonymous listener keeps two overlay controllers as its own fields and reads and
            // writes the enclosing tournament's fields. That state lasts as long as the
            // registration for this tableId.
            FirebaseClient.INSTANCE.setTournamentListener(tableId, new TournamentListener() {
  
            	// Set by onTournamentEnd, then hidden and cleared by tournamentEnded. It is null
            	// whenever no results popup is up.
            	CalculatingResultsPopUpController calculatingResultsPopUpController;
            	BreakScreenController breakScreenController; //initiated on break start; removed when the next question arrives.
            	
				@Override
				public void seated(boolean success, int responseCode) {
                    // Runs on the JavaFX thread because it changes lobby controls and may open a
                    // window.
                    Platform.runLater(new Runnable() {
						@Override
						public void run() {
                            logger.debug("TournamentListener seated is called with response code: " + responseCode);
                            if (success) {
                                LobbyScreenController lobbyController = ScreenLoader.getInstance().getLobbyController();
                                User user = User.getInstance();
                                // On success the table and tournament ids are recorded as seated
                                // before the lobby refreshes its selections, so the refresh sees
                                // the new seat.
                                user.addSeatedTableId(tableId, tournamentId);
                                lobbyController.refreshSelections();
                                user.refreshUserInfo();
                            } else {
                                LobbyScreenController lobbyController = ScreenLoader.getInstance().getLobbyController();
                                // A refused request re-enables the register button, so the player
                                // can try again, and then picks a message from responseCode.
                                lobbyController.registerButtonDisable(false);

                                switch (responseCode) {
								case SILVER_STATUS:
									{
                                    // Instead of an error dialog, this code shows a 900 by 600
                                    // window holding a web view of the page built by
                                    // HTMLContentHolder.
                                    WebView browser = new WebView();
                                    final WebEngine engine = browser.getEngine();
                                    engine.loadContent(HTMLContentHolder.silverStatusPopUp());
                                    engine.getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {

                                        @Override
                                        public void changed(ObservableValue ov, Worker.State oldState, Worker.State newState) {
                                            if (newState == Worker.State.SUCCEEDED) {
                                            }
                                        }
                                    });
                               
                                    StackPane secondaryLayout = new StackPane();
                                    secondaryLayout.getChildren().add(browser);

                                    Scene secondScene = new Scene(secondaryLayout, 900, 600);
                                    // New window (Stage)
                                    Stage secondStage = new Stage();
                                    secondStage.setTitle("Upgrade your status");
                                    secondStage.setScene(secondScene);
                                    secondStage.centerOnScreen();

                                    secondStage.show();
                                    // Closing the window sets the lobby status text and reloads
                                    // user info, so the lobby picks up any status change.
                                    secondStage.setOnCloseRequest(new EventHandler<WindowEvent>() {

                                        @Override
                                        public void handle(WindowEvent we) {
                                            lobbyController.setStatus("Updating...");
                                            User.getInstance().refreshUserInfo();
                                        }
                                    });
									}
										break;
								case GOLD_STATUS:
	                                ScreenLoader.getInstance().showErrorMessage(
		                                    ScreenLoader.getInstance().getBundle().getString("errorMsg"), 
		                                    ScreenLoader.getInstance().getBundle().getString("goldStatus"), 
		                                    null);
									break;
								case ALREADY_STARTED:
	                                ScreenLoader.getInstance().showErrorMessage(
		                                    ScreenLoader.getInstance().getBundle().getString("errorMsg"), 
		                                    ScreenLoader.getInstance().getBundle().getString("tournamentHasStartedMsg"), 
		                                    null);
									break;
								case DEMO_PLAYER:
									ScreenLoader.getInstance().showErrorMessage(
		                                    ScreenLoader.getInstance().getBundle().getString("errorMsg"), 
		                                    ScreenLoader.getInstance().getBundle().getString("demoPlayer"), 
		                                    null);
									break;
								case GENERAL:
								// GENERAL and any code without its own case get the generic
								// seating message.
								default:
	                                ScreenLoader.getInstance().showErrorMessage(
		                                    ScreenLoader.getInstance().getBundle().getString("errorMsg"), 
		                                    ScreenLoader.getInstance().getBundle().getString("seatedReturnsFalseMsg"), 
		                                    null);
									break;
								}

                            }


                        }
                    });
				}

				@Override
				public void newQuestion(final Question question) {
					// This runs only while the index is still -1, which marks the start of play.
					// After the increment the index is 0 or more, so it does not run again.
					if (currentQuestionIndex == -1)
						User.getInstance().removeSeatedTableId(tableId);
					// The index counts questions received. The first moves -1 to 0, the second 0
					// to 1.
					currentQuestionIndex++;
					// Read now: a later message may move the index before the UI task runs.
					final int questionIndex = currentQuestionIndex;
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							if (tournamentStartScreenController != null)
							{
								//if tournament start screen is still shown, remove it
								gameScreenController.getRoot().getChildren().remove(tournamentStartScreenController.getRoot());
								tournamentStartScreenController = null;
							}
							
							// A break overlay left by onBreak is taken off when the next question
							// arrives.
							if (breakScreenController != null)
							{
								gameScreenController.getRoot().getChildren().remove(breakScreenController.getRoot());
								breakScreenController = null;
							}

							// Passes the index copied before scheduling, not the live field.
							gameScreenController.refreshQuestion(questionIndex, question);
						}
					});
				}

				@Override
				public void tournamentEnded(final TournamentResult results) {
                    // The award is stored on the calling thread before the UI task runs.
                    // setShowFacebookPopup gets true only for a nonzero award, so an award of 0
                    // gives false.
                    GameContext.getInstance().setAwardAmount(results.getAwardAmount());
                    GameContext.getInstance().setShowFacebookPopup(results.getAwardAmount() != 0);
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the popup stored by onTournamentEnd. The null check covers
                            // results that arrive without that notice.
                            if (calculatingResultsPopUpController != null)
                            {
                                calculatingResultsPopUpController.hideMessage();
                                calculatingResultsPopUpController = null;
                            }
                            // Results are filled in before the game screen is put on the stage.
                            gameScreenController.showResults(results);
                            gameScreenController.showOnStage();
                        }
                    });

				}

				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				public void onTournamentEnd() {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // Loads and shows the calculating-results popup and keeps its
                            // controller, so tournamentEnded can hide it.
                            ScreenLoader<CalculatingResultsPopUpController> loader = ScreenLoader.getInstance();
                            calculatingResultsPopUpController = loader.getController("CalculatingResultsPopUp.fxml");
                            calculatingResultsPopUpController.showMessage();
                        }
                    });
				}

				@Override
				public void onPlayerInfoUpdated() {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            User.getInstance().refreshUserInfo();
                        }
                    });
				}

				@Override
				public void onBreak(final long duration) {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // Loads a new break overlay and stacks it on the game root, which the
                            // next newQuestion removes. The timer gets duration divided by 1000
                            // and truncated to an int, so 90500 gives 90.
                            breakScreenController = (BreakScreenController)ScreenLoader.getInstance().getController("BreakScreen.fxml");
                            gameScreenController.getRoot().getChildren().add(breakScreenController.getRoot());
                            breakScreenController.runTimer((int)(duration/1000));
                        }
                    });
					
				}

                @Override
                public void playersAnswered(final PlayersAnswered playersAnswered) {
                    // Counts are shown only for the question currently tracked. A report for a
                    // later question moves the index to it without a UI update, and a report for
                    // an earlier one is dropped. For example, with index 2 a report for question 4
                    // sets the index to 4 and shows nothing.
                    if (playersAnswered.getQuestion() == currentQuestionIndex) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                gameScreenController.refreshNumPlayersAnswered(playersAnswered.getNumAnswered());
                            }
                        });
                    } else {
                        if(currentQuestionIndex < playersAnswered.getQuestion())
                            currentQuestionIndex = playersAnswered.getQuestion();
                    }
                }

                @Override
                public void answerConfirmed(final AnswerConfirmation answerConfirmation) {
                    // Time saved is shown only when the confirmation matches the current index.
                    // Other confirmations are ignored and, unlike in playersAnswered, never move
                    // the index.
                    if (answerConfirmation.getQuestion() == currentQuestionIndex) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                gameScreenController.setTimeSaved(answerConfirmation.getTimeSaved());
                            }
                        });
                    } 
                }

                @Override
                public void unseated() {
                    // Only user info is reloaded here, and no screen is changed.
                    User.getInstance().refreshUserInfo();
                }

                @Override
                public void playersListUpdated(final Standings standings)
                {
                	
                    // Standings are passed unchanged to the game screen on the JavaFX thread. The
                    // hint callback below works the same way.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            gameScreenController.refreshStandings(standings);
                        }});
                }

                @Override
                public void onHintArrived(final String hintText)
                {
                	Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            gameScreenController.appendHint(hintText);
                        }});
                }

			});

		} catch (Exception ex) {
            // Prints the stack trace, then shows the exception's message under the localized error
            // title and passes LoginScreen.fxml as the extra screen argument.
            ex.printStackTrace(System.err);
            ScreenLoader.getInstance().showErrorMessage(
                    ScreenLoader.getInstance().getBundle().getString("errorMsg"),
                    ex.getLocalizedMessage(), null, "LoginScreen.fxml");

        }
    }
    
    /**
     * Loads the tournament stage, sets up the game with this tournament and the current user name,
     * then stacks the start screen, initialized with tournamentStart, on the game root. The first
     * newQuestion takes that overlay off. An IOException from loading goes to the caller and
     * leaves gameScreenController as it was before the failing call.
     */
    public void obtainGameController(TournamentStart tournamentStart) throws IOException {
        gameScreenController = ScreenLoader.getInstance().loadTournamentStage();
        gameScreenController.setUpGame(this, User.getInstance().getUserName());
        tournamentStartScreenController = (TournamentStartScreenController)ScreenLoader.getInstance().getController("TournamentStartScreen.fxml");
        tournamentStartScreenController.init(this, tournamentStart);
        gameScreenController.getRoot().getChildren().add(tournamentStartScreenController.getRoot());
    }

    public void setNumRegistered(int numRegistered) {
        this.numRegistered = numRegistered;
    }
    
    /**
     * Returns only the name, so anything that renders a tournament as text shows just its name.
     */
    @Override public String toString()
    {
    	return name;
    }

    public int getNumQuestions() {
        return numQuestions;
    }

    public int getBreakAfter() {
        return breakAfter;
    }

    public long getTime() {
        return time;
    }
    
    /**
     * Returns null until obtainGameController has run.
     */
    public GameScreenController getController()
    {
    	return this.gameScreenController;
    }
    
    public int getNumRegistered() {
		return numRegistered;
	}


	/**
	 * SNG tournaments come after the others. Names are compared with case-sensitive
	 * String.compareTo, and times in ascending order.
	 */
	@Override
	public int compareTo(Tournament another)
    {
    	// This applies when exactly one side is SNG. A REGULAR tournament against an SNG one
    	// returns -1 whatever the times are. A null type does not equal SNG, so it is ordered with
    	// the non-SNG tournaments.
    	if ((this.type == TournamentType.SNG) != (another.type == TournamentType.SNG))
    	{
    		return this.type == TournamentType.SNG ? 1 : -1;
    	}
    	//SNG tournaments are ordered by name, the others by start time
    	if (this.type != TournamentType.SNG)
    	{
    		// Two non-SNG tournaments at times 100 and 200 give Long.compare(100, 200), which is
    		// -1.
    		return Long.compare(time, another.time);
    	}
    	else
    	{
    		// Two SNG tournaments named "b" and "a" give a positive result, so "a" comes first.
    		return name.compareTo(another.getName());
    	}
    }
    
    
    /**
     * Builds the page shown for SILVER_STATUS. It is built on each call and puts the current
     * player's id in the custom field of both purchase forms.
     */
    private static class HTMLContentHolder
    {

        /**
         * The forms in the page carry no amount, only button ids, so these strings change only the
         * text the player reads.
         */
        private static String ONETIMEPASSPRICE = "1.15 USD";
        private static String SILVERSUBSCRIPTIONPRICE = "3.99 USD";
                
        /**
         * Called from seated on the JavaFX thread. User.getInstance() is read at each call, so the
         * page holds the player id current at that moment.
         */
        static String silverStatusPopUp()
        {
            return "<head>\n" +
"                    <title>Get Premium Content</title>\n" +
"                    <link rel=\"stylesheet\" href=\"http://www.quizarena.example/download/content/pop-upstyle.css\" type=\"text/css\">\n" +
"                    </head>\n" +
"                    <div class=\"popwrapper\">\n" +
"                    <div class=\"popimage-outer\">\n" +
"                    <img src=\"http://www.quizarena.example/download/content/header3.jpg\" class=\"popimage\" alt=\"Image\">\n" +
"                    </div>\n" +
"                    <div class=\"popcontent\">\n" +
"                    <h2 class=\"poptitle\">Upgrade to Silver status</h2>\n" +
"                    <br><br>\n" +
"                    With Silver status You can register to premium tournaments as Freeroll tournaments. You can purchase: \n" +
"                    <br>\n" +
"                    <ul >\n" +
"                    \t<li> <strong>"+ONETIMEPASSPRICE+" - One Time Pass.</strong>  You will be able to register one time to any premium tournament.\n" +
"                    </ul>\n" +
"                    \n" +
"                    <div align=\"center\">\n" +
"                     <form action=\"https://www.paypal.com/cgi-bin/webscr\" method=\"post\" target=\"_top\">\n" +
"                         <input type=\"hidden\" name=\"cmd\" value=\"_s-xclick\">\n" +
"                         <input type=\"hidden\" name=\"hosted_button_id\" value=\"ONE_TIME_PASS_BUTTON_ID\">\n" +
"                         <input name=\"custom\" type=\"hidden\" value=\""+ User.getInstance().getPlayerId() +"\" />\n" +
"                         <input type=\"image\" src=\"https://www.paypalobjects.com/en_US/i/btn/btn_paynowCC_LG.gif\" border=\"0\" name=\"submit\" alt=\"PayPal - The safer, easier way to pay online!\">\n" +
"                         <img alt=\"\" border=\"0\" src=\"https://www.paypalobjects.com/en_US/i/scr/pixel.gif\" width=\"1\" height=\"1\">\n" +
"                     </form>" + 
"\t\t\t\t\t</div>\n"+
"\t\t\t\t\t<br>\n"+
"\t\t\t\t\t <ul >\n" +
"                    \t<li> <strong>"+SILVERSUBSCRIPTIONPRICE+" - One month subscription</strong>  You will be upgraded to Silver status and will be able to register to premium tournaments. Subscription is automatically extended after 31 day but You can cancel it anytime. \n" +
"                    </ul>\n"+
"\t\t\t\t\t<div align=\"center\">\n" +
"                     <form action=\"https://www.paypal.com/cgi-bin/webscr\" method=\"post\" target=\"_top\">\n" +
"                         <input type=\"hidden\" name=\"cmd\" value=\"_s-xclick\">\n" +
"                         <input type=\"hidden\" name=\"hosted_button_id\" value=\"SUBSCRIPTION_BUTTON_ID\">\n" +
"                         <input name=\"custom\" type=\"hidden\" value=\""+ User.getInstance().getPlayerId() +"\" />\n" +
"                         <input type=\"image\" src=\"https://www.paypalobjects.com/en_US/i/btn/btn_subscribeCC_LG.gif\" border=\"0\" name=\"submit\" alt=\"PayPal - The safer, easier way to pay online!\">\n" +
"                         <img alt=\"\" border=\"0\" src=\"https://www.paypalobjects.com/en_US/i/scr/pixel.gif\" width=\"1\" height=\"1\">\n" +
"                     </form>" +
"                    </div>\n" +
"                    </div>\n" +
"                    </div>\n" +
"                    </body>\n" +
"                    </html>" ;
        	
        }
    }


	public int getPrizePool() {
		return prizePool;
	}


	/**
	 * This setter is the only way prizePool changes from its starting 0, since the constructor
	 * does not take it.
	 */
	public void setPrizePool(int prizePool) {
		this.prizePool = prizePool;
	}


	public TournamentType getType() {
		return type;
	}


	public int getMinPlayers() {
		return minPlayers;
	}


	public GameStatus getStatus() {
		return status;
	}
	
	/**
	 * Together with setNumRegistered and setPrizePool, this lets lobby updates change a tournament
	 * after construction.
	 */
	public void setStatus(GameStatus status)
	{
		this.status= status;
	}


	public CreditType getCreditType() {
		return creditType;
	}


	public boolean isFeatured() {
		return featured;
	}

}
