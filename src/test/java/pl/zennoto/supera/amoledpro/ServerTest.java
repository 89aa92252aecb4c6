package pl.zennoto.supera.amoledpro;

import static org.robolectric.Shadows.shadowOf;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import pl.zennoto.supera.amoledpro.helpers.util.SharedPref;
import pl.zennoto.supera.amoledpro.networking.ApiConfig;
import pl.zennoto.supera.amoledpro.networking.AppConfig;
import stubserver.StubServer;

/**
 * Starts the server stand-in once for the whole run and points the app's setting at it, before
 * AppConfig reads it.
 */
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("server.path") == null) {
            System.setProperty("server.path", "http://localhost:" + StubServer.start(0).port());
        }
    }

    /** SharedPref keeps the first test's preferences in a static field: each test starts signed out. */
    @Before
    public void startSignedOut() {
        SharedPref.clear();
    }

    private static final ProxySelector NO_PROXY_SELECTOR = ProxySelector.getDefault();
    private static HttpServer sOnTheWay;

    /**
     * Puts a proxy between the app and the server, as if the network went through it: the calls
     * whose path starts with this one get this HTTP status and body, the others reach the server.
     */
    public void answerOnTheWay(String path, int code, String body) {
        directNetwork();
        try {
            sOnTheWay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        sOnTheWay.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            int status = code;
            byte[] answer = body.getBytes(UTF_8);
            if (!uri.getPath().startsWith("/" + path)) {
                HttpURLConnection server = (HttpURLConnection) uri.toURL().openConnection(Proxy.NO_PROXY);
                server.setRequestMethod(exchange.getRequestMethod());
                byte[] form = exchange.getRequestBody().readAllBytes();
                if (form.length > 0) {
                    server.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
                    server.setDoOutput(true);
                    try (OutputStream out = server.getOutputStream()) {
                        out.write(form);
                    }
                }
                status = server.getResponseCode();
                try (InputStream in = status < 400 ? server.getInputStream() : server.getErrorStream()) {
                    answer = in.readAllBytes();
                }
            }
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        sOnTheWay.start();
        proxy(sOnTheWay.getAddress().getPort());
    }

    /** Sends the app's calls to a proxy on this port, as if the network went there. */
    public static void proxy(int port) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), port)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Takes the proxy away again. */
    @After
    public void directNetwork() {
        ProxySelector.setDefault(NO_PROXY_SELECTOR);
        if (sOnTheWay != null) {
            sOnTheWay.stop(0);
            sOnTheWay = null;
        }
    }

    /** The app's own calls, to ask the server what it holds. */
    public static ApiConfig api() {
        return AppConfig.getRetrofit().create(ApiConfig.class);
    }

    /** Runs the main looper until the condition holds, while the network answers on its own threads. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
