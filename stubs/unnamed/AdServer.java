package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server: serves one settings document as JSON at /metadata on 127.0.0.1,
 * with the status it is given, and keeps the query of each request it gets.
 * Run alone: AdServer PORT [FILE], FILE holding the document.
 */
public class AdServer implements AutoCloseable {

    private final HttpServer server;
    private final String document;
    private volatile int status = 200;
    public final List<String> queries = new CopyOnWriteArrayList<>();

    public AdServer(int port, String document) throws IOException {
        this.document = document;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/metadata", exchange -> {
            queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            byte[] body = document.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The settings URL of this server, for the adsdk.metadata.url property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/metadata";
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String document = args.length > 1
                ? new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)
                : "{\"adPlatformHost\":\"127.0.0.1\",\"periodicIntervalMinutes\":360}";
        AdServer server = new AdServer(Integer.parseInt(args[0]), document);
        System.out.println("Serving ad settings at " + server.url());
    }
}
