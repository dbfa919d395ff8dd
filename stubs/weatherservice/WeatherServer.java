// Replacement for the weather web service, which can't be had here. GET /weather?place=P&unit=c|f
// answers {"text":..,"temp":..,"icon":"/icons/F"} from a data file (see places.properties), or 404
// for an unknown place; GET /icons/F serves the icon F named there, from the data file's folder.
// Run: java stubs/weatherservice/WeatherServer.java [port, 8089] [data file]
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Loads the place table once, then serves both paths on the loopback address only, so other
 * machines cannot reach it. Fahrenheit is Celsius × 1.8 + 32, rounded, so 21 gives 70 (from 69.8).
 * An icon is served only when some entry's third field names it.
 */
public final class WeatherServer {
    public static HttpServer start(int port, Path data) throws IOException {
        Properties places = new Properties();
        try (Reader in = Files.newBufferedReader(data)) {
            places.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weather", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                query.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
            }
            String entry = places.getProperty(query.getOrDefault("place", "").toLowerCase(Locale.ROOT));
            if (entry == null) {
                send(exchange, 404, "{\"error\":\"unknown place\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] fields = entry.split(",");
            long celsius = Long.parseLong(fields[1]);
            long temp = "f".equals(query.get("unit")) ? Math.round(celsius * 1.8 + 32) : celsius;
            send(exchange, 200, String.format("{\"text\":\"%s\",\"temp\":%d,\"icon\":\"/icons/%s\"}",
                    fields[0], temp, fields[2]).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icons/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/icons/".length());
            if (places.values().stream().anyMatch(entry -> entry.toString().split(",")[2].equals(name))) {
                send(exchange, 200, Files.readAllBytes(data.resolveSibling(name)));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, Paths.get(args.length > 1 ? args[1] : "stubs/weatherservice/places.properties"));
        System.out.println("Weather service on http://localhost:" + port);
    }
}
