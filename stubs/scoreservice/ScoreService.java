package scoreservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the game's score server (ScoreCanvas.SERVICE_URL), which is not to be had: a small
 * in-memory HTTP server on the port given at its start, written from ScoreCanvas alone. The game
 * reaches it through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
 *
 * The argument a is the request text, each char XORed with the plain char before it (the first
 * with the length) and written as "0x" and two hex digits a char; it is decoded here to serve it.
 */
public class ScoreService {

    private static final String OK = "ss:OK";
    private static final String NO = "ss:NO";
    private static final String ER = "ss:ER";

    private static class Entry {
        final int id;
        final String name;
        final int score;

        Entry(int id, String name, int score) {
            this.id = id;
            this.name = name;
            this.score = score;
        }
    }

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, List<Entry>> tables = new HashMap<>();
    private int lastId = 0;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Score service stand-in on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port) throws IOException {
        final ScoreService service = new ScoreService();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> service.handle(exchange));
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer = ER;
        String query = URI.create(exchange.getRequestURI().toString()).getRawQuery();
        if (query != null && query.startsWith("a=0x")) {
            answer = answer(decode(query.substring(4)));
        }
        byte[] body = answer.getBytes(StandardCharsets.ISO_8859_1);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String decode(String hex) {
        char[] chars = new char[hex.length() / 2];
        char key = (char) chars.length;
        for (int i = 0; i < chars.length; i++) {
            int enc = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            chars[i] = (char) ((enc ^ key) & 0xff);
            key = chars[i];
        }
        return new String(chars);
    }

    synchronized String answer(String request) {
        String[] f = request.split(",", -1);
        try {
            switch (f[0]) {
                case "valid":
                    return account(f[1], f[2]) ? OK : NO;
                case "add": {
                    if (f.length != 5 || !account(f[1], f[2])) {
                        return ER;
                    }
                    Entry e = new Entry(++lastId, f[1], Integer.parseInt(f[4]));
                    List<Entry> table = tables.computeIfAbsent(f[3], k -> new ArrayList<>());
                    table.add(e);
                    table.sort((a, b) -> b.score - a.score);
                    return OK + e.id;
                }
                case "synchronize": {
                    StringBuilder sb = new StringBuilder(OK);
                    for (Entry e : tables.getOrDefault(f[3], new ArrayList<>())) {
                        sb.append(sb.length() > OK.length() ? "|" : "").append(e.id).append(',').append(e.name).append(',').append(e.score);
                    }
                    return sb.toString();
                }
                case "getpos": {
                    StringBuilder sb = new StringBuilder(OK);
                    for (int i = 1; i < f.length; i++) {
                        sb.append(i > 1 ? "," : "").append(rank(Integer.parseInt(f[i])));
                    }
                    return sb.toString();
                }
                default:
                    return ER;
            }
        } catch (RuntimeException e) {
            return ER;
        }
    }

    /**
     * A new name is registered with its password; a known one must match it.
     */
    private boolean account(String name, String pass) {
        String known = passwords.putIfAbsent(name, pass);
        return known == null || known.equals(pass);
    }

    /**
     * 1-based rank of the entry in its game's table; 0 for an unknown id.
     */
    private int rank(int id) {
        for (List<Entry> table : tables.values()) {
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i).id == id) {
                    return i + 1;
                }
            }
        }
        return 0;
    }
}
