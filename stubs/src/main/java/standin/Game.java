// Stand-in for the game server: one tournament being played, from the start message to the result.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telvetra.firebase.io.protocol.SystemMessagePacket;

/**
 * Asks the questions in turn, each for the question time, with a break after breakAfter of them.
 * A correct answer scores the question's points (a hint question 3 less one per hint sent before
 * the answer, at least 1) and the seconds left. The winner takes the pool of buy-ins.
 */
class Game {

    private record Question(String text, List<String> answers, String correct, List<String> hints, byte[] image,
            int points) {
    }

    private static final List<Question> QUESTIONS = List.of(
            new Question("Which planet is known as the Red Planet?", List.of("Venus", "Mars", "Jupiter", "Saturn"),
                    "Mars", List.of(), null, 1),
            new Question("What is the chemical symbol of gold?", List.of(), "Au", List.of(), null, 1),
            new Question("Name this city.", List.of(), "Paris",
                    List.of("It lies on the river Seine.", "The Eiffel Tower stands there."), null, 3),
            new Question("How many circles are in the picture?", List.of("3", "4", "5", "6"), "5", List.of(),
                    circles(5), 2),
            new Question("How many sides does a hexagon have?", List.of("5", "6", "7", "8"), "6", List.of(), null, 1),
            new Question("What is 7 times 8?", List.of(), "56", List.of(), null, 1));

    private static class Player {
        final Store.Account account;
        final int creditType;
        final String[] answers;
        final int[] saved, hintsSeen;
        int points, timeSaved, correct;
        boolean gaveUp;

        Player(Store.Account account, int creditType, int numQuestions) {
            this.account = account;
            this.creditType = creditType;
            answers = new String[numQuestions];
            saved = new int[numQuestions];
            hintsSeen = new int[numQuestions];
        }
    }

    private final GameServer server;
    private final Store.Tournament t;
    private final long questionMs;
    private final Map<Integer, Player> players = new LinkedHashMap<>();
    private final int pool;
    private int k = -1, hints;
    private long deadline;

    Game(GameServer server, Store.Tournament t) {
        this.server = server;
        this.t = t;
        questionMs = server.questionSeconds * 1000L;
        t.registered.forEach((id, type) -> players.put(id, new Player(server.store.byId(id), type, t.numQuestions)));
        pool = (int) (t.buyin * players.size());
    }

    private Question question() {
        return QUESTIONS.get(k % QUESTIONS.size());
    }

    void start() {
        long delay = Math.min(5000, questionMs);
        SystemMessagePacket m = new SystemMessagePacket();
        m.message = "s" + t.tableId + ";" + players.size() + ";" + pool + ";" + delay;
        players.keySet().forEach(id -> server.send(id, m));
        server.later(delay, this::ask);
    }

    private void ask() {
        k++;
        hints = 0;
        deadline = System.currentTimeMillis() + questionMs;
        Question q = question();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(0);
            out.writeLong(k + 1);
            out.writeByte(q.hints.isEmpty() ? 0 : 1);
            out.writeInt(server.questionSeconds);
            writeText(out, q.text);
            out.writeInt(q.answers.size());
            for (String answer : q.answers) {
                writeText(out, answer);
            }
            if (q.image != null) {
                out.write(q.image);
            }
            out.writeInt(q.points);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sendAll(bytes.toByteArray());
        for (int i = 0; i < q.hints.size(); i++) {
            byte[] hint = q.hints.get(i).getBytes(StandardCharsets.UTF_8);
            byte[] data = ByteBuffer.allocate(5 + hint.length).put((byte) 10).putInt(hint.length).put(hint).array();
            server.later(questionMs * (i + 1) / (q.hints.size() + 1), () -> {
                hints++;
                sendAll(data);
            });
        }
        server.later(questionMs, this::timeUp);
    }

    private static void writeText(DataOutputStream out, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    /** An answer [1][long id][int index or text], or a give-up [11]. */
    void received(int playerId, byte[] data) {
        Player p = players.get(playerId);
        if (p == null) {
            return;
        }
        if (data[0] == 11) {
            p.gaveUp = true;
            p.account.registeredIn.remove(t.id);
            return;
        }
        ByteBuffer b = ByteBuffer.wrap(data);
        if (data[0] != 1 || data.length < 9 || b.getLong(1) != k + 1 || System.currentTimeMillis() > deadline) {
            return;
        }
        Question q = question();
        if (q.answers.size() > 1) {
            int index = data.length == 13 ? b.getInt(9) : -1;
            if (index < 0 || index >= q.answers.size()) {
                return;
            }
            p.answers[k] = q.answers.get(index);
        } else {
            p.answers[k] = new String(data, 9, data.length - 9, StandardCharsets.UTF_8);
        }
        p.saved[k] = (int) ((deadline - System.currentTimeMillis()) / 1000);
        p.hintsSeen[k] = hints;
        server.send(playerId, t.tableId, ByteBuffer.allocate(9).put((byte) 6).putInt(k).putInt(p.saved[k]).array());
        int answered = (int) players.values().stream().filter(o -> o.answers[k] != null).count();
        sendAll(ByteBuffer.allocate(9).put((byte) 5).putInt(k).putInt(answered).array());
    }

    private void timeUp() {
        Question q = question();
        for (Player p : players.values()) {
            if (p.answers[k] != null && p.answers[k].trim().equalsIgnoreCase(q.correct)) {
                p.points += q.hints.isEmpty() ? q.points : Math.max(1, q.points - p.hintsSeen[k]);
                p.timeSaved += p.saved[k];
                p.correct++;
            }
        }
        List<Player> ranking = new ArrayList<>(players.values());
        ranking.sort(Comparator.comparingInt((Player p) -> -p.points).thenComparingInt(p -> -p.timeSaved));
        for (Player p : players.values()) {
            StringBuilder text = new StringBuilder(";").append(record(p));
            ranking.forEach(o -> text.append(';').append(record(o)));
            byte[] names = text.toString().getBytes(StandardCharsets.UTF_8);
            send(p, ByteBuffer.allocate(9 + names.length).put((byte) 9).putInt(ranking.indexOf(p)).putInt(winnings(p))
                    .put(names).array());
        }
        if (k + 1 == t.numQuestions) {
            end();
        } else if (k + 1 == t.breakAfter) {
            sendAll(ByteBuffer.allocate(9).put((byte) 3).putLong(questionMs).array());
            server.later(questionMs, this::ask);
        } else {
            ask();
        }
    }

    private String record(Player p) {
        return p.account.nickname + ";" + p.points + ";" + p.timeSaved + ";" + winnings(p) + ";"
                + (p.creditType == 0 ? "R" : "P");
    }

    private int better(Player p) {
        return (int) players.values().stream()
                .filter(o -> o.points > p.points || o.points == p.points && o.timeSaved > p.timeSaved).count();
    }

    private int same(Player p) {
        return (int) players.values().stream().filter(o -> o.points == p.points && o.timeSaved == p.timeSaved).count();
    }

    /** What the player wins if the game ends now: the first places share the pool. */
    private int winnings(Player p) {
        return better(p) == 0 ? pool / same(p) : 0;
    }

    /** Tournament end, each player's result, the account updates, then the table's removal. */
    private void end() {
        sendAll(new byte[] {12});
        for (Player p : players.values()) {
            Store.Account a = p.account;
            int place = better(p) + 1, won = winnings(p), previousIq = a.iqScore;
            List<Map<String, String>> answers = new ArrayList<>();
            for (int i = 0; i < t.numQuestions; i++) {
                Question q = QUESTIONS.get(i % QUESTIONS.size());
                Map<String, String> answer = new LinkedHashMap<>();
                answer.put("question", q.text);
                answer.put("correctAnswer", q.correct);
                answer.put("playerAnswer", p.answers[i]);
                answers.add(answer);
            }
            a.iqScore += 2 * p.correct - t.numQuestions;
            a.gamesPlayed++;
            a.highestPlace = a.highestPlace < 0 ? place : Math.min(a.highestPlace, place);
            if (!t.replay) {
                a.addCredits(p.creditType, won);
                if (p.creditType == 0) {
                    a.realWon += won;
                } else {
                    a.playWon += won;
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("placeFrom", place);
            result.put("placeTo", place + same(p) - 1);
            result.put("numCorrectAnswers", p.correct);
            result.put("numQuestions", t.numQuestions);
            result.put("timeSaved", p.timeSaved);
            result.put("previousIqScore", previousIq);
            result.put("newIqScore", a.iqScore);
            result.put("winnings", won);
            result.put("creditType", p.creditType == 0 ? "REAL" : "PLAY");
            result.put("awardAmount", a.liked ? 0 : Store.AWARD_AMOUNT);
            result.put("finished", t.replay);
            result.put("name", t.name);
            result.put("answers", answers);
            byte[] json;
            try {
                json = new ObjectMapper().writeValueAsBytes(result);
            } catch (JsonProcessingException e) {
                throw new UncheckedIOException(e);
            }
            send(p, ByteBuffer.allocate(1 + json.length).put((byte) 2).put(json).array());
            send(p, new byte[] {13});
        }
        server.remove(t);
    }

    private void sendAll(byte[] data) {
        players.values().forEach(p -> send(p, data));
    }

    private void send(Player p, byte[] data) {
        if (!p.gaveUp) {
            server.send(p.account.playerId, t.tableId, data);
        }
    }

    private static byte[] circles(int n) {
        BufferedImage image = new BufferedImage(60 * n + 10, 70, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLUE);
        for (int i = 0; i < n; i++) {
            g.fillOval(10 + 60 * i, 10, 50, 50);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
