/*
 * Drives the client, started once against the StandIns servers, through the login-screen and
 * account jobs in a fixed order. The tests share one program run, the StandIns store and the
 * preferences file. Each test starts from the screen, login and accounts that the previous test
 * left behind, so reordering the tests breaks them. Helpers on top of ClientFixture read
 * resource-bundle texts, so expectations follow the loaded locale. They also read the saved
 * preferences and pull the captcha out of the web server's session by reflection.
 */
package net.dalvitia.iqwarsclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javafx.concurrent.Worker;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.image.ImageView;
import javafx.scene.web.WebEngine;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.dalvitia.iqwarsclient.fb.FacebookWrapper;
import net.dalvitia.iqwarsclient.gui.ScreenLoader;
import net.dalvitia.iqwarsclient.model.TopPlayer;
import net.dalvitia.iqwarsclient.model.User;
import net.dalvitia.iqwarsclient.service.to.SimpleTournamentTO;

import standin.StandIns;
import standin.Store;
import standin.WebServer;

/** The jobs of the login screen and of the player's account, in one program run. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AccountJobsTest extends ClientFixture {

    /**
     * Runs once for the class. The fixture deletes .myprefs first, so the remember-me and popup
     * preferences start unset.
     */
    @BeforeAll
    static void start() throws Exception {
        // The free tournament starts half a minute in: the login screen counts down to it, then
        // (cancelled with no players) gives way to the demo link.
        startProgram("--start-seconds", "30");
    }

    /**
     * Expectations use the program's own bundle, so they match its locale. A key missing from the
     * bundle throws MissingResourceException.
     */
    private static String msg(String key) {
        return ScreenLoader.getInstance().getBundle().getString(key);
    }

    private static void waitText(String selector, String expected) throws Exception {
        // A node that is absent or not a Labeled simply keeps the wait going, up to the fixture's
        // 30 s limit.
        waitFor(() -> find(selector) instanceof Labeled l && expected.equals(l.getText()));
    }

    /** The login screen loaded anew, as the next start loads it. */
    private static void loginScreen() throws Exception {
        // Shows a fresh login controller so that the screen's start-up logic runs again, e.g.
        // refilling remembered credentials in the remember-me test. The null return only satisfies
        // Callable.
        fx(() -> {
            ScreenLoader.getInstance().getController("LoginScreen.fxml").showOnStage();
            return null;
        });
    }

    /**
     * Sets the fields directly rather than through key events and does not wait for the result.
     * Callers wait for an overlay or use waitForLogin.
     */
    private static void logIn(String nickname, String password) throws Exception {
        type("#usernameTextField", nickname);
        type("#passwordField", password);
        click("#loginButton");
    }

    private static void waitForLogin(String nickname) throws Exception {
        // Waits on the User model rather than on a screen node.
        waitFor(() -> nickname.equals(User.getInstance().getUserName()));
    }

    private static List<String> items(String selector) throws Exception {
        // Items become strings through String.valueOf, so the compared names come from each item's
        // toString.
        return fx(() -> ((ListView<?>) find(selector)).getItems().stream().map(String::valueOf).collect(Collectors.toList()));
    }

    private static Properties prefs() throws Exception {
        // A missing file makes FileReader throw FileNotFoundException. Keys take the form of a
        // node path, '#', then the key, as the lookups in the tests show.
        Properties prefs = new Properties();
        try (Reader in = new FileReader(".myprefs")) {
            prefs.load(in);
        }
        return prefs;
    }

    /** The captcha text the web stand-in keeps in the client's session. */
    private static String captcha() throws Exception {
        // getDeclaredField throws NoSuchFieldException if these field names do not match the
        // StandIns and WebServer classes.
        Field web = StandIns.class.getDeclaredField("web");
        Field sessions = WebServer.class.getDeclaredField("sessions");
        web.setAccessible(true);
        sessions.setAccessible(true);
        // Returns the captcha of the first session that has one, in the map's iteration order.
        // Returns null while no session has one yet.
        for (Object session : ((Map<?, ?>) sessions.get(web.get(standIns))).values()) {
            Field text = session.getClass().getDeclaredField("captcha");
            text.setAccessible(true);
            if (text.get(session) != null) {
                return (String) text.get(session);
            }
        }
        return null;
    }

    @Test
    @Order(1)
    void loginScreenCountsDownToTheFreeroll() throws Exception {
        // Must run first, while the freeroll is still ahead, because the demo button only appears
        // after it.
        assertEquals("Daily Freeroll", text("#nextTournament"));
        String left = text("#startingTime");
        // The text is digits, a space and the bundle's seconds word.
        assertTrue(left.matches("\\d+ " + msg("sec")), left);
        // The change proves that the label is a running countdown.
        waitFor(() -> !left.equals(((Labeled) find("#startingTime")).getText()));
        // find reads the scene graph, so it is run on the FX thread through fx.
        assertNull(fx(() -> find("#demoButton")));
    }

    @Test
    @Order(2)
    void resetPassword() throws Exception {
        clickText(msg("forgotPassword"));
        // The address has no domain and is rejected with the invalid-email message.
        type("#emailAddressField", "alice@");
        clickText(msg("resetPassword"));
        assertEquals(msg("invalidEmailMsg"), text("#errorLbl"));
        type("#emailAddressField", "alice@example.com");
        clickText(msg("resetPassword"));
        // The valid address gets the mail-sent overlay. Dismissing it must bring back the login
        // screen.
        assertEquals(msg("pwdResetMailSentMessage"), overlay());
        click("#okBtn");
        waitFor(() -> find("#loginButton") != null);
    }

    @Test
    @Order(3)
    void signUp() throws Exception {
        click("#signupButton");
        // The form is used only once the captcha image has loaded.
        waitFor(() -> find("#captchaImage") != null && ((ImageView) find("#captchaImage")).getImage() != null);
        // February and April 2023 have 28 and 30 days, whatever the day of the month today.
        assertEquals(List.of(28, 30), fx(() -> {
            ComboBox<Integer> year = find("#yearComboBox");
            ComboBox<Integer> month = find("#monthComboBox");
            ComboBox<Integer> day = find("#dayComboBox");
            // The year is set first, and the day list is sized after each month change, giving 28
            // and then 30.
            year.setValue(2023);
            month.setValue(2);
            int february = day.getItems().size();
            month.setValue(4);
            return List.of(february, day.getItems().size());
        }));
        // The nickname is left empty, so the first confirm gives the fill-in message. Each later
        // step fixes one field and breaks another, so every error is reached in turn.
        type("#passwordTextField", "dave123");
        type("#repeatPasswordTextField", "dave123");
        type("#emailTextField", "dave@example.com");
        type("#securityCodeTextField", captcha());
        click("#confirmButton");
        assertEquals(msg("fillInMsg"), text("#errorLbl"));
        type("#nicknameTextField", "dave");
        type("#repeatPasswordTextField", "dave124");
        click("#confirmButton");
        assertEquals(msg("passDontMatchMsg"), text("#errorLbl"));
        type("#repeatPasswordTextField", "dave123");
        // alice already exists in the store, so the taken-nickname error shows.
        type("#nicknameTextField", "alice");
        click("#confirmButton");
        assertEquals(msg("nicknameAlreadyExists"), text("#errorLbl"));
        type("#nicknameTextField", "dave");
        // A code that does not match the session captcha gives the invalid-code error.
        type("#securityCodeTextField", "00000");
        click("#confirmButton");
        assertEquals(msg("invalidSecurityCode"), text("#errorLbl"));

        // The stand-in page signs in at once as the Facebook user it holds.
        clickText(msg("prefillFromFacebook"));
        assertEquals(List.of("Carol", "Carlsson", "carol@example.com"),
                List.of(text("#firstNameTextField"), text("#lastNameTextField"), text("#emailTextField")));
        assertTrue(fx(() -> ((Toggle) find("#femaleRadioBtn")).isSelected()));
        assertEquals(FacebookWrapper.FBStatus.Authorized, fx(() -> FacebookWrapper.getInstance().checkStatus()));

        type("#emailTextField", "dave@example.com");
        // The captcha is read from the session again just before the final confirm.
        type("#securityCodeTextField", captcha());
        click("#confirmButton");
        // Two bundle messages joined by a newline, the second formatted with the store's award
        // amount.
        assertEquals(msg("regWasSuccessfulMsgVersion2") + "\n" + String.format(msg("likeUsAndGetBonus"), Store.AWARD_AMOUNT),
                overlay());
        click("#okBtn");
        waitFor(() -> find("#loginButton") != null);
        // The login screen comes back prefilled with the new account and remember-me ticked. The
        // store keeps the Facebook first name, so the prefill reached the server.
        assertEquals(List.of("dave", "dave123"), List.of(text("#usernameTextField"), text("#passwordField")));
        assertTrue(fx(() -> ((CheckBox) find("#rememberMeCheck")).isSelected()));
        assertEquals("Carol", standIns.store.byNickname("dave").firstName);
    }

    @Test
    @Order(4)
    void logInShowsTheLobby() throws Exception {
        // Each failed login shows an overlay that must be dismissed before the next attempt.
        logIn("alice", "wrong");
        assertEquals(msg("invalidCredentialsErrorMessage"), overlay());
        click("#okBtn");
        logIn("bob", "bob123");
        assertEquals(msg("loginUserNotActivated"), overlay());
        click("#okBtn");
        logIn("alice", "alice123");
        // Name and play credits are awaited first, and the other labels are then read at once.
        waitText("#userNameLabel", "alice");
        waitText("#gameCreditLabel", "1000");
        assertEquals(List.of("$10.00", "105", "0", msg("n/a"), "Bronze"), List.of(text("#creditLabel"),
                text("#iqScoreLabel"), text("#gamesPlayedLbl"), text("#highestPlaceLbl"), text("#statusLbl")));
        // The lists are read only after the replay list has items.
        waitFor(() -> !((ListView<?>) find("#replayTournamentsListView")).getItems().isEmpty());
        assertTrue(items("#tournamentsListView").contains("Silver Masters"));
        assertEquals(List.of("Quick Sit & Go"), items("#sngTournamentsListView"));
        assertTrue(items("#replayTournamentsListView").containsAll(List.of("Science Night", "History Hour")));
        // dave is listed only because signUp created that account earlier in this run.
        assertEquals(List.of("carol", "alice", "dave", "bob"), fx(() -> ((ListView<?>) find("#topPlayersListView")).getItems()
                .stream().map(p -> ((TopPlayer) p).getUserName()).collect(Collectors.toList())));
    }

    @Test
    @Order(5)
    void likePopupAddsTheBonusOrStaysAway() throws Exception {
        // The offer appears after the login, with the award amount in its text.
        waitText("#likeUsLabelMessage", String.format(msg("likeUsAndGetBonus"), Store.AWARD_AMOUNT));
        WebEngine page = FacebookWrapper.getInstance().getWebView().getEngine();
        // Scripts run only after the page's load worker succeeds. The in-page like click must
        // raise the play credits from 1000 to 1100 and remove the offer.
        waitFor(() -> page.getLoadWorker().getState() == Worker.State.SUCCEEDED);
        fx(() -> page.executeScript("document.getElementById('like').click()"));
        waitText("#gameCreditLabel", "1100");
        assertNull(fx(() -> find("#likeUsLabelMessage")));

        // dave's offer, declined for good; a start shows the offer at most once, a new one anew.
        fx(() -> {
            // GameContext is UI state, so it is changed on the FX thread.
            GameContext.getInstance().setAwardOfferShown(false);
            return null;
        });
        loginScreen();
        logIn("dave", "dave123");
        // Ticking don't-show-again before OK stores the popup preference as false in .myprefs.
        click("#dontShowMeAgainCheck");
        click("#okBtn");
        assertEquals("false", prefs().getProperty("/net/dalvitia/iqwarsclient#showFacebookPopup"));
        fx(() -> {
            GameContext.getInstance().setAwardOfferShown(false);
            return null;
        });
        loginScreen();
        logIn("dave", "dave123");
        waitForLogin("dave");
        // An empty task runs after every task already queued on the FX thread, so a popup posted
        // by the login would be showing by the next check.
        fx(() -> null);
        // The stored false preference keeps the offer away on this login.
        assertNull(fx(() -> find("#likeUsLabelMessage")));
        assertFalse(GameContext.getInstance().isShowFacebookPopup());
    }

    @Test
    @Order(6)
    void demoLobby() throws Exception {
        // A free tournament whose start has passed but which is still listed is not counted down.
        Store.Tournament silver = standIns.store.tournaments().stream().filter(t -> t.name.equals("Silver Masters")).findFirst().get();
        // The real start time is kept so that it can be restored once the login screen has read
        // the list.
        long start = silver.time;
        // The store is changed under its own lock, as the other tests do.
        synchronized (standIns.store) {
            silver.time = System.currentTimeMillis() - 60000;
        }
        loginScreen();
        // Shown once the freeroll has started and left the list.
        click("#demoButton");
        // The time is restored after the click, so the demo lobby lists Silver Masters normally.
        synchronized (standIns.store) {
            silver.time = start;
        }
        waitFor(() -> find("#lobbyTabPane") != null);
        assertTrue(fx(() -> ((ListView<?>) find("#tournamentsListView")).getItems().stream()
                .anyMatch(t -> "Silver Masters".equals(((SimpleTournamentTO) t).getName()))));
        // Only each tab's style classes after the first are compared, in tab order.
        assertEquals(List.of(List.of("tournTab"), List.of("sngTab"), List.of("replayTab")), fx(() -> ((TabPane) find("#lobbyTabPane"))
                .getTabs().stream().map(t -> t.getStyleClass().subList(1, t.getStyleClass().size())).collect(Collectors.toList())));
        click("#helpBtn");
        assertEquals(msg("demoPlayer"), overlay());
        click("#okBtn");
        // Leaves the login screen showing for the next test.
        click("#logoutButton");
        waitFor(() -> find("#loginButton") != null);
    }

    @Test
    @Order(7)
    void rememberMeLogsInOnTheNextStart() throws Exception {
        // Remember-me saves the player id and a secret, not the typed nickname and password.
        click("#rememberMeCheck");
        logIn("alice", "alice123");
        waitForLogin("alice");
        Store.Account alice = standIns.store.byNickname("alice");
        assertEquals(List.of(String.valueOf(alice.playerId), alice.secret), List.of(
                prefs().getProperty("/net/dalvitia/iqwarsclient#username"), prefs().getProperty("/net/dalvitia/iqwarsclient#password")));
        // The reloaded screen must refill both fields from the preferences, and logging in with
        // them must work.
        loginScreen();
        assertEquals(List.of(String.valueOf(alice.playerId), alice.secret), List.of(text("#usernameTextField"), text("#passwordField")));
        click("#loginButton");
        waitForLogin("alice");
    }

    @Test
    @Order(8)
    void logInWithFacebook() throws Exception {
        loginScreen();
        // The Facebook button lands on carol's lobby with her IQ score.
        click("#fbLoginButton");
        waitText("#userNameLabel", "carol");
        waitText("#iqScoreLabel", "112");
    }

    @Test
    @Order(9)
    void editProfileAndPassword() throws Exception {
        click("#editAccountButton");
        // Waits for the form to load the stored city, so the typed value is not overwritten
        // afterwards.
        waitFor(() -> find("#cityTextField") instanceof TextField t && "Stockholm".equals(t.getText()));
        type("#cityTextField", "Uppsala");
        click("#confirmButton");
        waitFor(() -> find("#userNameLabel") != null);
        // Checked in the StandIns store, not on screen.
        assertEquals("Uppsala", standIns.store.byNickname("carol").city);

        click("#editAccountButton");
        fx(() -> {
            ((TabPane) find("#tabPane")).getSelectionModel().select(1);
            return null;
        });
        // A wrong old password is refused even though the new pair matches.
        type("#oldPasswordField", "wrong");
        type("#newPasswordField", "carol456");
        type("#retypeNewPasswordField", "carol456");
        click("#confirmButton");
        assertEquals(msg("invalidPassword"), text("#errorLbl"));
        type("#oldPasswordField", "carol123");
        click("#confirmButton");
        waitFor(() -> find("#userNameLabel") != null);
        assertEquals("carol456", standIns.store.byNickname("carol").password);
    }
}
