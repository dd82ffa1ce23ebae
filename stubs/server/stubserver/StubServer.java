/*
 * Stand-in for the app's API server (https://api.service.example/api/...), JDK only.
 * Serves the endpoints in Api from the in-memory State, over HTTPS, on 127.0.0.1 only.
 *
 * TLS key (also the app JVM's trust store), made from the project directory with:
 *   keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -startdate "2000/01/01 00:00:00" \
 *     -validity 36500 -dname "CN=api.service.example" \
 *     -ext "SAN=dns:api.service.example,dns:im-server.example,dns:www.app-server.example,dns:localhost,ip:127.0.0.1" \
 *     -storetype PKCS12 -keystore stubs/stub-tls.p12 -storepass stubpass -keypass stubpass
 * App JVM flags: -Djavax.net.ssl.trustStore=stubs/stub-tls.p12 -Djavax.net.ssl.trustStorePassword=stubpass
 *   -Djavax.net.ssl.trustStoreType=PKCS12 -Djdk.net.hosts.file=stubs/hosts
 * By hand: java -cp <classes> stubserver.StubServer [port, default 443]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Keystore path and password; override with -Dstubserver.keystore / -Dstubserver.keystorePassword. */
    public static final String KEYSTORE = System.getProperty("stubserver.keystore", "stubs/stub-tls.p12");
    public static final String KEYSTORE_PASSWORD = System.getProperty("stubserver.keystorePassword", "stubpass");
    /** The loopback address to listen on (the hosts file must map the app's names to it); -Dstubserver.host. */
    public static final String HOST = System.getProperty("stubserver.host", "127.0.0.1");

    /** One endpoint: the parsed request in, the reply envelope out. */
    public interface Handler {
        Reply handle(Request request);
    }

    public final State state;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final HttpsServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(8);

    public StubServer(int port, State state) throws Exception {
        this.state = state;
        Api api = new Api(state);
        route("/api/user/registerdevice", api::registerDevice);
        route("/api/user/invitecode", api::inviteCode);
        route("/api/system/session", api::session);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::serve);
        server.setExecutor(executor);
    }

    /** Makes and starts a server on 127.0.0.1:port with a fresh State. */
    public static StubServer start(int port) throws Exception {
        StubServer s = new StubServer(port, new State());
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private static SSLContext sslContext() throws Exception {
        char[] pw = KEYSTORE_PASSWORD.toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Handler h = routes.get(ex.getRequestURI().getPath());
            if (h == null) {
                send(ex, 404, "not found");
            } else if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "POST only");
            } else {
                byte[] body;
                try (InputStream in = ex.getRequestBody()) {
                    body = in.readAllBytes();
                }
                Request req = new Request(ex.getRequestURI().getPath(),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                send(ex, 200, h.handle(req).toJson());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        StubServer s = start(port);
        System.out.println("stub API server on https://127.0.0.1:" + s.port() + "/api/");
    }
}
