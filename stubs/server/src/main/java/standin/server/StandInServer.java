/* Stand-in for the app's server, written from the app's calls: a small HTTP server (the JDK's
   com.sun.net.httpserver) on 127.0.0.1 that answers the app's JSON service for every host name the
   app calls. Runs point those names at it with -Djdk.net.hosts.file=stubs/hosts and port 80. */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * StandInServer server = StandInServer.start(80); ... server.store() ...; server.stop();
 * Prints one line per request: "stand-in: GET host/path?query -> status".
 */
public class StandInServer {

    /** Seed data, relative to the working directory (the project root). */
    public static final String DATA_FILE = "stubs/server/data.json";

    /** The patient app's ad image comes from a third-party site; a plain placeholder picture stands in for it. */
    static final String AD_HOST = "www.anzhuobizi.com";
    static final String AD_IMAGE = "stubs/server/ad.png";

    private final HttpServer http;
    private final Store store;
    private final Api api;

    private StandInServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.api = new Api(store);
    }

    /** Loads the seed data and starts serving on 127.0.0.1:port. */
    public static StandInServer start(int port) throws IOException {
        Store store = Store.load(new File(DATA_FILE));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final StandInServer server = new StandInServer(http, store);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
            }
        });
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.replaceAll(":.*", "").equalsIgnoreCase(AD_HOST)) {
            byte[] image = Files.readAllBytes(new File(AD_IMAGE).toPath());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            OutputStream out = exchange.getResponseBody();
            out.write(image);
            out.close();
            exchange.close();
            System.out.println("stand-in: " + exchange.getRequestMethod() + " " + host + exchange.getRequestURI()
                    + " -> 200");
            return;
        }
        int status;
        byte[] body;
        Call call = null;
        try {
            call = new Call(exchange);
            Object reply;
            byte[] file;
            // One request at a time against the store.
            synchronized (store) {
                file = api.file(call);
                reply = file == null ? api.answer(call) : null;
            }
            status = reply == null && file == null ? 404 : reply instanceof Integer ? (Integer) reply : 200;
            body = file != null ? file : reply instanceof String ? ((String) reply).getBytes("UTF-8")
                    : reply instanceof byte[] ? (byte[]) reply : new byte[0];
            if (reply instanceof byte[]) {
                exchange.getResponseHeaders().set("Content-Type", "application/zip");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = new byte[0];
        }
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            boolean html = body.length > 0 && body[0] == '<';
            exchange.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
        System.out.println(call != null ? call.line(status)
                : "stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
    }
}
