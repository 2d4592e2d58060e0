// Stand-in for the app's own servers (the content.example anime list, the api.example players, the
// config.example app config and the links of server-2 players): a small local HTTP server that
// answers by path from the data files in stubs/data/ and serves a short generated media file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes (the app's URLs keep their path and query when sent here):
 * <ul>
 *   <li>{@code /braFileV2/anime_list}: anime_list.json as it is ({"animes": [...], "episodes": [...]}).</li>
 *   <li>{@code /braFileV2/players?episodeId=N}: {"data": [...]} with the players of players.json whose
 *       episodeId is N, their relative links made absolute with this server's origin.</li>
 *   <li>{@code /app-config.json}: app-config.json as it is.</li>
 *   <li>{@code /link/ID}: the object under ID in links.json, a relative "play_url" made absolute.</li>
 *   <li>{@code /media/NAME.wav}: one second of silence (8 kHz mono 16-bit PCM WAV).</li>
 *   <li>{@code /session?user=X}: {} with the header {@code Set-Cookie: session=X} (a session for the cookie).</li>
 * </ul>
 * Anything else answers 404. Data files are read again on every request, so they can be changed
 * while the server runs; the folder is the system property {@code stub.data}, else {@code stubs/data}.
 */
public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private StubServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts the server on 127.0.0.1:port; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer stub = new StubServer(http, executor);
        http.createContext("/", stub::handle);
        http.setExecutor(executor);
        http.start();
        return stub;
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests received so far, one line each: "METHOD /path?query body", then " Cookie: c" if sent. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(stub.origin());
        // The server's dispatcher thread is not a daemon, so the JVM keeps running.
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String line = exchange.getRequestMethod() + " " + path + (query != null ? "?" + query : "")
                    + (body.isEmpty() ? "" : " " + body);
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            line += cookie != null ? " Cookie: " + cookie : "";
            requests.add(line);
            System.out.println(line);

            if (path.equals("/braFileV2/anime_list")) {
                send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(dataFile("anime_list.json")));
            } else if (path.equals("/braFileV2/players")) {
                sendJson(exchange, players(queryParam(query, "episodeId")));
            } else if (path.equals("/app-config.json")) {
                send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(dataFile("app-config.json")));
            } else if (path.startsWith("/link/")) {
                JsonElement link = readJson("links.json").getAsJsonObject().get(path.substring("/link/".length()));
                if (link == null) {
                    notFound(exchange);
                } else {
                    JsonObject answer = link.getAsJsonObject().deepCopy();
                    if (answer.has("play_url")) {
                        answer.addProperty("play_url", absolute(answer.get("play_url").getAsString()));
                    }
                    sendJson(exchange, answer);
                }
            } else if (path.equals("/session")) {
                exchange.getResponseHeaders().set("Set-Cookie", "session=" + queryParam(query, "user") + "; Path=/");
                sendJson(exchange, new JsonObject());
            } else if (path.startsWith("/media/") && path.endsWith(".wav")) {
                send(exchange, 200, "audio/wav", silentWav());
            } else {
                notFound(exchange);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** {"data": [...]}: the players of one episode, links made absolute. */
    private JsonObject players(String episodeId) throws IOException {
        JsonArray data = new JsonArray();
        for (JsonElement element : readJson("players.json").getAsJsonArray()) {
            JsonObject player = element.getAsJsonObject();
            if (player.get("episodeId").getAsString().equals(episodeId)) {
                player.addProperty("link", absolute(player.get("link").getAsString()));
                data.add(player);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    /** "/media/x.wav" -> "http://127.0.0.1:PORT/media/x.wav"; absolute URLs stay as they are. */
    private String absolute(String link) {
        return link.startsWith("/") ? origin() + link : link;
    }

    private static String queryParam(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return null;
    }

    private static Path dataFile(String name) {
        return Paths.get(System.getProperty("stub.data", "stubs/data"), name);
    }

    private static JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataFile(name)), StandardCharsets.UTF_8));
    }

    /** One second of silence: 8000 samples, mono, 16-bit little-endian PCM in a RIFF/WAVE file. */
    private static byte[] silentWav() {
        int dataSize = 8000 * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1)      // PCM
                .putShort((short) 1)      // mono
                .putInt(8000)             // sample rate
                .putInt(8000 * 2)         // byte rate
                .putShort((short) 2)      // block align
                .putShort((short) 16)     // bits per sample
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return wav.array();
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
