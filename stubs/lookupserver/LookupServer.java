// Stand-in for the app's lookup server, which can't be had here: see the README.
// A small HTTP server on the JDK's com.sun.net.httpserver. The app posts form fields whose names are
// hidden, so it reads them by position. A lookup's fields start with "1" and the number follows; it is
// answered with the name that the directory file gives for it, or with an error text. Any other post is a
// purchase token followed by the device hash: it is recorded for that device and answered "ok".
package lookupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LookupServer {
    private final HttpServer server;
    /** Names by number, from the directory file: one line each, the number, then the name. */
    private final Map<String, String> directory = new HashMap<>();
    /** Purchase tokens by device hash. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    public LookupServer(InetSocketAddress address, Path directoryFile) throws IOException {
        for (String line : Files.readAllLines(directoryFile, StandardCharsets.UTF_8)) {
            String[] numberAndName = line.trim().split("\\s+", 2);
            if (numberAndName.length == 2) {
                directory.put(numberAndName[0], numberAndName[1]);
            }
        }
        server = HttpServer.create(address, 0);
        server.createContext("/", this::answer);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        List<String> fields;
        try (InputStream in = exchange.getRequestBody()) {
            fields = formValues(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String answer;
        if (fields.size() < 2) {
            answer = "error: too few fields";
        } else if (fields.get(0).equals("1")) {
            answer = directory.getOrDefault(fields.get(1), "error: unknown number");
        } else {
            tokens.put(fields.get(1), fields.get(0));
            answer = "ok";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The values of a form body, in order. */
    private static List<String> formValues(String body) {
        List<String> values = new ArrayList<>();
        for (String field : body.split("&")) {
            if (!field.isEmpty()) {
                values.add(URLDecoder.decode(field.substring(field.indexOf('=') + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
