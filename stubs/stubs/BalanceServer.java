package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a SIP provider's balance server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers any balance request with the balance the run gives it, as
 * &lt;response&gt;&lt;balance&gt;...&lt;/balance&gt;&lt;/response&gt;. An account's balance URL points at url().
 */
public final class BalanceServer {

    private static BalanceServer current;

    private final HttpServer server;
    private volatile String balance = "";
    private volatile String lastQuery;

    private BalanceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastQuery = exchange.getRequestURI().getQuery();
            byte[] body = ("<response><balance>" + balance + "</balance></response>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static synchronized BalanceServer get() {
        if (current == null) {
            try {
                current = new BalanceServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return current;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /** The query of the last request, where the account's credentials arrive. */
    public String lastQuery() {
        return lastQuery;
    }

    /** A balance URL for an account, with the placeholders the app fills in. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/balance?user=%un%&pass=%pwd%";
    }
}
