// Stand-in for the app's configuration server, which can't be had here. It answers
// GET /autoconfiguration?package=<package>&version=<version> with the configuration kept for that
// package in configurations/<package>.json beside this file, and an unknown package with 404.
// Start it from the project's root: java stubs/config-server/ConfigServer.java [port]
// (8088 by default, the port of the app's config_server_url).
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        Path configurations = Path.of("stubs/config-server/configurations");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/autoconfiguration", exchange -> {
            String packageName = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("package=")) {
                    packageName = URLDecoder.decode(pair.substring("package=".length()), StandardCharsets.UTF_8);
                }
            }
            Path file = configurations.resolve(packageName + ".json");
            byte[] body = packageName.matches("[\\w.]+") && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            System.out.println(exchange.getRequestURI() + " -> " + (body == null ? 404 : 200));
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Configuration server on http://localhost:" + port + "/");
    }
}
