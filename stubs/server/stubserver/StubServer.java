/*
 * Stand-in for the app's API server (https://api.service.example/api/...), JDK only.
 * Serves the endpoints in Api, ApiProfile and ApiPhotos from the in-memory State, and the State's
 * files by GET /files/<name> (with Range), over HTTPS, on a loopback address only.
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
        route("/api/system/getimaddress", api::imAddress);
        route("/api/user/sendcode", api::sendCode);
        route("/api/user/mobileregister", api::mobileRegister);
        route("/api/user/mailregister", api::mailRegister);
        route("/api/user/login", api::login);
        route("/api/user/logout", api.authed(api::logout));
        ApiProfile profile = new ApiProfile(state, api);
        route("/api/profile/init", api.authed(profile::init));
        route("/api/profile/set", api.authed(profile::set));
        route("/api/profile/get", api.authed(profile::get));
        route("/api/profile/other", api.authed(profile::other));
        route("/api/profile/follow", api.authed(profile::follow));
        route("/api/profile/blocklist", api.authed(profile::blocklist));
        route("/api/profile/collectlist", api.authed(profile::collectList));
        route("/api/profile/newpassword", api.authed(profile::newPassword));
        route("/api/profile/feedback", api.authed(profile::feedback));
        route("/api/profile/getsignin", api.authed(profile::getSignin));
        route("/api/profile/signin", api.authed(profile::signin));
        ApiPhotos photos = new ApiPhotos(state, api);
        route("/api/upload/photo", api.authed(photos::uploadPhoto));
        route("/api/upload/voice", api.authed(photos::uploadVoice));
        route("/api/upload/showtags", api.authed(photos::showTags));
        route("/api/upload/musicoption", api.authed(photos::musicOption));
        route("/api/photo/musiclist", api.authed(photos::musicList));
        route("/api/photo/delete", api.authed(photos::delete));
        route("/api/photo/mute", api.authed(photos::mute));
        route("/api/discover/getlists", api.authed(photos::getLists));
        route("/api/discover/rate", api.authed(photos::rate));
        route("/api/discover/exchange", api.authed(photos::exchange));
        route("/api/discover/history", api.authed(photos::history));
        route("/api/discover/removelog", api.authed(photos::removeLog));
        route("/api/feed/fetch", api.authed(photos::feedFetch));
        route("/api/feed/latest", api.authed(photos::feedLatest));
        route("/api/report/spam", api.authed(photos::spam));

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 16);
        int bound = server.getAddress().getPort();
        state.fileBase = "https://api.service.example" + (bound == 443 ? "" : ":" + bound) + "/files/";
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
            if (ex.getRequestURI().getPath().startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, ex.getRequestURI().getPath().substring(7));
            } else if (h == null) {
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
                String json;
                synchronized (state) {
                    json = h.handle(req).toJson();
                }
                send(ex, 200, json);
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
        send(ex, code, b, 0, b.length);
    }

    private static void send(HttpExchange ex, int code, byte[] b, int from, int length) throws IOException {
        // 0 would mean a chunked body; -1 is none.
        ex.sendResponseHeaders(code, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b, from, length);
        }
    }

    /** A stored file, whole (200) or the part a "Range: bytes=from-[to]" header asks for (206; 416 past the end). */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] b = state.file(name);
        if (b == null) {
            send(ex, 404, "not found");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", Media.contentType(name));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range.trim());
        if (!m.matches()) {
            send(ex, 200, b, 0, b.length);
            return;
        }
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? b.length - 1 : Math.min(Long.parseLong(m.group(2)), b.length - 1);
        if (from >= b.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
            send(ex, 416, new byte[0], 0, 0);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        send(ex, 206, b, (int) from, (int) (to - from + 1));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        StubServer s = start(port);
        System.out.println("stub API server on https://127.0.0.1:" + s.port() + "/api/");
    }
}
