/*
 * JavaFX entry point that picks a preferences backend, shows the login screen and then runs the
 * online startup checks. If no internet connection is found, only an exit message is shown.
 * Otherwise it stores the player's country code from a geo-IP JSON lookup, connects to Firebase
 * and compares the server's game version with "1.5", and finally creates the Facebook wrapper. A
 * failed geo lookup is only logged, a Firebase failure shows an error message, and a version
 * mismatch shows an exit message.
 */
package net.dalvitia.iqwarsclient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;

import javafx.application.Application;
import javafx.stage.Stage;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

import net.dalvitia.iqwarsclient.fb.FacebookWrapper;
import net.dalvitia.iqwarsclient.gui.LoginScreenController;
import net.dalvitia.iqwarsclient.gui.ScreenLoader;
import net.dalvitia.iqwarsclient.prefs.FilePreferencesFactory;
import net.dalvitia.iqwarsclient.service.FirebaseClient;
import net.dalvitia.iqwarsclient.service.GameVersionListener;
import net.dalvitia.iqwarsclient.service.InternetConnectivityChecker;
import net.dalvitia.iqwarsclient.service.InternetFirebaseClient;

import org.apache.log4j.Logger;

public class DalviTiaClient extends Application {

    private static final Logger logger = Logger.getLogger(DalviTiaClient.class);

    public static void main(String[] args) {
        launch(args);
    }

    public void start(Stage primaryStage) throws InterruptedException {
        // On any OS whose name lacks "mac", java.util.prefs is pointed at the file-backed factory
        // and its file name. This happens before anything else in startup, because the Preferences
        // factory is fixed on first use.
        if (!System.getProperty("os.name").toLowerCase().contains("mac")) {
            System.setProperty("java.util.prefs.PreferencesFactory", FilePreferencesFactory.class.getName());
            System.setProperty("net.dalvitia.iqwarsclient.FilePreferencesFactory.file",
                    ".myprefs");
        }
        ScreenLoader<LoginScreenController> loader = ScreenLoader.getInstance();
        // Host services are handed to the shared loader before any screen is loaded from it.
        loader.setHostServices(getHostServices());

        // The login screen is shown first, so the dialogs below have ScreenLoader's primary stage
        // to attach to.
        LoginScreenController controller = loader.getController("LoginScreen.fxml");
        controller.showOnStage();

        // With no connectivity, none of the geo lookup, Firebase or Facebook setup runs.
        if (!InternetConnectivityChecker.isInternetAvailabale()) {
            ScreenLoader.getInstance().showExitMessage(
                    ScreenLoader.getInstance().getBundle().getString("errorMsg"),
                    ScreenLoader.getInstance().getBundle().getString("noInternet"),
                    ScreenLoader.getInstance().getPrimaryStage());
        } else {

            // The iqwars.geoip system property can override the lookup endpoint.
            // Try-with-resources closes both the reader and the stream.
            try (InputStream is = new URL(System.getProperty("iqwars.geoip", "http://ip-api.com/json"))
                    .openStream();
                    JsonReader rdr = Json.createReader(is)) {

                // The response must be a single JSON object whose countryCode member holds a
                // string.
                JsonObject obj = rdr.readObject();

                GameContext.getInstance().setCountryCode(obj.getString("countryCode"));
            } catch (IOException ex) {
                // Only I/O failures are caught here; the country code stays unset and startup
                // carries on to Firebase.
                logger.error("Cannt connect to freegeoip.net service for location detection", ex);
            }

            try {
                // checkGameVersion runs only if connect returns without throwing.
                FirebaseClient.INSTANCE.connect();
                FirebaseClient.INSTANCE.checkGameVersion(InternetFirebaseClient.GAME_ID, InternetFirebaseClient.OPERATOR_ID, null, new GameVersionListener() {

                    @Override
                    public void gameVersionReceived(final String gameVersionOnServer) {
                        // The match is an exact string comparison, so "1.6" or "1.5.0" from the
                        // server both trigger the exit message.
                        if (!gameVersionOnServer.equals("1.5")) {
                            ScreenLoader.getInstance().showExitMessage(
                                    ScreenLoader.getInstance().getBundle().getString("errorMsg"),
                                    ScreenLoader.getInstance().getBundle().getString("oldVersion"),
                                    ScreenLoader.getInstance().getPrimaryStage());
                        }
                    }
                });
            } catch (IOException | GeneralSecurityException ex) {
                logger.error("cant connect to firebase", ex);
                // This is reached when either connect or the version request throws;
                // LoginScreen.fxml is passed as the screen argument.
                ScreenLoader.getInstance().showErrorMessage(ScreenLoader.getInstance().getBundle().getString("errorMsg"),
                        ScreenLoader.getInstance().getBundle().getString("serverIsDown"),
                        ScreenLoader.getInstance().getPrimaryStage(), "LoginScreen.fxml");
            }

            // Called only for its side effects: it builds the singleton, installs the URL handler
            // factory and starts loading the Facebook page.
            FacebookWrapper.getInstance();
        }
    }

}
