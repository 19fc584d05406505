// Stand-in for the game server: logins, lobby, registrations and replay tables on 127.0.0.1:4123.
package standin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.telvetra.firebase.api.util.ParameterUtil;
import com.telvetra.firebase.io.ProtocolObject;
import com.telvetra.firebase.io.protocol.CreateTableRequestPacket;
import com.telvetra.firebase.io.protocol.CreateTableResponsePacket;
import com.telvetra.firebase.io.protocol.Enums;
import com.telvetra.firebase.io.protocol.GameTransportPacket;
import com.telvetra.firebase.io.protocol.GameVersionPacket;
import com.telvetra.firebase.io.protocol.JoinRequestPacket;
import com.telvetra.firebase.io.protocol.JoinResponsePacket;
import com.telvetra.firebase.io.protocol.LobbySubscribePacket;
import com.telvetra.firebase.io.protocol.LoginRequestPacket;
import com.telvetra.firebase.io.protocol.LoginResponsePacket;
import com.telvetra.firebase.io.protocol.Param;
import com.telvetra.firebase.io.protocol.PlayerQueryRequestPacket;
import com.telvetra.firebase.io.protocol.PlayerQueryResponsePacket;
import com.telvetra.firebase.io.protocol.TableRemovedPacket;
import com.telvetra.firebase.io.protocol.TableSnapshotListPacket;
import com.telvetra.firebase.io.protocol.TableSnapshotPacket;
import com.telvetra.firebase.io.protocol.TableUpdatePacket;
import com.telvetra.firebase.io.protocol.VersionPacket;

/**
 * Packets are Java-serialized objects, one socket per client. Every packet and every timed step
 * is handled inside synchronized (store).
 */
class GameServer {

    static final int PORT = 4123;
    private static final int OK = -1;

    final Store store;
    final int questionSeconds;
    private final ServerSocket server = new ServerSocket();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final List<Session> sessions = new ArrayList<>();
    private final Map<Integer, Session> online = new HashMap<>();
    private final Map<Integer, Game> games = new HashMap<>();
    private int nextTableId = 1000;

    private class Session {
        final Socket socket;
        ObjectOutputStream out;
        Store.Account account;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(ProtocolObject packet) {
            try {
                out.writeObject(packet);
                out.reset();
                out.flush();
            } catch (IOException e) {
                close(this);
            }
        }
    }

    GameServer(Store store, int questionSeconds) throws IOException {
        this.store = store;
        this.questionSeconds = questionSeconds;
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        for (Store.Tournament t : store.tables) {
            if (t.type == 0) {
                later(t.time - System.currentTimeMillis(), () -> start(t));
            }
        }
        new Thread(this::accept, "game-server").start();
        System.out.println("game server: listening on 127.0.0.1:" + PORT);
    }

    void stop() {
        timer.shutdownNow();
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (store) {
            new ArrayList<>(sessions).forEach(this::close);
        }
    }

    /** Runs the step after ms milliseconds, inside synchronized (store). */
    void later(long ms, Runnable step) {
        timer.schedule(() -> {
            synchronized (store) {
                try {
                    step.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, Math.max(0, ms), TimeUnit.MILLISECONDS);
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(new Session(socket)), "game-client").start();
            }
        } catch (IOException e) {
            // server closed
        }
    }

    private void serve(Session c) {
        try {
            c.out = new ObjectOutputStream(c.socket.getOutputStream());
            c.out.flush();
            ObjectInputStream in = new ObjectInputStream(c.socket.getInputStream());
            synchronized (store) {
                sessions.add(c);
            }
            while (true) {
                ProtocolObject packet = (ProtocolObject) in.readObject();
                System.out.println("game server: got " + packet);
                synchronized (store) {
                    handle(c, packet);
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            // the client left
        } finally {
            synchronized (store) {
                close(c);
            }
        }
    }

    private void close(Session c) {
        sessions.remove(c);
        if (c.account != null && online.get(c.account.playerId) == c) {
            online.remove(c.account.playerId);
        }
        try {
            c.socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void handle(Session c, ProtocolObject packet) {
        if (packet instanceof GameVersionPacket v) {
            GameVersionPacket r = new GameVersionPacket();
            r.game = v.game;
            r.operatorid = v.operatorid;
            r.version = "1.5";
            c.send(r);
        } else if (packet instanceof VersionPacket v) {
            c.send(new VersionPacket(v.game, v.operatorid, v.protocol));
        } else if (packet instanceof LoginRequestPacket l) {
            login(c, l);
        } else if (c.account == null) {
            System.out.println("game server: not logged in, dropped");
        } else if (packet instanceof PlayerQueryRequestPacket q && store.byId(q.pid) != null) {
            PlayerQueryResponsePacket r = new PlayerQueryResponsePacket();
            r.data = playerInfo(store.byId(q.pid));
            c.send(r);
        } else if (packet instanceof LobbySubscribePacket s) {
            int type = "sng".equals(s.address) ? 1 : 0;
            TableSnapshotListPacket r = new TableSnapshotListPacket();
            r.snapshots = new ArrayList<>();
            for (Store.Tournament t : store.tables) {
                if (!t.replay && t.type == type) {
                    r.snapshots.add(snapshot(t));
                }
            }
            c.send(r);
        } else if (packet instanceof JoinRequestPacket j) {
            join(c, j);
        } else if (packet instanceof CreateTableRequestPacket r) {
            createTable(c, r);
        } else if (packet instanceof GameTransportPacket g && g.gamedata.length > 0) {
            Game game = games.get(g.tableid);
            if (g.gamedata[0] == 7) {
                unregister(c, g.tableid);
            } else if (game != null) {
                game.received(c.account.playerId, g.gamedata);
            }
        }
    }

    /** user and password are the player id and secret the web stand-in hands out. */
    private void login(Session c, LoginRequestPacket l) {
        Store.Account a = l.user.matches("\\d{1,9}") ? store.byId(Integer.parseInt(l.user)) : null;
        LoginResponsePacket r = new LoginResponsePacket();
        if (a == null || !a.activated || !a.secret.equals(l.password)) {
            r.status = Enums.ResponseStatus.DENIED;
            r.code = 1;
        } else {
            c.account = a;
            online.put(a.playerId, c);
            r.status = Enums.ResponseStatus.OK;
            r.pid = a.playerId;
            r.screenname = a.nickname;
            byte[] top = ("t" + store.topPlayers()).getBytes(StandardCharsets.UTF_8);
            r.credentials = ByteBuffer.allocate(4 + top.length).putInt(a.liked ? 0 : Store.AWARD_AMOUNT).put(top).array();
        }
        c.send(r);
    }

    private static byte[] playerInfo(Store.Account a) {
        ByteBuffer b = ByteBuffer.allocate(40 + 8 * a.registeredIn.size());
        b.putInt(a.iqScore).putInt(a.highestPlace).putInt(a.gamesPlayed);
        b.putInt(a.realCredits).putInt(a.playCredits).putInt(a.realWon).putInt(a.playWon);
        b.putLong(System.currentTimeMillis()).putInt(a.status);
        a.registeredIn.forEach(b::putLong);
        return b.array();
    }

    private TableSnapshotPacket snapshot(Store.Tournament t) {
        TableSnapshotPacket s = new TableSnapshotPacket();
        s.tableid = t.tableId;
        s.name = t.name;
        s.params = new ArrayList<>(List.of(param("id", t.id), param("buyin", t.buyin), param("time", t.time),
                param("description", t.description), param("numQuestions", t.numQuestions),
                param("breakAfter", t.breakAfter), param("numRegistered", t.registered.size()),
                param("minPlayers", t.minPlayers), param("type", t.type), param("status", t.status)));
        if (t.creditType != null) {
            s.params.add(param("creditType", t.creditType));
        }
        if (t.replay) {
            s.params.add(param("finished", true));
        }
        return s;
    }

    private static Param param(String key, Object value) {
        return ParameterUtil.createParam(key, String.valueOf(value));
    }

    private Store.Tournament table(int tableId) {
        return store.tables.stream().filter(t -> t.tableId == tableId).findFirst().orElse(null);
    }

    /** Join codes: 0 general, 1 needs Silver, 5 already started, 6 not enough credits. */
    private void join(Session c, JoinRequestPacket j) {
        Store.Tournament t = table(j.tableid);
        Store.Account a = c.account;
        int creditType = 0;
        for (Param p : j.params) {
            if (p.key.equals("creditType")) {
                creditType = Integer.parseInt(ParameterUtil.convertAsString(p).getValue());
            }
        }
        int code = OK;
        boolean added = false;
        if (t == null) {
            code = 0;
        } else if (t.registered.containsKey(a.playerId)) {
            code = OK;
        } else if (t.silver && a.status == 0) {
            code = 1;
        } else if (t.status != 0) {
            code = 5;
        } else if (t.creditType != null && t.creditType != creditType) {
            code = 0;
        } else if (a.credits(creditType) < t.buyin) {
            code = 6;
        } else {
            a.addCredits(creditType, -(int) t.buyin);
            t.registered.put(a.playerId, creditType);
            if (!t.replay) {
                a.registeredIn.add(t.id);
            }
            added = true;
        }
        JoinResponsePacket r = new JoinResponsePacket();
        r.tableid = j.tableid;
        r.status = code == OK ? Enums.JoinResponseStatus.OK : Enums.JoinResponseStatus.DENIED;
        r.code = Math.max(code, 0);
        c.send(r);
        if (added) {
            broadcast(update(t));
            if (t.replay || t.type == 1 && t.registered.size() >= t.minPlayers) {
                start(t);
            }
        }
    }

    private void unregister(Session c, int tableId) {
        Store.Tournament t = table(tableId);
        Store.Account a = c.account;
        if (t != null && t.status == 0 && t.registered.containsKey(a.playerId)) {
            a.addCredits(t.registered.remove(a.playerId), (int) t.buyin);
            a.registeredIn.remove(t.id);
            broadcast(update(t));
        }
        send(a.playerId, tableId, new byte[] {8});
    }

    /** A replay table for the replay tournament in the key "tournametId", shown to its requester. */
    private void createTable(Session c, CreateTableRequestPacket request) {
        Store.Replay replay = null;
        for (Param p : request.params) {
            if (p.key.equals("tournametId")) {
                replay = store.replay(Long.parseLong(ParameterUtil.convertAsString(p).getValue()));
            }
        }
        CreateTableResponsePacket r = new CreateTableResponsePacket();
        r.status = replay == null ? Enums.ResponseStatus.FAILED : Enums.ResponseStatus.OK;
        if (replay != null) {
            Store.Tournament t = new Store.Tournament();
            t.tableId = nextTableId++;
            t.id = replay.id;
            t.name = replay.name;
            t.description = replay.description;
            t.time = System.currentTimeMillis();
            t.buyin = replay.buyin;
            t.creditType = 1;
            t.minPlayers = 1;
            t.breakAfter = 0;
            t.replay = true;
            store.tables.add(t);
            r.tableid = t.tableId;
            TableSnapshotListPacket list = new TableSnapshotListPacket();
            list.snapshots = new ArrayList<>(List.of(snapshot(t)));
            c.send(r);
            c.send(list);
        } else {
            c.send(r);
        }
    }

    /** A scheduled start, or an SNG or replay table once its players have joined. */
    private void start(Store.Tournament t) {
        if (!store.tables.contains(t) || t.status != 0) {
            return;
        }
        if (t.registered.size() < t.minPlayers) {
            System.out.println("game server: not enough players, cancelled " + t.name);
            for (Map.Entry<Integer, Integer> e : t.registered.entrySet()) {
                store.byId(e.getKey()).addCredits(e.getValue(), (int) t.buyin);
                send(e.getKey(), t.tableId, new byte[] {4, 0});
            }
            remove(t);
            return;
        }
        System.out.println("game server: started " + t.name);
        t.status = 1;
        Game game = new Game(this, t);
        games.put(t.tableId, game);
        game.start();
        broadcast(update(t));
    }

    /** Drops the table and tells every client. */
    void remove(Store.Tournament t) {
        store.tables.remove(t);
        games.remove(t.tableId);
        for (int playerId : t.registered.keySet()) {
            store.byId(playerId).registeredIn.remove(t.id);
        }
        TableRemovedPacket r = new TableRemovedPacket();
        r.tableid = t.tableId;
        broadcast(r);
    }

    private TableUpdatePacket update(Store.Tournament t) {
        TableUpdatePacket u = new TableUpdatePacket();
        u.tableid = t.tableId;
        u.params = new ArrayList<>(List.of(param("numRegistered", t.registered.size()), param("status", t.status)));
        return u;
    }

    private void broadcast(ProtocolObject packet) {
        for (Session c : new ArrayList<>(sessions)) {
            if (c.account != null) {
                c.send(packet);
            }
        }
    }

    /** Sends to the player's newest connection, if any. */
    void send(int playerId, ProtocolObject packet) {
        Session c = online.get(playerId);
        if (c != null) {
            c.send(packet);
        }
    }

    void send(int playerId, int tableId, byte[] gamedata) {
        GameTransportPacket g = new GameTransportPacket();
        g.tableid = tableId;
        g.gamedata = gamedata;
        send(playerId, g);
    }
}
