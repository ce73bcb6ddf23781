// Stands in for the app's server, which cannot be had: a small HTTP server on 127.0.0.1 that keeps
// what it is sent in memory and answers the app's paths as its parsing expects.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Paths are "/zml/..." (POST form fields or GET query, with token, v and m), the filter-word
 * config call "/sys/config.do", and the upload host's "/" and "/<key>". Answers are the envelope
 * {"code": 0, "data": ..., "message": ...}; a refused request has a non-zero code and a message.
 * The app reaches it through the system property server.url, set to {@link #url()}.
 */
public final class StubServer {

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final State state = new State();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final OrderPaths orders;

    private StubServer(HttpServer http) {
        this.http = http;
        new UserPaths(state).addTo(routes);
        new StorePaths(state).addTo(routes);
        new ProductPaths(state).addTo(routes);
        new CommonPaths(state).addTo(routes);
        new MessagePaths(state).addTo(routes);
        new UploadPaths(state).addTo(routes);
        new ChatPaths(state).addTo(routes);
        new GroupPaths(state).addTo(routes);
        new HomePaths(state).addTo(routes);
        new ContactPaths(state).addTo(routes);
        orders = new OrderPaths(state);
        orders.addTo(routes);
        new WalletPaths(state).addTo(routes);
        new PurchasePaths(state).addTo(routes);
        http.createContext("/", this::exchange);
        http.setExecutor(executor);
    }

    /** Starts on 127.0.0.1 at the port, or at any free port for 0. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StubServer server = new StubServer(http);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** e.g. http://127.0.0.1:43211 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The verification code last sent to the phone (by SMS or voice), or null. */
    public String activeCode(String phone) {
        synchronized (state) {
            return state.activeCodes.of(phone);
        }
    }

    /** The model of the device registered under the id (saveDeviceInfo), or null. */
    public String deviceModel(long deviceID) {
        synchronized (state) {
            Devices.Device device = state.devices.byId(deviceID);
            return device == null ? null : device.mobileType;
        }
    }

    /**
     * Stands in for the server staff's review of a product: listed (on sale) or not. A product
     * is published under review, so it is not listed until this is called.
     */
    public void reviewProduct(long productID, boolean listed) {
        synchronized (state) {
            state.products.byId(productID).status = listed ? Product.LISTED : Product.UNDER_REVIEW;
            state.products.changed();
        }
    }

    /**
     * The purchases kept, newest first, each as the app reads it with its status, category ids,
     * isCustom and its quotes (userBidList with the ratings), whatever the viewer.
     */
    public List<Map<String, Object>> purchases() {
        synchronized (state) {
            return new PurchasePaths(state).kept();
        }
    }

    /**
     * Stands in for the payment provider's notice to the server that an order waiting for payment
     * was paid: it then waits for shipment. A test gives it after making the payment stand-in
     * answer paid (PayTask.setResultStatusForTest).
     */
    public void notifyPaid(long orderID) {
        synchronized (state) {
            try {
                orders.paid(orderID);
            } catch (ApiError e) {
                throw new IllegalStateException(e.getMessage());
            }
        }
    }

    /** The bytes stored under the upload key, or null. */
    public byte[] uploaded(String key) {
        synchronized (state) {
            Uploads.File file = state.uploads.get(key);
            return file == null ? null : file.data;
        }
    }

    /** Stands in for the expiry of upload tokens: every token issued so far is refused from now on. */
    public void expireUploadTokens() {
        synchronized (state) {
            state.uploads.expireTokens();
        }
    }

    /** Runs on its own: port from args[0], default 8099. */
    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Server stand-in at " + server.url());
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = answer(Request.read(exchange));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, Reply.envelope(500, null, String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(reply.body);
        } finally {
            out.close();
        }
    }

    private Reply answer(Request request) {
        Handler handler = routes.get(request.path);
        if (handler == null) {
            if (request.path.startsWith("/zml/")) {
                return Reply.json(404, Reply.envelope(404, null, "no such path: " + request.path));
            }
            handler = routes.get("/");
        }
        synchronized (state) {
            try {
                if (request.path.startsWith("/zml/")) {
                    request.require("v");
                    request.require("m");
                }
                return handler.handle(request);
            } catch (ApiError e) {
                return Reply.error(e.code, e.getMessage());
            }
        }
    }
}
