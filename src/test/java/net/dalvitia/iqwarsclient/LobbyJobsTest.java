/*
 * Drives the client through the lobby and tournament jobs in one ordered run, from the lobby
 * display to logout. Setup copies System.out into a shared log, so tests can check what the
 * StandIns servers print about received packets. Setup also adds seven accounts, swaps the
 * HostServices delegate to capture opened links, and logs in once. Tests rely on what earlier ones
 * leave: registrations, the selected tab, the login, the credits and the server's start schedule.
 * Their order must therefore be kept.
 */
package net.dalvitia.iqwarsclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.sun.javafx.application.HostServicesDelegate;

import net.dalvitia.iqwarsclient.gui.BreakScreenController;
import net.dalvitia.iqwarsclient.gui.GameScreenController;
import net.dalvitia.iqwarsclient.gui.ScreenLoader;
import net.dalvitia.iqwarsclient.gui.TournamentStartScreenController;
import net.dalvitia.iqwarsclient.model.GameStatus;
import net.dalvitia.iqwarsclient.model.Tournament;
import net.dalvitia.iqwarsclient.model.TournamentType;
import net.dalvitia.iqwarsclient.model.User;
import net.dalvitia.iqwarsclient.service.FirebaseClient;
import net.dalvitia.iqwarsclient.service.InternetFirebaseClient;
import net.dalvitia.iqwarsclient.service.LobbyListener;
import net.dalvitia.iqwarsclient.service.PacketHandler;
import standin.StandIns;
import standin.Store;

/**
 * The lobby and tournament jobs in one program run, with the country code LT (the account jobs'
 * class runs with the default country). Everything before the scheduled start (60 s after the
 * stand-ins start) takes about 20 s; the freeroll is then played, the Evening Cup is cancelled.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LobbyJobsTest extends ClientFixture {

    /**
     * Reused when the StandIns restart after the lost-connection test, so both runs share country,
     * question time and start delay.
     */
    private static final String[] OPTIONS = {"--country", "LT", "--question-seconds", "5", "--start-seconds", "60"};
    /** What the stand-ins print, e.g. the packets the game server gets. */
    private static final StringBuffer log = new StringBuffer();
    /**
     * URIs passed to the replaced host-services delegate, in call order.
     */
    private static final List<String> documents = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // The original stream is kept so that each byte still reaches the console as well as the
        // log.
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                // Each byte is appended as one char, so only single-byte text reads back
                // correctly.
                log.append((char) b);
            }
        }, true));
        startProgram(OPTIONS);
        // Ten players in all, so that the top-players list is longer than its view.
        for (int i = 1; i <= 7; i++) {
            standIns.store.addAccount("player" + i, "secret", "player" + i + "@example.com");
        }
        // Reflection replaces the private delegate, so showDocument records the URI instead of
        // opening it. The other two methods return null.
        Field delegate = HostServices.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        delegate.set(ScreenLoader.getInstance().getHostServices(), new HostServicesDelegate() {
            @Override
            public String getCodeBase() {
                return null;
            }

            @Override
            public String getDocumentBase() {
                return null;
            }

            @Override
            public void showDocument(String uri) {
                documents.add(uri);
            }
        });
        // This logIn waits for the lobby to show the nickname.
        logIn("alice", "alice123");
        click("#okBtn"); // the like offer after the login
    }

    @Test
    @Order(1)
    void lobbyShowsTabsPreviewsCountdownScrollButtonsAndAccount() throws Exception {
        // Each pair is a selector and the text expect waits for.
        for (String[] label : new String[][] {{"#creditLabel", "$10.00"}, {"#gameCreditLabel", "1000"},
                {"#iqScoreLabel", "105"}, {"#statusLbl", "Bronze"}, {"#gamesPlayedLbl", "0"},
                {"#highestPlaceLbl", "n/a"}, {"#creditsWonRealLbl", "$0.00"}, {"#creditsWonPlayLbl", "0"},
                {"#tournamentDescriptionTextArea", "Free entry."}, {"#buyInTextField", "Free"},
                {"#registeredTextField", "0"}}) {
            expect(label[0], label[1]);
        }
        // None of the field's style classes may be null.
        assertFalse(fx(() -> find("#startsInTextField").getStyleClass().contains(null)));
        // Seconds left come from the store's start time. For example, 125 s left matches "2 min 5
        // sec" or, one tick late, "2 min 6 sec".
        long start = tournament("Daily Freeroll").time;
        waitFor(() -> {
            long s = (start - System.currentTimeMillis()) / 1000;
            String shown = shown("#startsInTextField");
            // The field is written once a second, so it may still show the second before.
            return startsIn(s).equals(shown) || startsIn(s + 1).equals(shown);
        });
        String startsIn = text("#startsInTextField");
        // A later change shows that the countdown ticks.
        waitFor(() -> !startsIn.equals(shown("#startsInTextField")));

        // Tabs 1 and 2 are the sit-and-go and replay tabs, whose detail fields are checked.
        tab(1);
        expect("#sngPlayersNeededTextField", "2");
        expect("#sngBuyInTextField", "50");
        expect("#sngRegisteredTextField", "0");
        expect("#sngTournamentDescriptionTextArea", "Starts as soon as two players have joined.");
        tab(2);
        expect("#replayBuyInTextField", "10");
        expect("#replayRegisteredTextField", "N/A");
        expect("#replayTournamentDescriptionTextArea", "Replay of a past tournament: LT Lithuania Quiz.");

        // Ten accounts fill the list. The up button starts disabled at the top.
        assertEquals(10, fx(() -> ((ListView<?>) find("#topPlayersListView")).getItems().size()));
        assertTrue(fx(() -> find("#highScoreUpButton").isDisabled()));
        // One push down enables up. Twenty more clicks reach the bottom and disable down.
        push("#highScoreDownButton");
        waitFor(() -> !find("#highScoreUpButton").isDisabled());
        for (int i = 0; i < 20; i++) {
            click("#highScoreDownButton");
        }
        waitFor(() -> find("#highScoreDownButton").isDisabled());
    }

    @Test
    @Order(2)
    void countryLtListsTheLtTournamentAndReplays() throws Exception {
        // Country LT adds the LT tournament, and the replay list holds only the LT replay.
        assertEquals(List.of("Daily Freeroll", "Evening Cup", "LT Weekly", "Silver Masters"),
                fx(() -> names("#tournamentsListView")));
        assertEquals(List.of("LT Lithuania Quiz"), fx(() -> names("#replayTournamentsListView")));
    }

    @Test
    @Order(3)
    void lobbyListsHoldATableOnceInAConsistentOrder() throws Exception {
        // Reaches the lobby listener of the live client by reflection, so server events can be
        // injected directly.
        Field handler = InternetFirebaseClient.class.getDeclaredField("packetHandler");
        Field listener = PacketHandler.class.getDeclaredField("lobbyListener");
        handler.setAccessible(true);
        listener.setAccessible(true);
        LobbyListener lobby = (LobbyListener) listener.get(handler.get(FirebaseClient.INSTANCE));
        // A task blocking on the latch holds the FX thread, so both created events queue before
        // either is applied.
        CountDownLatch busy = new CountDownLatch(1);
        Platform.runLater(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // The same event twice before the FX thread has added the first.
        Tournament cup = clientTournament(99, "Night Cup", 1, TournamentType.REGULAR);
        lobby.tournamentCreated(cup);
        lobby.tournamentCreated(cup);
        busy.countDown();
        // The duplicate event must still give a single Night Cup row.
        assertEquals(1, fx(() -> Collections.frequency(names("#tournamentsListView"), "Night Cup")));
        lobby.tournamentDeleted(99);
        waitFor(() -> !names("#tournamentsListView").contains("Night Cup"));

        Tournament regular = clientTournament(97, "B", 1, TournamentType.REGULAR);
        Tournament sng = clientTournament(98, "A", 2, TournamentType.SNG);
        // compareTo must give opposite signs in the two directions between a regular table and a
        // sit-and-go table.
        assertEquals(-Integer.signum(regular.compareTo(sng)), Integer.signum(sng.compareTo(regular)));
        // Six players still needed: the seats field gets no null style class.
        lobby.tournamentCreated(sng);
        // The sit-and-go details follow the selection on tab 1.
        tab(1);
        select("#sngTournamentsListView", "A");
        assertFalse(fx(() -> find("#sngPlayersNeededTextField").getStyleClass().contains(null)));
        lobby.tournamentDeleted(98);
        waitFor(() -> !names("#sngTournamentsListView").contains("A"));
        // Later tests expect the first tab.
        tab(0);
    }

    @Test
    @Order(4)
    void countdownsStopTheirTicksAndThreads() throws Exception {
        // Threads alive now are remembered, so only the threads the timers start are watched.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        GameScreenController game = fx(() -> {
            ScreenLoader<?> loader = ScreenLoader.getInstance();
            ((BreakScreenController) loader.getController("BreakScreen.fxml")).runTimer(1);
            ((TournamentStartScreenController) loader.getController("TournamentStartScreen.fxml")).runTimer(1);
            GameScreenController controller = (GameScreenController) loader.getController("GameScreen.fxml");
            // The game timer starts at 5 s. It is replaced by a 1 s timer after half a second.
            controller.runDigitalTimer(5);
            return controller;
        });
        Thread.sleep(500);
        // The next question's countdown; the first one's pending tick must not go on.
        fx(() -> {
            game.runDigitalTimer(1);
            return null;
        });
        // Executors' default thread factory names its threads pool-N-thread-M, so new threads with
        // that prefix are taken as the timers' workers.
        List<Thread> started = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("pool-")).toList();
        assertFalse(started.isEmpty());
        Callable<String> timer = () -> ((Labeled) game.getRoot().lookup("#timerLabel")).getText();
        // After reaching 0:00, the label must still read 0:00 1.5 s later. It would change if a
        // tick of the replaced 5 s timer still ran.
        waitFor(() -> "0:00".equals(timer.call()));
        Thread.sleep(1500);
        assertEquals("0:00", fx(timer));
        // Every worker must end once its countdown is over.
        waitFor(() -> started.stream().noneMatch(Thread::isAlive));
    }

    @Test
    @Order(5)
    void registersForScheduledTournaments() throws Exception {
        // The freeroll is free, so registering asks no credit type and the store records type 0.
        tab(0);
        select("#tournamentsListView", "Daily Freeroll");
        push("#registerButton");
        expectRegistered("Daily Freeroll", Map.of(1, 0)); // free: REAL
        expect("#registerButton", "Unregister");
        expect("#registeredTextField", "1");
        push("#registerButton");
        expectRegistered("Daily Freeroll", Map.of());
        expect("#registerButton", "Register");

        select("#tournamentsListView", "Evening Cup");
        push("#registerButton");
        // Play credits cost 100 here, 1000 to 900, and unregistering refunds them.
        push("#playCreditButton");
        expectRegistered("Evening Cup", Map.of(1, 1));
        expect("#gameCreditLabel", "900");
        push("#registerButton");
        expectRegistered("Evening Cup", Map.of());
        expect("#gameCreditLabel", "1000");
        push("#registerButton");
        push("#realCreditButton"); // kept: too few players at the start
        expectRegistered("Evening Cup", Map.of(1, 0));
        // A real-credit entry costs $1.00 of the $10.00.
        expect("#creditLabel", "$9.00");

        select("#tournamentsListView", "Daily Freeroll");
        push("#registerButton"); // kept: played at the start
        expectRegistered("Daily Freeroll", Map.of(1, 0));
    }

    @Test
    @Order(6)
    void registersForTheSng() throws Exception {
        // Costs 50 play credits, 1000 to 950, and lowers the players needed from 2 to 1.
        tab(1);
        push("#sngRegisterButton");
        expectRegistered("Quick Sit & Go", Map.of(1, 1));
        expect("#gameCreditLabel", "950");
        expect("#sngPlayersNeededTextField", "1");
        expect("#sngRegisterButton", "Unregister");
        push("#sngRegisterButton");
        expectRegistered("Quick Sit & Go", Map.of());
        expect("#gameCreditLabel", "1000");
        expect("#sngRegisterButton", "Register");
    }

    @Test
    @Order(7)
    void silverTournamentOpensTheUpgradeWindow() throws Exception {
        tab(0);
        // Silver status is needed, so the upgrade web window opens instead. Closing it must leave
        // no registration and a usable button.
        select("#tournamentsListView", "Silver Masters");
        push("#registerButton");
        assertTrue(((String) script("Upgrade your status", "document.body.innerText"))
                .contains("Upgrade to Silver status"));
        assertEquals("1", script("Upgrade your status", "document.forms[0].custom.value"));
        close(window("Upgrade your status"));
        assertTrue(registered("Silver Masters").isEmpty());
        waitFor(() -> !find("#registerButton").isDisabled());
    }

    @Test
    @Order(8)
    void withdrawInformationAndAddressesForTheHostServices() throws Exception {
        // Withdraw shows an overlay with its own header. The four buttons that follow each hand a
        // link to the host services, recorded in order.
        push("#withdrawButton");
        assertTrue(overlay().contains("withdraw@quizarena.example"));
        expect("#headerField", "Withdraw request");
        click("#okBtn");
        for (String button : new String[] {"#helpBtn", "#aboutUsButton", "#howToPlayButton", "#faqButton"}) {
            push(button);
        }
        assertEquals(List.of("http://www.quizarena.example/help", "http://www.quizarena.example",
                "http://www.quizarena.example/how-to-play", "http://www.quizarena.example/faq"), documents);
    }

    @Test
    @Order(9)
    void playsAReplay() throws Exception {
        tab(2);
        // A replay opens the game window at once, with no break.
        push("#replayRegisterButton");
        expect("#tournamentTitleLabel", "LT Lithuania Quiz");
        expect("#breakAfterLabel", "n/a");
        // One answer from the only player. The replay costs 10 play credits, 1000 to 990.
        answer(1, "Mars");
        expect("#numPlayersAnsweredLabel", "1/1");
        expect("#gameCreditLabel", "990");
    }

    @Test
    @Order(10)
    void givesUpWithTheButton() throws Exception {
        // After the window closes, the log must contain the gamedata=[11] line that the game
        // server's packet produces.
        clickText("Give up");
        waitFor(() -> !game().isShowing());
        waitFor(() -> log.indexOf("gamedata=[11]") >= 0);
    }

    @Test
    @Order(11)
    void playsTheScheduledFreeroll() throws Exception {
        // An array lets the listener lambda set the flag. Every window added from now on is
        // checked for the results-calculation node.
        boolean[] calculating = {false};
        fx(() -> {
            Window.getWindows().addListener((ListChangeListener<Window>) c -> {
                while (c.next()) {
                    c.getAddedSubList().forEach(w -> calculating[0] |= w.getScene().lookup("#calculatingResults") != null);
                }
            });
            return null;
        });
        // The freeroll starts 60 s after the StandIns start, so up to 150 s is allowed instead of
        // the fixture's 30 s.
        long end = System.currentTimeMillis() + 150000;
        while (!fx(() -> "Daily Freeroll".equals(shown("#tournamentTitleLabel")))) {
            assertTrue(System.currentTimeMillis() < end, "the freeroll starts");
            Thread.sleep(200);
        }
        // top reads the topmost layer of the game window, here the start screen.
        assertEquals("1", fx(() -> top("#numPlayersLabel")));
        waitFor(() -> "0:02".equals(top("#timerLabel"))); // the first question in 5 s
        answer(1, "Mars");
        expect("#answerSubmittedLabel", "Answer submitted.\nYou can change it until the time is up.");
        expect("#numPlayersAnsweredLabel", "1/1");
        expect("#breakAfterLabel", "3");
        answer(2, "Au");
        expect("#backText", "CORRECT");
        expect("#nicknameLabel0", "alice");
        expect("#placeLabel", "1");
        expect("#numCorrectAnswersLabel", "1");
        answer(3, "Paris"); // before the hints: 3 points
        expect("#hintsPoints", "2nd hint - 2 Points");
        assertTrue(text("#questionTextArea").contains("\u2022 It lies on the river Seine."));
        waitFor(() -> "0:03".equals(top("#timerLabel"))); // the break
        answer(4, "5");
        expect("#extraMessageValue", "3 points earned");
        expect("#breakAfterLabel", "passed");
        waitFor(() -> {
            Image image = ((ImageView) find("#imageView")).getImage();
            return image != null && image.getWidth() == 310; // five circles
        });
        answer(5, "6");
        answer(6, "56");
        // The results layer must show first place and 6/6, and the new IQ must equal the store's
        // value.
        waitFor(() -> "1 place".equals(top("#placeLabel")));
        assertTrue(calculating[0]);
        assertEquals("6/6", fx(() -> top("#numCorrectAnswersLabel")));
        int iq;
        synchronized (standIns.store) {
            iq = standIns.store.byNickname("alice").iqScore;
        }
        assertEquals(String.valueOf(iq), fx(() -> top("#newIqScoreLabel")));
        clickText("Show answers");
        // Item 2 of the answers list is question 3.
        assertEquals("Name this city.\nCorrect answer: Paris\nYour answer: Paris",
                fx(() -> ((ListView<?>) find("#answersListView")).getItems().get(2)));
        clickText("Close");
        waitFor(() -> !game().isShowing());
    }

    @Test
    @Order(12)
    void cancelledTournamentShowsItsReason() throws Exception {
        // Evening Cup had only alice, on real credits, so it is cancelled and the $1.00 comes
        // back.
        assertEquals("Not enough players registered.", overlay());
        expect("#headerField", "Tournament cancelled");
        expect("#creditLabel", "$10.00");
        click("#okBtn");
    }

    @Test
    @Order(13)
    void givesUpByClosingTheGameWindow() throws Exception {
        // split with limit -1 keeps trailing empty strings, so the length is the number of matches
        // plus one. The wait then needs one match more.
        int gaveUp = log.toString().split("gamedata=\\[11]", -1).length;
        tab(2);
        push("#replayRegisterButton");
        expect("#tournamentTitleLabel", "LT Lithuania Quiz");
        close(game());
        waitFor(() -> log.toString().split("gamedata=\\[11]", -1).length > gaveUp);
    }

    @Test
    @Order(14)
    void lostConnectionLeadsToTheLoginScreen() throws Exception {
        // The login screen must return after OK. Fresh StandIns with a new store then start with
        // the same options.
        standIns.stop();
        assertEquals("The connection to the game server was lost.", overlay());
        click("#okBtn");
        waitFor(() -> find("#loginButton") != null);
        standIns = StandIns.start(OPTIONS);
    }

    @Test
    @Order(15)
    void tooFewCreditsOpenTheBuyCreditsWindow() throws Exception {
        // Enough real credits, too few play credits for a play-credit tournament.
        synchronized (standIns.store) {
            // In the new store carol gets 1000 real credits, while Evening Cup switches to play
            // credits, which she lacks.
            standIns.store.byNickname("carol").realCredits = 1000;
            tournament("Evening Cup").creditType = 1;
        }
        logIn("carol", "carol123");
        tab(0);
        select("#tournamentsListView", "Evening Cup");
        push("#registerButton");
        assertTrue(((String) script("Buy credits", "document.body.innerText")).contains("2500 Play Credits"));
        assertEquals("3", script("Buy credits", "document.forms[0].custom.value"));
        close(window("Buy credits"));
        expect("#gameCreditLabel", "0"); // "Updating..." until the player info is back
        assertTrue(registered("Evening Cup").isEmpty());
    }

    @Test
    @Order(16)
    @SuppressWarnings("removal")
    void logOutQuits() throws Exception {
        // The anonymous manager writes the exit status into this array.
        int[] status = {-1};
        // Allows every permission but exit, turning System.exit into a SecurityException.
        // setSecurityManager only works when the JVM permits a security manager at run time.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                throw new SecurityException("exit intercepted");
            }
        });
        try {
            // The exception thrown on the FX thread reaches this thread wrapped in
            // ExecutionException by the fixture's FutureTask.
            assertThrows(ExecutionException.class, () -> click("#logoutButton"));
        } finally {
            // Removed in finally, so whatever follows runs without it.
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
        // By the time exit was attempted, the primary stage had been hidden.
        assertFalse(ScreenLoader.getInstance().getPrimaryStage().isShowing());
        // Polls for up to 10 s for the server to log the logout packet.
        for (int i = 0; i < 100 && log.indexOf("got LogoutPacket") < 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(log.indexOf("got LogoutPacket") >= 0);
    }

    /**
     * Unlike logIn in the account tests, this one waits until the lobby shows the nickname.
     */
    private static void logIn(String nickname, String password) throws Exception {
        type("#usernameTextField", nickname);
        type("#passwordField", password);
        click("#loginButton");
        expect("#userNameLabel", nickname);
    }

    /** The text of the showing label, text control or text node; FX thread only. */
    private static String startsIn(long seconds) {
        // Minutes appear only from 60 s on: 59 gives "59 sec" and 61 gives "1 min 1 sec".
        return (seconds >= 60 ? seconds / 60 + " min " : "") + seconds % 60 + " sec";
    }

    private static String shown(String selector) {
        // Returns null for an absent node or a node of another kind, which expect treats as not
        // matching yet.
        Node n = find(selector);
        return n instanceof Labeled l ? l.getText() : n instanceof TextInputControl c ? c.getText()
                : n instanceof Text t ? t.getText() : null;
    }

    private static void expect(String selector, String value) throws Exception {
        try {
            // On timeout, the check is repeated as an assertion whose message carries the actual
            // text and the selector.
            waitFor(() -> value.equals(shown(selector)));
        } catch (AssertionError e) {
            assertEquals(value, fx(() -> shown(selector)), selector);
        }
    }

    /** Clicks the button once it is enabled. */
    private static void push(String selector) throws Exception {
        // A disabled button's fire does nothing, so the click waits until the button is enabled.
        waitFor(() -> find(selector) != null && !find(selector).isDisabled());
        click(selector);
    }

    private static void tab(int index) throws Exception {
        fx(() -> {
            ((TabPane) find("#lobbyTabPane")).getSelectionModel().select(index);
            return null;
        });
    }

    /** The names in the list; FX thread only. */
    private static List<String> names(String list) {
        // Names come from each item's toString.
        return ((ListView<?>) find(list)).getItems().stream().map(String::valueOf).toList();
    }

    private static void select(String list, String name) throws Exception {
        // Selects the first item carrying the name.
        waitFor(() -> names(list).contains(name));
        fx(() -> {
            ((ListView<?>) find(list)).getSelectionModel().select(names(list).indexOf(name));
            return null;
        });
    }

    /** A client-side tournament still taking registrations, starting at the given time, for six players. */
    private static Tournament clientTournament(int tableId, String name, long time, TournamentType type) {
        // The table id is passed for both ids, so the value given to tournamentDeleted removes it.
        return new Tournament(tableId, tableId, name, 0, time, "", 6, 3, 0, type, 6, GameStatus.REGISTERING, null, false, false);
    }

    private static Store.Tournament tournament(String name) {
        // get throws NoSuchElementException when no store tournament has the name.
        return standIns.store.tournaments().stream().filter(t -> t.name.equals(name)).findFirst().get();
    }

    /**
     * Waits until the game server has registered these players (id to credit type, 0 REAL, 1 PLAY)
     * and the player info has caught up, as the register button's next click relies on it.
     */
    private static void expectRegistered(String name, Map<Integer, Integer> players) throws Exception {
        long id = tournament(name).id;
        // The store's registrations and the client's registered-in set must agree: the id is
        // present exactly when players is non-empty.
        waitFor(() -> registered(name).equals(players)
                && User.getInstance().getInfo().getRegisteredIn().contains(id) == !players.isEmpty());
    }

    /** Player id to credit type of the players the game server registered. */
    private static Map<Integer, Integer> registered(String name) {
        synchronized (standIns.store) {
            // A copy taken under the store lock gives the caller a stable snapshot.
            return new HashMap<>(tournament(name).registered);
        }
    }

    private static Stage window(String title) {
        for (Window w : Window.getWindows()) {
            // Returns the first window with the title, or null when none has it.
            if (w instanceof Stage s && title.equals(s.getTitle())) {
                return s;
            }
        }
        return null;
    }

    /** Runs the script in the web page of the window once it has loaded. */
    private static Object script(String title, String js) throws Exception {
        // The script runs only after the window exists and its page has loaded successfully.
        waitFor(() -> window(title) != null && engine(title).getLoadWorker().getState() == Worker.State.SUCCEEDED);
        return fx(() -> engine(title).executeScript(js));
    }

    private static WebEngine engine(String title) {
        // The WebView must be the first child of the window's root.
        return ((WebView) window(title).getScene().getRoot().getChildrenUnmodifiable().get(0)).getEngine();
    }

    /** Closes the window as its close box does. */
    private static void close(Stage stage) throws Exception {
        fx(() -> {
            // A close request runs the window's close handler. The wait then confirms that the
            // window hid.
            stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST));
            return null;
        });
        waitFor(() -> !stage.isShowing());
    }

    private static Stage game() {
        // The game stage comes from the loader's game controller.
        return ScreenLoader.getInstance().getGameScreenController().getStage();
    }

    /** The label in the topmost layer of the game window (start, break, result); FX thread only. */
    private static String top(String selector) {
        ObservableList<Node> layers = ScreenLoader.getInstance().getGameScreenController().getRoot().getChildren();
        // The last child is drawn on top, so it is the current layer. Returns null when the label
        // is not in that layer.
        Node n = layers.get(layers.size() - 1).lookup(selector);
        return n instanceof Labeled l ? l.getText() : null;
    }

    /** Waits for question n of 6, picks or types the answer and submits it. */
    private static void answer(int n, String answer) throws Exception {
        // A radio button is selected by its text, and a text field gets the text. The wait ends
        // when the submitted label shows.
        expect("#questionNumberLabel", n + "/6");
        fx(() -> {
            for (Node node : ((VBox) find("#answersVBox")).getChildren()) {
                if (node instanceof RadioButton r && r.getText().equals(answer)) {
                    r.setSelected(true);
                } else if (node instanceof TextField f) {
                    f.setText(answer);
                }
            }
            ((Button) find("#submitButton")).fire();
            return null;
        });
        waitFor(() -> find("#answerSubmittedLabel") != null);
    }
}
