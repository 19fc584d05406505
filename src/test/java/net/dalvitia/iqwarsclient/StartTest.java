/*
 * Boots the client once for the whole class with the country option set to SE, then checks that
 * startup leaves the game context, the server connection and the login screen in the expected
 * state, and that every listed FXML view loads together with its controller. Both tests share the
 * one program started before all tests, so each sees whatever state startup and the other test
 * left behind.
 */
package net.dalvitia.iqwarsclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dalvitia.iqwarsclient.gui.Controller;
import net.dalvitia.iqwarsclient.gui.ScreenLoader;
import net.dalvitia.iqwarsclient.service.FirebaseClient;

class StartTest extends ClientFixture {

    @BeforeAll
    static void start() throws Exception {
        startProgram("--country", "SE");
    }

    @Test
    void startReachesLoginScreen() throws Exception {
        // The only wait for startup in the test is this fixed one-second pause before the checks.
        Thread.sleep(1000);
        // The code must match the value passed after "--country" when the program was started.
        assertEquals("SE", GameContext.getInstance().getCountryCode());
        assertTrue(FirebaseClient.INSTANCE.isConnected());
        // The expected title is read from the loader's resource bundle under the key "title", so
        // the check does not fix the text in the test.
        assertEquals(ScreenLoader.getInstance().getBundle().getString("title"),
                fx(() -> ScreenLoader.getInstance().getPrimaryStage().getTitle()));
        assertNotNull(fx(() -> find("#usernameTextField")));
        assertNull(fx(() -> find("#messageLabel")), "no overlay");
    }

    @Test
    void everyViewLoadsWithItsController() throws Exception {
        for (String view : new String[] {"LoginScreen", "Overlay", "ResetPasswordScreen", "SignUpScreen",
                "SignupSummaryPopup", "EditProfileScreen", "LobbyScreen", "LobbyScreenDemo", "CreditTypeSelectionScreen",
                "FacebookLikePopup", "GameScreen", "TournamentStartScreen", "BreakScreen", "CalculatingResultsPopUp",
                "TournamentResultScreen", "TournamentAnswersScreen", "ConnectingToServerPopUp", "DepositScreen",
                "WithdrawScreen", "HelpScreen"}) {
            // Each name gets ".fxml" appended, so "LoginScreen" is requested as
            // "LoginScreen.fxml"; a null controller would fail on the next line with an exception
            // rather than an assertion.
            Controller controller = fx(() -> ScreenLoader.getInstance().getController(view + ".fxml"));
            // The view name is the failure message, so a broken view is named in the report.
            assertNotNull(controller.getRoot(), view);
        }
        // This runs after every view has been loaded, so it shows that none of those loads put up
        // the message overlay.
        assertNull(fx(() -> find("#messageLabel")), "no error overlay");
    }
}
