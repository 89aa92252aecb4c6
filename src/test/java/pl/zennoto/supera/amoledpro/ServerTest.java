package pl.zennoto.supera.amoledpro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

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
