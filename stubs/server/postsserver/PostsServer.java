/*
 * Stand-in for the posts server (a WordPress site) that the catalog asks for its mods. It answers
 * GET .../posts?include=ID,ID&per_page=N&orderby=include from its data folder: data/posts/ID.json
 * is one post in the WordPress REST form, where {{base}} stands for this server's own address, and
 * data/files/NAME is served at /files/NAME with its length. Start it alone with
 *   java stubs/server/postsserver/PostsServer.java [port] [data folder]
 */
package postsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class PostsServer {
    private final Path data;
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        PostsServer server = new PostsServer(data, port);
        server.start();
        System.out.println("posts server at " + server.address());
    }

    /** Port 0 takes a free one. */
    public PostsServer(Path data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the app's server setting is set to: scheme, host and port. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/posts")) {
                byte[] body = posts(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                // No X-WP-Total or X-WP-TotalPages headers are sent, unlike WordPress, which gives
                // both with each list of posts.
                send(exchange, 200, body);
            } else if (path.startsWith("/files/") && Files.isRegularFile(file(path))) {
                send(exchange, 200, Files.readAllBytes(file(path)));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (NumberFormatException e) {
            send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Path file(String path) {
        return data.resolve("files").resolve(Paths.get(path).getFileName().toString());
    }

    /** The posts named by include (all when it is missing), in that order with orderby=include, else by id. */
    private String posts(Map<String, String> query) throws IOException {
        List<Long> ids = new ArrayList<>();
        String include = query.get("include");
        if (include != null && !include.isEmpty()) {
            for (String id : include.split(",")) {
                ids.add(Long.parseLong(id.trim()));
            }
        } else {
            try (var stream = Files.list(data.resolve("posts"))) {
                stream.forEach(p -> ids.add(Long.parseLong(p.getFileName().toString().replace(".json", ""))));
            }
        }
        if (!"include".equals(query.get("orderby"))) {
            // Without orderby=include the ids go in ascending order, where WordPress sorts by
            // date, newest first, unless orderby says otherwise.
            ids.sort(null);
        }
        // Any per_page is taken and the page parameter is ignored, while WordPress accepts only 1
        // to 100 per page and serves further pages by page.
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
        List<String> posts = new ArrayList<>();
        for (long id : new LinkedHashSet<>(ids)) {
            Path post = data.resolve("posts").resolve(id + ".json");
            if (posts.size() < perPage && Files.isRegularFile(post)) {
                posts.add(Files.readString(post).trim().replace("{{base}}", address()));
            }
        }
        return "[" + String.join(",", posts) + "]";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
