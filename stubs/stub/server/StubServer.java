/*
 * Stand-in for the servers the app talks to and cannot reach here (config server, video lookup,
 * video files, game list): one local HTTP server on 127.0.0.1:18080 built on the JDK's
 * com.sun.net.httpserver. It serves what its data folder holds:
 * - GET and HEAD of any path: the file at that path under the data folder (query string
 *   ignored), with Content-Length; 404 when there is no such file.
 * - POST /game: the game list in GameDataTask's protocol, from games.json of the data folder.
 */
package stub.server;

import com.DrasaVik.Game.UrlCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int PORT = 18080;

    /**
     * System property set while a server runs. Robolectric loads this class once per sandbox,
     * so the static field alone would not see a server started from another sandbox.
     */
    private static final String RUNNING_PROPERTY = "stub.server.dataDir";

    private static HttpServer server;

    /** Starts the server on the data folder; does nothing when it already runs. */
    public static synchronized void start(File dataDir) {
        if (server != null || System.getProperty(RUNNING_PROPERTY) != null) {
            return;
        }
        try {
            server = create(dataDir.getCanonicalFile());
        } catch (java.net.BindException e) {
            // another test JVM of this tree already serves the port
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty(RUNNING_PROPERTY, dataDir.getPath());
    }

    private static HttpServer create(final File root) throws IOException {
        HttpServer created = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        created.setExecutor(Executors.newCachedThreadPool());
        created.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String method = exchange.getRequestMethod();
                    String path = exchange.getRequestURI().getPath();
                    if ("POST".equals(method) && "/game".equals(path)) {
                        serveGames(exchange, root);
                    } else if ("GET".equals(method) || "HEAD".equals(method)) {
                        serveFile(exchange, root, path, "HEAD".equals(method));
                    } else {
                        exchange.sendResponseHeaders(405, -1);
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        created.start();
        return created;
    }

    private static void serveFile(HttpExchange exchange, File root, String path, boolean headOnly) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath()) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        if (headOnly) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        InputStream in = new FileInputStream(file);
        OutputStream out = exchange.getResponseBody();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
    }

    /**
     * GameDataTask posts "datas" (the url-safe encoding of {time, pk, token}) and "token". The
     * answer is {"data": url-safe encoding of games.json}; 403 when datas does not carry the
     * token.
     */
    private static void serveGames(HttpExchange exchange, File root) throws IOException {
        Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String token = form.get("token");
        boolean valid;
        try {
            JSONObject datas = new JSONObject(UrlCodec.decodeUrlSafe(form.get("datas")).trim());
            valid = token != null && token.equals(datas.optString("token"));
        } catch (Exception e) {
            valid = false;
        }
        if (!valid) {
            exchange.sendResponseHeaders(403, -1);
            return;
        }
        File games = new File(root, "games.json");
        if (!games.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        InputStream in = new FileInputStream(games);
        String list;
        try {
            list = new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
        byte[] body;
        try {
            JSONObject answer = new JSONObject();
            answer.put("data", UrlCodec.encodeUrlSafe(list));
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        }
        if (name.endsWith(".html")) {
            return "text/html";
        }
        if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        copy(in, buffer);
        return buffer.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
    }
}
