package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the mods server, on this machine. POST /page answers the page in stubs/data/*.json
 * whose title is the one of the mod sent, 404 for a mod it doesn't hold; GET /files/NAME serves
 * stubs/data/files/NAME with its length. "{server}" in a page stands for this server's address.
 */
public class ModsServer {
    private static final Path DATA = Paths.get("stubs/data");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/page", exchange -> {
            String title = title(new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), UTF_8)));
            byte[] page = null;
            try (DirectoryStream<Path> pages = Files.newDirectoryStream(DATA, "*.json")) {
                for (Path path : pages) {
                    String json = new String(Files.readAllBytes(path), UTF_8).replace("{server}", "http://127.0.0.1:" + port + "/");
                    if (title.equals(title(new JsonParser().parse(json)))) {
                        page = json.getBytes(UTF_8);
                    }
                }
            }
            send(exchange, page);
        });
        server.createContext("/files/", exchange -> {
            Path file = DATA.resolve(exchange.getRequestURI().getPath().substring(1));
            send(exchange, Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
        });
        server.start();
        return server;
    }

    private static String title(JsonElement mod) {
        return mod.getAsJsonObject().get("title").getAsString();
    }

    /**
     * The body with its length, or 404 where there is none.
     */
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
