/*
 * Stand-in for the apps' backend (the hosts data.service.example and passport.service.example,
 * which can't be had): a small HTTP server on this machine that does the backend's work from the
 * seed data it ships in stubserver/*.json. Success is HTTP 200; a refusal is 4xx with
 * {"info":"message"}. Requests are handled one at a time, so the routes' state needs no locks.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** Handles one request path. */
    public interface Route {
        void handle(Call call) throws IOException;
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    public final UpdateRoutes updates = new UpdateRoutes();
    public final AccountRoutes accounts = new AccountRoutes();
    public final ContentRoutes content = new ContentRoutes();
    public final GalleryRoutes galleries = new GalleryRoutes();
    public final StoreRoutes store = new StoreRoutes();
    public final FeedbackRoutes feedback = new FeedbackRoutes();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
        updates.register(this);
        accounts.register(this);
        content.register(this);
        galleries.register(this);
        store.register(this);
        feedback.register(this);
    }

    /** Starts a server on the loopback address; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public void route(String path, Route route) {
        http.createContext(path, exchange -> {
            Call call = new Call(exchange);
            try {
                synchronized (this) {
                    route.handle(call);
                }
            } catch (Exception e) {
                log("error on " + exchange.getRequestURI() + ": " + e);
                call.refuse(500, "服务器错误");
            }
        });
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("listening on " + server.baseUrl());
    }
}
