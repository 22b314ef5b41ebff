/*
 * Stand-in for the ad platform's server; it is not the platform. It binds 127.0.0.1, prints the
 * path and body of every request, answers /sdk/put/queryCommonConfig with stubs/config.json and
 * every other path with {"code":"0"}.
 * Start: java stubs/AdServer.java 8080
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AdServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        byte[] config = Files.readAllBytes(Paths.get("stubs", "config.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + path + " " + body);
            byte[] answer = path.equals("/sdk/put/queryCommonConfig")
                    ? config : "{\"code\":\"0\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("AdServer stand-in on http://127.0.0.1:" + port);
    }
}
