/*
 * Every public method becomes one blocking request through the byte-level call: a non-null body is
 * serialized to JSON by the shared mapper, and the response bytes are decoded into the named type
 * or, for the captcha, read as an image. The tournament lookups log failures and return null; the
 * remaining request methods pass IOException on to their callers.
 */
package net.dalvitia.iqwarsclient.service;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.List;

import javafx.scene.image.Image;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.dalvitia.iqwarsclient.model.ReplayTournament;
import net.dalvitia.iqwarsclient.service.to.BasicResponse;
import net.dalvitia.iqwarsclient.service.to.ChangePasswordRequest;
import net.dalvitia.iqwarsclient.service.to.GetProfileResponse;
import net.dalvitia.iqwarsclient.service.to.LikeRequest;
import net.dalvitia.iqwarsclient.service.to.LiveTournamentsResponse;
import net.dalvitia.iqwarsclient.service.to.LoginRequest;
import net.dalvitia.iqwarsclient.service.to.LoginResponse;
import net.dalvitia.iqwarsclient.service.to.PlayerProfile;
import net.dalvitia.iqwarsclient.service.to.RegisterPlayerRequest;
import net.dalvitia.iqwarsclient.service.to.RegisterPlayerResponse;
import net.dalvitia.iqwarsclient.service.to.SimpleTournamentTO;
import net.dalvitia.iqwarsclient.service.to.TournamentsResponse;

import org.apache.log4j.Logger;

/**
 * Client of the admin server: JSON over HTTP to http://<iqwars.webserver>/. The session cookie
 * set by the login (and by the captcha) is kept in this client's own cookie manager, so the
 * profile, password and like calls act for the logged-in player and the captcha answer is
 * checked against the image this client fetched.
 */
public class AdminServerCommunication {

    private static final Logger logger = Logger.getLogger(AdminServerCommunication.class);

    private static final AdminServerCommunication INSTANCE = new AdminServerCommunication();

    /**
     * Evaluated when the singleton is built, so the iqwars.webserver property must be set before
     * the class is first used; later changes are ignored.
     */
    private final String baseUrl = "http://" + System.getProperty("iqwars.webserver", "quizhost.example") + "/";

    /**
     * The version pins HTTP/1.1; the cookie manager's default policy keeps cookies only from the
     * server that set them.
     */
    private final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
            .cookieHandler(new CookieManager()).build();

    /**
     * Unknown JSON properties are skipped, so responses may carry fields the transfer objects
     * lack.
     */
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private AdminServerCommunication() {
    }

    public static AdminServerCommunication getInstance() {
        return INSTANCE;
    }

    /**
     * Failures arrive as IOException whose message names the cause, e.g.
     * java.net.NoRouteToHostException.
     */
    private byte[] call(String method, String path, Object body) throws IOException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl + path))
                .method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofByteArray(mapper.writeValueAsBytes(body)))
                .header("Content-Type", "application/json").build();
        try {
            // The status code is never looked at, so any body, including an error page, goes on to
            // the caller's decoding.
            return client.send(request, BodyHandlers.ofByteArray()).body();
        } catch (IOException e) {
            // The message joins the exception's text and its cause, e.g.
            // "java.net.ConnectException caused by null" when there is no cause.
            throw new IOException(e + " caused by " + e.getCause(), e);
        } catch (InterruptedException e) {
            // An interrupt during the wait also becomes an IOException, so callers catch a single
            // type.
            throw new IOException(e.toString(), e);
        }
    }

    private <T> T call(String method, String path, Object body, Class<T> type) throws IOException {
        // Jackson's mapping failures are themselves IOExceptions, so they reach callers the same
        // way network failures do.
        return mapper.readValue(call(method, path, body), type);
    }

    public LoginResponse login(LoginRequest request) throws IOException {
        return call("POST", "login", request, LoginResponse.class);
    }

    /**
     * @return the live tournaments, or null when the server cannot be asked
     */
    public List<SimpleTournamentTO> getLiveTournaments() {
        try {
            // Any IOException, whether network or decoding, becomes null here, so callers check
            // for null instead of catching.
            return call("GET", "tournaments/live", null, LiveTournamentsResponse.class).getTournaments();
        } catch (IOException e) {
            logger.error("Can't get live tournaments", e);
            return null;
        }
    }

    public List<ReplayTournament> getReplayTournaments() {
        return replayTournaments("tournaments/replay");
    }

    public List<ReplayTournament> getReplayTournamentsLt() {
        return replayTournaments("tournaments/replay?country=LT");
    }

    private List<ReplayTournament> replayTournaments(String path) {
        try {
            return call("GET", path, null, TournamentsResponse.class).getTournaments();
        } catch (IOException e) {
            logger.error("Can't get replay tournaments", e);
            return null;
        }
    }

    /**
     * @param newCode true for a new captcha text, false for the current one drawn again
     */
    public Image getCaptchaImage(boolean newCode) throws IOException {
        // newCode is appended as the text true or false; the bytes go straight into Image, which
        // marks itself as in error instead of throwing when they cannot be decoded.
        return new Image(new ByteArrayInputStream(call("GET", "captcha?new=" + newCode, null)));
    }

    public RegisterPlayerResponse register(RegisterPlayerRequest request) throws IOException {
        return call("POST", "register", request, RegisterPlayerResponse.class);
    }

    public BasicResponse resetPassword(String email) throws IOException {
        // The email is serialized as a bare JSON string, so the text abc is sent as "abc" rather
        // than wrapped in an object.
        return call("POST", "password/reset", email, BasicResponse.class);
    }

    public GetProfileResponse getProfile() throws IOException {
        return call("GET", "profile", null, GetProfileResponse.class);
    }

    public BasicResponse updateProfile(PlayerProfile profile) throws IOException {
        // Every getter of the profile is serialized, so fields never set go out as null, 0 or
        // false.
        return call("PUT", "profile", profile, BasicResponse.class);
    }

    public BasicResponse setPassword(ChangePasswordRequest request) throws IOException {
        return call("POST", "password", request, BasicResponse.class);
    }

    public BasicResponse likeUs(LikeRequest request) throws IOException {
        return call("POST", "like", request, BasicResponse.class);
    }
}
