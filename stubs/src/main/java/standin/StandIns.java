// Stand-in for the game server and the web server: starts both in one process.
package standin;

import java.io.IOException;

/**
 * Options: --question-seconds N (default 20), --start-seconds N (until the scheduled tournaments
 * start, default 300), --country CC (what the web stand-in reports, default empty).
 */
public class StandIns {

    public final Store store;
    private final GameServer game;
    private final WebServer web;

    private StandIns(Store store, GameServer game, WebServer web) {
        this.store = store;
        this.game = game;
        this.web = web;
    }

    public static void main(String[] args) throws Exception {
        start(args);
        Thread.currentThread().join();
    }

    public static StandIns start(String... args) throws IOException {
        int questionSeconds = 20;
        int startSeconds = 300;
        String country = "";
        for (int i = 0; i < args.length; i += 2) {
            String value = i + 1 < args.length ? args[i + 1] : "";
            switch (args[i]) {
                case "--question-seconds" -> questionSeconds = Integer.parseInt(value);
                case "--start-seconds" -> startSeconds = Integer.parseInt(value);
                case "--country" -> country = value;
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        Store store = new Store(startSeconds, country);
        GameServer game = new GameServer(store, questionSeconds);
        return new StandIns(store, game, new WebServer(store).start());
    }

    /** Closes the server sockets and the client connections and stops the timers. */
    public void stop() {
        game.stop();
        web.stop();
    }
}
