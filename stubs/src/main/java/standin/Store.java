// Stand-in for the shared server-side state of the game and web servers: in memory, seeded in code.
package standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Accounts, tournament tables and replay tournaments. The methods are synchronized on the store;
 * whoever reads or changes the public fields does so inside synchronized (store).
 */
public class Store {

    /** The like and sign-up bonus, in PLAY credits. */
    public static final int AWARD_AMOUNT = 100;

    public static class Account {
        public int playerId;
        public String nickname, password, email, firstName, lastName, country, city, secret, fbToken;
        public long dateOfBirth;
        public boolean male, activated, liked;
        /** Credits: REAL in cents, PLAY as a count. status: 0 Bronze. highestPlace: -1 none. */
        public int realCredits, playCredits, realWon, playWon, iqScore = 100, highestPlace = -1, gamesPlayed, status;
        public final Set<Long> registeredIn = new LinkedHashSet<>();

        /** creditType: 0 REAL, 1 PLAY. */
        int credits(int creditType) {
            return creditType == 0 ? realCredits : playCredits;
        }

        void addCredits(int creditType, int amount) {
            if (creditType == 0) {
                realCredits += amount;
            } else {
                playCredits += amount;
            }
        }
    }

    /** A table: a seeded tournament, or a replay table the game server opened. */
    public static class Tournament {
        public long id;
        public String name, description;
        public long time;
        /** type: 0 REGULAR, 1 SNG. status: 0 REGISTERING, 1 IN_PROGRESS. */
        public int minPlayers, numQuestions = 6, breakAfter = 3, type, tableId, status;
        public double buyin;
        /** 0 REAL, 1 PLAY, null either. */
        public Integer creditType;
        public boolean silver, replay;
        /** Registered player id to the credit type paid with. */
        public final Map<Integer, Integer> registered = new LinkedHashMap<>();
    }

    public static class Replay {
        public long id;
        public String name, description;
        /** In PLAY credits. */
        public double buyin;
        public boolean lt;
    }

    public final String country;
    private final List<Account> accounts = new ArrayList<>();
    final List<Tournament> tables = new ArrayList<>();
    private final List<Replay> replays = new ArrayList<>();

    /**
     * startSeconds: seconds from now until the scheduled tournaments start. country: the country
     * code the web stand-in reports.
     */
    Store(int startSeconds, String country) {
        this.country = country;
        account("alice", "Alice", "Andersson", 1000, 1000, 105, false);
        account("bob", "Bob", "Berg", 500, 500, 98, true).activated = false;
        account("carol", "Carol", "Carlsson", 0, 0, 112, true).fbToken = "fbtoken-1";

        long now = System.currentTimeMillis();
        long start = now + startSeconds * 1000L;
        table(1, 101, "Daily Freeroll", "Free entry.", start, 0, 0, null, 1);
        table(2, 102, "Evening Cup", "Buy-in 100 REAL or PLAY credits, the winner takes the pool.", start, 0, 100, null, 2);
        table(3, 103, "Quick Sit & Go", "Starts as soon as two players have joined.", now, 1, 50, 1, 2);
        table(4, 104, "LT Weekly", "For players in Lithuania.", start + 3600_000, 0, 0, null, 1);
        table(5, 105, "Silver Masters", "For Silver members.", start + 3600_000, 0, 0, null, 1).silver = true;

        replay(201, "Science Night", 10, false);
        replay(202, "History Hour", 20, false);
        replay(203, "LT Lithuania Quiz", 10, true);
    }

    private Account account(String nick, String first, String last, int real, int play, int iq, boolean male) {
        Account a = addAccount(nick, nick + "123", nick + "@example.com");
        a.firstName = first;
        a.lastName = last;
        a.country = "Sweden";
        a.city = "Stockholm";
        a.dateOfBirth = LocalDate.of(1990, 5, 17).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        a.male = male;
        a.realCredits = real;
        a.playCredits = play;
        a.iqScore = iq;
        return a;
    }

    private Tournament table(int tableId, long id, String name, String description, long time, int type,
            double buyin, Integer creditType, int minPlayers) {
        Tournament t = new Tournament();
        t.tableId = tableId;
        t.id = id;
        t.name = name;
        t.description = description;
        t.time = time;
        t.type = type;
        t.buyin = buyin;
        t.creditType = creditType;
        t.minPlayers = minPlayers;
        tables.add(t);
        return t;
    }

    private void replay(long id, String name, double buyin, boolean lt) {
        Replay r = new Replay();
        r.id = id;
        r.name = name;
        r.description = "Replay of a past tournament: " + name + ".";
        r.buyin = buyin;
        r.lt = lt;
        replays.add(r);
    }

    /**
     * A new activated account with a new id, no credits and no profile. Its secret is the same in
     * every run, so a remembered (playerId, secret) pair still logs in after the stand-ins restart.
     */
    public synchronized Account addAccount(String nickname, String password, String email) {
        Account a = new Account();
        a.playerId = accounts.size() + 1;
        a.nickname = nickname;
        a.password = password;
        a.email = email;
        a.secret = UUID.nameUUIDFromBytes(nickname.getBytes(StandardCharsets.UTF_8)).toString();
        a.activated = true;
        accounts.add(a);
        return a;
    }

    public synchronized Account byNickname(String nickname) {
        return accounts.stream().filter(a -> a.nickname.equals(nickname)).findFirst().orElse(null);
    }

    public synchronized Account byEmail(String email) {
        return accounts.stream().filter(a -> a.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    public synchronized Account byId(int playerId) {
        return accounts.stream().filter(a -> a.playerId == playerId).findFirst().orElse(null);
    }

    public synchronized Account byFbToken(String fbToken) {
        return accounts.stream().filter(a -> fbToken.equals(a.fbToken)).findFirst().orElse(null);
    }

    /** The scheduled and SNG tournaments not yet played, replay tables left out. */
    public synchronized List<Tournament> tournaments() {
        return tables.stream().filter(t -> !t.replay).collect(Collectors.toList());
    }

    /** The LT replay tournaments, or the others. */
    public synchronized List<Replay> replays(boolean lt) {
        return replays.stream().filter(r -> r.lt == lt).collect(Collectors.toList());
    }

    synchronized Replay replay(long id) {
        return replays.stream().filter(r -> r.id == id).findFirst().orElse(null);
    }

    /** The ten best by IQ score as "nick;iq;nick;iq…". */
    synchronized String topPlayers() {
        return accounts.stream().sorted(Comparator.comparingInt((Account a) -> -a.iqScore)).limit(10)
                .map(a -> a.nickname + ";" + a.iqScore).collect(Collectors.joining(";"));
    }
}
