// Stand-in for the admin web server and the geo-IP lookup, on 127.0.0.1:80.
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * JSON over HTTP for the client's AdminServerCommunication, with a session cookie (SID) that
 * holds the logged-in player and the captcha text. Also answers /json with the country code of
 * the store.
 */
public class WebServer {

    private static class Session {
        Integer playerId;
        String captcha;
    }

    private final Store store;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private HttpServer server;

    public WebServer(Store store) {
        this.store = store;
    }

    public WebServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = String.valueOf(ex.getRequestURI().getQuery());
            Session session = session(ex);
            JsonNode body = "GET".equals(ex.getRequestMethod()) ? null : mapper.readTree(ex.getRequestBody());
            System.out.println("web: " + ex.getRequestMethod() + " " + ex.getRequestURI());
            switch (path) {
                case "/login" -> json(ex, login(session, body));
                case "/tournaments/live" -> json(ex, Map.of("errorCode", "Ok", "tournaments", live()));
                case "/tournaments/replay" -> json(ex, Map.of("errorCode", "Ok", "tournaments", replays(query.contains("country=LT"))));
                case "/captcha" -> send(ex, 200, "image/png", captcha(session, query.contains("new=true")));
                case "/register" -> json(ex, register(session, body));
                case "/password/reset" -> json(ex, code(store.byEmail(body.asText()) != null, "Unauthorized"));
                case "/profile" -> json(ex, profile(session, body));
                case "/password" -> json(ex, password(session, body));
                case "/like" -> json(ex, like(session, body));
                case "/json" -> json(ex, Map.of("countryCode", store.country));
                default -> send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    private Session session(HttpExchange ex) {
        String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        for (String part : cookie.split(";\\s*")) {
            if (part.startsWith("SID=") && sessions.containsKey(part.substring(4))) {
                return sessions.get(part.substring(4));
            }
        }
        String id = UUID.randomUUID().toString();
        ex.getResponseHeaders().add("Set-Cookie", "SID=" + id + "; Path=/");
        Session session = new Session();
        sessions.put(id, session);
        return session;
    }

    private static Map<String, Object> code(boolean ok, String failure) {
        return Map.of("errorCode", ok ? "Ok" : failure);
    }

    private static String text(JsonNode body, String field) {
        return body.path(field).isNull() ? null : body.path(field).asText(null);
    }

    /** By nickname and password, by the (playerId, secret) pair, or by the Facebook token. */
    private Object login(Session session, JsonNode body) {
        String username = text(body, "username");
        String password = text(body, "password");
        String token = text(body, "authToken");
        Store.Account a;
        if (token != null) {
            a = store.byFbToken(token);
        } else {
            a = store.byNickname(username);
            if (a == null && username != null && username.matches("\\d+")) {
                a = store.byId(Integer.parseInt(username));
                a = a != null && a.secret.equals(password) ? a : null;
            } else if (a != null && !a.password.equals(password)) {
                a = null;
            }
        }
        if (a == null) {
            return code(false, "Unauthorized");
        }
        if (!a.activated) {
            return code(false, "UserNotActivated");
        }
        session.playerId = a.playerId;
        return Map.of("errorCode", "Ok", "playerId", String.valueOf(a.playerId), "secret", a.secret);
    }

    private List<Map<String, Object>> live() {
        synchronized (store) {
            return store.tournaments().stream().map(t -> Map.<String, Object>of("id", t.id, "name", t.name,
                    "time", t.time, "minPlayers", t.minPlayers, "numberOfQuestions", t.numQuestions,
                    "type", t.type == 0 ? "REGULAR" : "SNG", "buyin", t.buyin, "description", t.description))
                    .collect(Collectors.toList());
        }
    }

    private List<Map<String, Object>> replays(boolean lt) {
        return store.replays(lt).stream().map(r -> Map.<String, Object>of("id", r.id, "name", r.name,
                "buyin", r.buyin, "description", r.description)).collect(Collectors.toList());
    }

    /** A PNG of the session's captcha text; a new text unless asked for the current one. */
    private byte[] captcha(Session session, boolean newText) throws IOException {
        if (newText || session.captcha == null) {
            session.captcha = Integer.toString(10000 + random.nextInt(90000));
        }
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(session.captcha, 12, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private Object register(Session session, JsonNode body) {
        if (session.captcha == null || !session.captcha.equals(text(body, "securityCode"))) {
            return code(false, "WrongCaptcha");
        }
        boolean nickTaken = store.byNickname(text(body, "nickname")) != null;
        boolean emailTaken = store.byEmail(text(body, "emailAddress")) != null;
        if (nickTaken || emailTaken) {
            return code(false, nickTaken && emailTaken ? "NickEmailExist" : nickTaken ? "NicknameExists" : "EmailExists");
        }
        session.captcha = null;
        synchronized (store) {
            Store.Account a = store.addAccount(text(body, "nickname"), text(body, "password"), text(body, "emailAddress"));
            updateProfile(a, body);
            String token = text(body, "authToken");
            if (token != null && store.byFbToken(token) == null) {
                a.fbToken = token;
            }
        }
        return Map.of("errorCode", "Ok", "awardAmount", Store.AWARD_AMOUNT);
    }

    private static void updateProfile(Store.Account a, JsonNode p) {
        a.email = text(p, "emailAddress");
        a.firstName = text(p, "firstName");
        a.lastName = text(p, "lastName");
        a.country = text(p, "country");
        a.city = text(p, "city");
        a.dateOfBirth = p.path("dateOfBirth").asLong();
        a.male = p.path("male").asBoolean();
    }

    /** GET reads the logged-in player's profile, PUT replaces it. */
    private Object profile(Session session, JsonNode body) {
        if (session.playerId == null) {
            return code(false, "Unauthorized");
        }
        synchronized (store) {
            Store.Account a = store.byId(session.playerId);
            if (body != null) {
                updateProfile(a, body);
                return code(true, null);
            }
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("nickname", a.nickname);
            p.put("firstName", a.firstName);
            p.put("lastName", a.lastName);
            p.put("emailAddress", a.email);
            p.put("country", a.country);
            p.put("city", a.city);
            p.put("dateOfBirth", a.dateOfBirth);
            p.put("male", a.male);
            return Map.of("errorCode", "Ok", "profile", p);
        }
    }

    private Object password(Session session, JsonNode body) {
        synchronized (store) {
            Store.Account a = session.playerId == null ? null : store.byId(session.playerId);
            if (a == null || !a.password.equals(text(body, "oldPassword"))) {
                return code(false, "Unauthorized");
            }
            a.password = text(body, "newPassword");
            return code(true, null);
        }
    }

    /** A like adds the bonus once; either answer ends the offer. */
    private Object like(Session session, JsonNode body) {
        if (session.playerId == null) {
            return code(false, "Unauthorized");
        }
        synchronized (store) {
            Store.Account a = store.byId(session.playerId);
            if (body.path("liked").asBoolean() && !a.liked) {
                a.playCredits += Store.AWARD_AMOUNT;
            }
            a.liked = true;
            return code(true, null);
        }
    }

    private void json(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json", mapper.writeValueAsBytes(value));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
